/*
 * Plays a slideshow full screen. It shows each path from the "list" extra in turn, for delay
 * milliseconds each, while music from the intent's data URI plays. A Runnable posted on a Handler
 * shows the next slide, advances slide_count and reposts itself. When the list runs out it sends
 * message 0, and the handler stops the music and then finishes (preview), restarts (repeat) or
 * shows a replay dialog. repeat and delay come from the default shared preferences. Each new
 * bitmap replaces the previous one, which is recycled after the ImageView switches.
 */
package com.talderen.provideo.makers.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.talderen.provideo.makers.FullImageLoader;
import com.talderen.provideo.makers.R;

import java.util.ArrayList;

public class SlideShow extends Activity {

	private static final String TAG = "KM";

	private int slide_count = 0;
	private ArrayList<String> arl;
	private Runnable runnable;
	private Handler handler;
	private Uri mediaUrl;


	private Bitmap currentBitmap;

	private FullImageLoader mLoader = null;
	private ImageView imageView;
	private boolean isPreview;
	private boolean repeat;
	private int delay;
	MediaPlayer mPlayer;
	boolean oldSlide = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slideshow);

		imageView = (ImageView) findViewById(R.id.main_flipper);

		mLoader = new FullImageLoader(getBaseContext(),(short) 0);


		arl = (ArrayList<String>) getIntent().getSerializableExtra("list");

		Log.v(TAG, "List of URL Size:"+arl.size());
		mediaUrl = getIntent().getData();
		oldSlide = getIntent().getBooleanExtra("oldslide", false);
		isPreview = getIntent().getBooleanExtra("preview", false);

		//Fetch preferences values
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		repeat = sp.getBoolean(getString(R.string.repeat), true);
		String strdelay = sp.getString(getString(R.string.delay), getString(R.string.default_value));

		// delay stays 0 when the stored string is not all digits or does not fit an int, so slides
		// then advance with no pause.
		if (TextUtils.isDigitsOnly(strdelay)) {
			try {
				delay = Integer.parseInt(strdelay);
			} catch (Exception e) {
			}
		}
		
		startSlideShow();

	}

	private void startSlideShow() {
		playMusic();

		slide_count =0;

		runnable = new Runnable() {
			@Override
			public void run() {
				// Once slide_count reaches the list size, the run signals the end instead of
				// showing a slide. For example, with 3 photos, the fourth run comes after slides
				// 0, 1 and 2.
				if (arl.size() <= slide_count)
					handler.sendEmptyMessage(0);
				else {
					// The old bitmap is kept so it is recycled only after the ImageView holds the
					// new one; recycling first would leave the view drawing a recycled bitmap.
					Bitmap bitmap = currentBitmap;
					currentBitmap =  mLoader.getBitmap(arl.get(slide_count),true);
					imageView.setImageBitmap(currentBitmap);
					if (bitmap!=null)bitmap.recycle();
					slide_count++;
					handler.postDelayed(runnable, delay);
				}

			}

		};

		// A new Handler is made on each start on the calling thread, so its end-of-show message
		// runs on the main thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if(mPlayer!=null) { mPlayer.stop(); mPlayer.release(); }
				
				mPlayer = null;
				
				if(isPreview) finish();
				else if(repeat && !isPreview) {
					startSlideShow();
				}else showDialogSaveSlideShow();
				
				
			}

		};


		// The first slide appears only after one delay.
		handler.postDelayed(runnable, delay);


	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPlayer!=null) { mPlayer.stop(); mPlayer.release(); }
		
		
		// This drops any pending slide step, so the runnable doesn't touch the views after
		// destroy.
		handler.removeCallbacks(runnable);
	}


	private void playMusic() {

		// MediaPlayer.create runs on a new thread so preparing the track doesn't block the UI. If
		// create returns null, start throws, and the catch below prints the error while the slides
		// still play.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mPlayer == null) {
						mPlayer = MediaPlayer.create(getBaseContext(), mediaUrl);
						mPlayer.start();

					} else {
						// Any existing player is stopped and released before a new one is created
						// for the same URI.
						mPlayer.stop();
						mPlayer.release();
						mPlayer = null;
						mPlayer = MediaPlayer.create(getBaseContext(), mediaUrl);
						mPlayer.start();
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		});
		thread.start();

	}


	private void setImagesToFlipper(ViewFlipper imageFlipper, ArrayList<String> arl) {

		for (int count = 0; count < arl.size(); count++) {

			ImageView imageView = new ImageView(this);
			Bitmap bitmap =  mLoader.getBitmap(arl.get(count),true);

			imageView.setImageBitmap(bitmap);
			imageFlipper.addView(imageView);
		}

	}

	protected void showDialogSaveSlideShow() {
		final AlertDialog alert = new AlertDialog.Builder(SlideShow.this).create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog, null);
		setTheme(R.style.DialogTheme);

		
		alert.setView(view);


		Button btn_replay = (Button) view.findViewById(R.id.buttonReplay);


		btn_replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				// Replay restarts from the first slide, and startSlideShow starts the music again.
				startSlideShow();
			}
		});


		alert.show();
	}
}
