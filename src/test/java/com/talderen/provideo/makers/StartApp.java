/*
 * For each activity the manifest declares as a launcher, the test builds it through the full setup
 * lifecycle and drains the main looper. It then prints the text of every visible TextView in its
 * window, depth-first.
 */
package com.talderen.provideo.makers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's start in its host, Robolectric: opens each launcher activity of the manifest and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void openLauncherScreens() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		List<ResolveInfo> launchers = pm.queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		for (ResolveInfo info : launchers) {
			// asSubclass fails with ClassCastException when the declared class is not an Activity.
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type).setup().get();
			// Runs tasks posted to the main looper during startup, so the printed texts include
			// what those tasks set.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + info.loadLabel(pm));
			print(activity.getWindow().getDecorView());
		}
		// The count is checked after the loop, so every screen is printed even when the count
		// differs.
		assertEquals(3, launchers.size());
	}

	private static void print(View view) {
		// isShown needs the view and all of its ancestors to be visible, so text inside hidden
		// groups is skipped, although the walk still descends into those groups.
		if (view instanceof TextView && view.isShown())
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
