/*
 * Adds slide shows straight into the app's database through DBAdapter, then opens MySlideShows to
 * check its list. Each row is expected to show a date and the show's first picture. Tapping a row
 * should start SlideShow with that show's pictures and music. A show without pictures should only
 * produce a warning. The pictures written in setUp are a (30x20) and b (20x30).
 */
package com.talderen.provideo.makers.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talderen.provideo.makers.R;
import com.talderen.provideo.makers.db.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.talderen.provideo.makers.ui.Pictures.list;
import static com.talderen.provideo.makers.ui.Pictures.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySlideShowsTest {

	private DBAdapter db;
	private String a, b;

	@Before
	public void setUp() throws Exception {
		db = new DBAdapter(RuntimeEnvironment.getApplication());
		a = write("a", 30, 20);
		b = write("b", 20, 30);
	}

	private MySlideShows open() {
		MySlideShows activity = Robolectric.buildActivity(MySlideShows.class).setup().get();
		// Runs posted main-looper work, so the list rows exist before the tests read them.
		Pictures.idle(0);
		return activity;
	}

	private ListView rows(MySlideShows activity) {
		return (ListView) activity.findViewById(R.id.listView1);
	}

	@Test
	public void rowShowsDateAndFirstPicture() throws Exception {
		// The first argument carries the music URI, which is empty here. The icon is expected from
		// b, the first picture, so its width is 20.
		db.addSlideShow("", list(b, a));
		View row = rows(open()).getChildAt(0);
		ImageView icon = (ImageView) row.findViewById(R.id.imageView1);
		TextView date = (TextView) row.findViewById(R.id.textView1);
		// Expects two digits, a word, two digits, then an @ and a time in HH:MM. On failure the
		// actual text is reported.
		assertTrue(date.getText().toString(), date.getText().toString().matches("\\d\\d \\w+ \\d\\d @ \\d\\d:\\d\\d"));
		// The icon arrives later. The loop polls for up to 100 x 20 ms, running main-looper work
		// each time so the loaded image can be delivered.
		for (int i = 0; i < 100 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			Pictures.idle(0);
		}
		assertEquals(20, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void tappingRowPlaysThatShow() {
		db.addSlideShow("", list(a));
		db.addSlideShow("content://media/external/audio/media/5", list(b, a));
		MySlideShows activity = open();
		// Row 1 is expected to be the show added second, the one with music and the pictures b, a.
		rows(activity).performItemClick(null, 1, 0);
		Intent slide = shadowOf(activity).getNextStartedActivity();
		assertEquals(SlideShow.class.getName(), slide.getComponent().getClassName());
		assertEquals(list(b, a), slide.getSerializableExtra("list"));
		assertEquals("content://media/external/audio/media/5", slide.getDataString());
		// "oldslide" marks playback of a saved show, in contrast to the "preview" flag set by
		// CreateSlideActivity.
		assertTrue(slide.getBooleanExtra("oldslide", false));
	}

	@Test
	public void showWithoutPicturesOnlyWarns() {
		// A show with an empty list of pictures.
		db.addSlideShow("", list());
		MySlideShows activity = open();
		rows(activity).performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
	}
}
