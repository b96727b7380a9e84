/*
 * Builds a slideshow. The user picks photos through a picker activity (request 0) and a music
 * track through a system content chooser (request 1), drags thumbnails to reorder them, then
 * previews or saves. Chosen paths collect in arl, which stays null until the first pick, and
 * preview and save refuse to run while it is null. Each drag in the grid moves the same entry in
 * arl, so saved order matches the screen. Saving writes through DBAdapter and closes the activity;
 * preview hands the list and music URI to SlideShow.
 */
package com.talderen.provideo.makers.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talderen.provideo.makers.FullImageLoader;
import com.talderen.provideo.makers.OnRearrangeListener;
import com.talderen.provideo.makers.R;
import com.talderen.provideo.makers.db.DBAdapter;
import com.talderen.provideo.makers.views.DraggableGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CreateSlideActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "KM";
	private Uri musicUrl;
	DraggableGridView dgv;
	private ArrayList<String> arl;
	private TextView textViewMessagetitle;

	private FullImageLoader mLoader = null;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_slide);
		dgv = (DraggableGridView) findViewById(R.id.vgv);
		textViewMessagetitle = (TextView) findViewById(R.id.textViewMessagetitle);
		// Grid thumbnails are decoded through this loader.
		mLoader = new FullImageLoader(getBaseContext(),(short) 200);
		setListeners();
	}

	protected void onResume() {
		super.onResume();

		overridePendingTransition(R.anim.smooth,R.anim.smooth);
	};
	private void setListeners() {
		dgv.setOnRearrangeListener(new OnRearrangeListener() {

			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				// Removing and then inserting at newIndex moves one path. For example, moving
				// index 0 to 2 in [a,b,c] gives [b,c] and then [b,c,a].
				String path = arl.remove(oldIndex);
				if (oldIndex < newIndex)
					arl.add(newIndex, path);
				else
					arl.add(newIndex, path);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonChoosePictures:
			Intent intent = new Intent().setClass(this, MultiPhotoSelectActivity.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.buttonMusic:
			Intent pickMusic = new Intent();
			pickMusic.setType("audio/*");
			pickMusic.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent
					.createChooser(pickMusic, "Complete action using"), 1);
			break;

		case R.id.buttonPreview:
			if(arl == null) {
				Toast.makeText(getBaseContext(), "قم باختيار الصور اولا", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent slide = new Intent();
			// An ArrayList is Serializable, so the whole path list travels in the extra; SlideShow
			// reads it back under the key "list". The data URI is null when no music was picked.
			slide.putExtra("list", arl);
			slide.setData(musicUrl);
			slide.putExtra("preview", true);
			slide.putExtra("oldslide", false);
			slide.setClass(this, SlideShow.class);
			startActivity(slide);
			break;

		case R.id.buttonSave:
			if(arl == null) {
				Toast.makeText(getBaseContext(), "قم باختيار الصور اولا", Toast.LENGTH_SHORT).show();
				break;
			}

			Log.v(TAG, "List Size :"+arl.size());
			//Save photos urls and Music URL
			DBAdapter dbAdapter = new DBAdapter(this);
			// A missing music choice is stored as an empty string.
			dbAdapter.addSlideShow(musicUrl != null ? musicUrl.toString() : "", arl);
			Toast.makeText(getBaseContext(), "Saved!", Toast.LENGTH_SHORT).show();
			finish();


			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {

			if (requestCode == 0) {
				ArrayList<String> selected = (ArrayList<String>) data
						.getSerializableExtra("list");

				// The first pick adopts the returned list; later picks append to it, so a second
				// selection adds photos instead of replacing them.
				if(arl == null)
					arl = selected;
				else arl.addAll(selected);


				if (selected != null) {
					textViewMessagetitle.setVisibility(View.VISIBLE);
					dgv.setVisibility(View.VISIBLE);
					// Views are created only for the newly selected paths and appended after the
					// existing ones, so grid positions stay aligned with arl.
					for (int i = 0; i < selected.size(); i++) {
						ImageView view = new ImageView(this);
						view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Bitmap bitmap =  mLoader.getBitmap(selected.get(i),false);
						
						view.setImageBitmap(bitmap);
						dgv.addView(view);
					}

				}
			} else if (requestCode == 1) {
				// Each new music pick replaces the previous URI; a cancelled pick leaves it
				// unchanged.
				musicUrl = data.getData();
			}

		}
	}

}
