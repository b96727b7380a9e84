package com.talderen.provideo.makers.ui;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: picture files of a given size, and time on the main looper. */
class Pictures {

	/** Writes a PNG picture of width x height pixels and gives its path. */
	static String write(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		// An all-black RGB image, since only its dimensions matter to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	static ArrayList<String> list(String... paths) {
		return new ArrayList<String>(Arrays.asList(paths));
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis and runs whatever falls due. An argument of 0
		// runs only the work already pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
