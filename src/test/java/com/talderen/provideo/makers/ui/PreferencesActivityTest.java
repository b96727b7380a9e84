/*
 * Opens PreferencesActivity and clicks its rows by list position. The tests check that values
 * written there land in the default SharedPreferences the slide show reads, and that the share row
 * offers a chooser with the app's share text.
 */
package com.talderen.provideo.makers.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.talderen.provideo.makers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	private PreferencesActivity activity;
	private ListView screen;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		screen = activity.getListView();
	}

	@Test
	public void repeatAndDelaySetHereAreReadByTheSlideShow() {
		// Row 0 is expected to be the repeat switch. The value is read back below with a default
		// of true, so the check only passes if the click stored false.
		screen.performItemClick(null, 0, 0);
		((EditTextPreference) activity.findPreference(activity.getString(R.string.delay))).setText("500");
		SharedPreferences read = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(read.getBoolean(activity.getString(R.string.repeat), true));
		assertEquals("500", read.getString(activity.getString(R.string.delay), null));
	}

	@Test
	public void shareOffersTheAppLink() {
		// Row 2 is expected to be the share entry.
		screen.performItemClick(null, 2, 2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.sharesub_text), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is share_text followed by the MarketLink constant.
		assertEquals(activity.getString(R.string.share_text) + PreferencesActivity.MarketLink,
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
