/*
 * Shows the device's pictures in a grid, lets the user check several, and returns their file paths
 * to the caller. The pictures are loaded in onCreate when read access is already granted.
 * Otherwise access is requested, and onRequestPermissionsResult loads them once it is granted.
 * loadPictures fills paths from the media store and sets an adapter that draws each entry through
 * the shared image loader. onSelect turns the grid's checked positions back into paths and
 * finishes with them, or cancels.
 */
package com.talderen.provideo.makers.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talderen.provideo.makers.BaseActivity;
import com.talderen.provideo.makers.R;

import java.util.ArrayList;

public class MultiPhotoSelectActivity extends BaseActivity {

	/**
	 * API 33 and later read images through READ_MEDIA_IMAGES; older releases need the storage
	 * permission. The check and the request both use this one value.
	 */
	private static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
			? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

	/**
	 * Filled once by loadPictures. Grid position i shows paths[i], and onSelect relies on that
	 * match.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_photo_select);
		grid = (GridView) findViewById(R.id.gridView);

		// The request code 0 is not examined when the result comes back.
		if (checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED)
			loadPictures();
		else
			requestPermissions(new String[] { PERMISSION }, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The results array is empty when the request was interrupted. On a denial nothing loads,
		// and the grid keeps no adapter.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			loadPictures();
	}

	private void loadPictures() {
		// The projection holds only DATA, so column 0 below is the file path. DATE_ADDED DESC puts
		// the newest picture first.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (c.moveToNext())
			paths.add(c.getString(0));
		c.close();

		grid.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused as it is; a new view is inflated from row_photo, whose
				// root must be an ImageView for this cast.
				ImageView view = (ImageView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.row_photo, parent, false));
				// The loader is given a file URI, so the path gets the file scheme in front.
				imageLoader.displayImage("file://" + paths.get(position), view);
				return view;
			}
		});
	}

	/**
	 * Walks paths in grid order, so the result follows grid order, not tap order. Example:
	 * checking position 2 and then position 0 returns paths[0] followed by paths[2]. Positions
	 * that were never checked read as false.
	 */
	public void onSelect(View v) {
		ArrayList<String> list = new ArrayList<String>();
		SparseBooleanArray checked = grid.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++)
			if (checked.get(i))
				list.add(paths.get(i));

		// When nothing is checked, the caller gets a cancel with no data.
		if (list.isEmpty())
			setResult(RESULT_CANCELED);
		else
			setResult(RESULT_OK, new Intent().putExtra("list", list));
		finish();
	}
}
