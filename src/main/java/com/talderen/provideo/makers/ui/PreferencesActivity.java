/*
 * Shows the app settings from the prefs XML resource and adds a share entry. That entry opens a
 * chooser for sending plain text, with the store link appended to the message. The activity
 * registers itself as a shared-preference listener in onCreate and unregisters in onDestroy; its
 * change and dismiss callbacks have empty bodies.
 */
package com.talderen.provideo.makers.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.talderen.provideo.makers.R;

public class PreferencesActivity extends PreferenceActivity implements
		DialogInterface.OnDismissListener,SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String PREF_SETTINGS_KEY = "settings_key";
	public final static String MarketLink = "    https://play.google.com/store/apps/details?id=com.talderen.provideo.makers";
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		getPreferenceManager().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		
		// The key comes from the share string resource; findPreference returns null if the prefs
		// XML has no preference with that key.
		Preference sharePref = findPreference(getString(R.string.share));
		sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				String shareMsg = getString(R.string.share_text);
				// MarketLink begins with spaces, which separate it from the share text.
				shareMsg += MarketLink;
				String shareSub = getString(R.string.sharesub_text);
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// When the task is reset from the launcher, activities opened by this intent are
				// cleared from it.
				share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				share.putExtra(Intent.EXTRA_SUBJECT, shareSub);
				share.putExtra(Intent.EXTRA_TEXT, shareMsg);
				startActivity(Intent.createChooser(share,
						"How do you want to share?"));

				return true;
			}

		});
	}

	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {

		// This pairs with the registration in onCreate, so the preferences no longer call back
		// into a destroyed activity.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

}
