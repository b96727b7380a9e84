/*
 * Starts SlideShow with two pictures, wide (40x20) and tall (20x40), after writing the repeat and
 * delay settings to the default SharedPreferences. The tests then advance the main-looper clock
 * one DELAY at a time. Which picture is showing is told apart by its drawable width. The tests
 * also check that music plays and is then released, that a preview closes, and how playback
 * restarts with and without repeat.
 */
package com.talderen.provideo.makers.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.talderen.provideo.makers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.talderen.provideo.makers.ui.Pictures.idle;
import static com.talderen.provideo.makers.ui.Pictures.list;
import static com.talderen.provideo.makers.ui.Pictures.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {

	/**
	 * Milliseconds per picture. It is stored as the delay setting, and every test advances time in
	 * these units.
	 */
	private static final int DELAY = 1000;
	private Intent intent;

	@Before
	public void setUp() throws Exception {
		intent = new Intent(RuntimeEnvironment.getApplication(), SlideShow.class)
				.putExtra("list", list(write("wide", 40, 20), write("tall", 20, 40)));
		setPreferences(true);
	}

	private void setPreferences(boolean repeat) {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place before the activity starts.
		// setUp stores repeat as true; the no-repeat test overwrites it before starting.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.repeat), repeat)
				.putString(context.getString(R.string.delay), "" + DELAY).commit();
	}

	/** The width of the picture on screen. */
	private int shownWidth(SlideShow show) {
		return ((ImageView) show.findViewById(R.id.main_flipper)).getDrawable().getIntrinsicWidth();
	}

	private SlideShow start() {
		return Robolectric.buildActivity(SlideShow.class, intent).setup().get();
	}

	@Test
	public void picturesShowInTurnWhileMusicPlaysThenIsReleased() throws Exception {
		Uri music = Uri.parse("content://media/external/audio/media/3");
		// Gives the shadow player a 60000 ms duration and no preparation delay for this URI, so
		// the URI can be played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), music),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		intent.setData(music);
		SlideShow show = start();
		idle(DELAY);
		// One DELAY in, the wide picture (40) shows; after the next DELAY, the tall one (20).
		assertEquals(40, shownWidth(show));
		idle(DELAY);
		assertEquals(20, shownWidth(show));
		// The player field is filled outside the main looper's control, so the test waits in real
		// time for up to 100 x 20 ms.
		for (int i = 0; i < 100 && show.mPlayer == null; i++)
			Thread.sleep(20);
		MediaPlayer player = show.mPlayer;
		assertTrue(player.isPlaying());
		idle(DELAY);
		// After the third DELAY the show has passed its last picture, and the player has been
		// released, which puts it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void previewClosesAfterLastPicture() {
		intent.putExtra("preview", true);
		SlideShow show = start();
		// At 2 x DELAY the last picture is still on screen; the preview closes one DELAY later.
		idle(2 * DELAY);
		assertFalse(show.isFinishing());
		idle(DELAY);
		assertTrue(show.isFinishing());
	}

	@Test
	public void repeatStartsOverAfterLastPicture() {
		SlideShow show = start();
		idle(3 * DELAY);
		// With repeat on, no dialog appears at the end; the next DELAY brings back the wide
		// picture.
		assertNull(ShadowDialog.getLatestDialog());
		idle(DELAY);
		assertEquals(40, shownWidth(show));
		assertFalse(show.isFinishing());
	}

	@Test
	public void withoutRepeatReplayStartsOver() {
		setPreferences(false);
		SlideShow show = start();
		idle(3 * DELAY);
		// With repeat off, a dialog appears after the last picture. Its Replay button closes the
		// dialog and restarts at the wide picture.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.buttonReplay).performClick();
		assertFalse(dialog.isShowing());
		idle(DELAY);
		assertEquals(40, shownWidth(show));
	}
}
