/*
 * Drives CreateSlideActivity through its buttons. Results of the pickers are injected as if the
 * started activity had returned. The tests check thumbnails, the preview launch, warnings when no
 * pictures are chosen, and saving in dragged order to the database. setUp writes three PNG files,
 * a (30x20), b (20x30) and c (1000x900), before each test.
 */
package com.talderen.provideo.makers.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talderen.provideo.makers.R;
import com.talderen.provideo.makers.db.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.talderen.provideo.makers.ui.Pictures.list;
import static com.talderen.provideo.makers.ui.Pictures.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateSlideActivityTest {

	private CreateSlideActivity activity;
	private ShadowActivity shadow;
	private String a, b, c;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(CreateSlideActivity.class).setup().get();
		shadow = shadowOf(activity);
		a = write("a", 30, 20);
		b = write("b", 20, 30);
		c = write("c", 1000, 900);
	}

	/** Presses the button and hands back what the activity it started returns. */
	private ShadowActivity.IntentForResult press(int button, Intent result) {
		activity.findViewById(button).performClick();
		// Takes the activity that the click started for a result; receiveResult then sends the
		// given result back under that request code.
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
		// Runs work already posted to the main looper, without advancing the clock, so the
		// activity has handled the result before the checks.
		Pictures.idle(0);
		return started;
	}

	private ShadowActivity.IntentForResult choose(String... paths) {
		// The "list" extra key is the one MultiPhotoSelectActivity.onSelect returns.
		return press(R.id.buttonChoosePictures, new Intent().putExtra("list", list(paths)));
	}

	@Test
	public void choosePicturesShowsThemAsThumbnails() {
		ShadowActivity.IntentForResult started = choose(a, b);
		assertEquals(MultiPhotoSelectActivity.class.getName(), started.intent.getComponent().getClassName());
		// The picture picker is started with request code 0; the music picker uses 1, as asserted
		// below.
		assertEquals(0, started.requestCode);
		assertEquals(View.VISIBLE, activity.dgv.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewMessagetitle).getVisibility());
		// A second choice adds to the first instead of replacing it, giving 2 + 1 = 3 thumbnails.
		choose(c);
		assertEquals(3, activity.dgv.getChildCount());
		assertEquals(250, ((ImageView) activity.dgv.getChildAt(2)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void previewPlaysPicturesWithChosenMusic() {
		Uri music = Uri.parse("content://media/external/audio/media/7");
		ShadowActivity.IntentForResult chooser = press(R.id.buttonMusic, new Intent().setData(music));
		assertEquals(1, chooser.requestCode);
		// The music picker is wrapped in a chooser, and the real request travels in EXTRA_INTENT.
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("audio/*", get.getType());
		choose(a, b);

		activity.findViewById(R.id.buttonPreview).performClick();
		Intent slide = shadow.getNextStartedActivity();
		assertEquals(SlideShow.class.getName(), slide.getComponent().getClassName());
		assertEquals(list(a, b), slide.getSerializableExtra("list"));
		// The URI returned by the music picker becomes the slide show's intent data.
		assertEquals(music, slide.getData());
		assertTrue(slide.getBooleanExtra("preview", false));
	}

	@Test
	public void withoutPicturesPreviewAndSaveOnlyWarn() {
		activity.findViewById(R.id.buttonPreview).performClick();
		activity.findViewById(R.id.buttonSave).performClick();
		// Neither button starts anything. The toast checked is the latest one, shown by the Save
		// press.
		assertNull(shadow.getNextStartedActivity());
		assertEquals("قم باختيار الصور اولا", ShadowToast.getTextOfLatestToast());
		// Nothing was written to the database, and the activity stays open.
		assertEquals(0, new DBAdapter(activity).getAllSlideShowCursor().getCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void saveStoresPicturesInDraggedOrder() {
		choose(a, b, c);
		// Kept so that identity checks after the drag show where each view ended up.
		View first = activity.dgv.getChildAt(0), second = activity.dgv.getChildAt(1), third = activity.dgv.getChildAt(2);
		int cell = activity.dgv.getWidth() / 3;
		// The gesture stays at y 10, inside the first row. It goes down at the centre of cell 0,
		// passes cell 1, and goes up at the centre of cell 2. The drop moves child 0 to index 2,
		// so the order becomes second, third, first.
		drag(MotionEvent.ACTION_DOWN, cell / 2);
		drag(MotionEvent.ACTION_MOVE, cell * 3 / 2);
		drag(MotionEvent.ACTION_UP, cell * 5 / 2);
		assertSame(second, activity.dgv.getChildAt(0));
		assertSame(third, activity.dgv.getChildAt(1));
		assertSame(first, activity.dgv.getChildAt(2));

		activity.findViewById(R.id.buttonSave).performClick();
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		DBAdapter db = new DBAdapter(activity);
		Cursor show = db.getAllSlideShowCursor();
		assertEquals(1, show.getCount());
		// The first column of the saved show's row is used as the key for its pictures. Column 1
		// of each picture row holds the path, expected in the order b, c, a.
		Cursor photos = db.getShowCursor(show.getString(0));
		for (String path : list(b, c, a)) {
			assertEquals(path, photos.getString(1));
			photos.moveToNext();
		}
		assertTrue(photos.isAfterLast());
	}

	private void drag(int action, int x) {
		long now = SystemClock.uptimeMillis();
		// Sent to the grid itself with metaState 0, in the grid's own coordinates.
		activity.dgv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}
}
