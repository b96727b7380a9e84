/*
 * Lists every saved slideshow from DBAdapter in a ListView; each row shows the show's creation
 * time and cover image. The adapter is bound once in onCreate to the cursor from
 * getAllSlideShowCursor. Tapping a row reads that show's id and music from the adapter's cursor,
 * collects its photo paths through getShowCursor and starts SlideShow with them. Each row keeps a
 * view holder in its tag, so recycled rows reuse their child views without looking them up again.
 */
package com.talderen.provideo.makers.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talderen.provideo.makers.BaseActivity;
import com.talderen.provideo.makers.R;
import com.talderen.provideo.makers.db.DBAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MySlideShows extends BaseActivity {

	private static final String TAG = "KM";
	private ListView mList;
	private MyAdapter mAdapter;
	private DBAdapter mdbAdapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window and views are
		// built.
		setTheme(R.style.Theme_Sherlock); 
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myslide_show);

		mList = (ListView) findViewById(R.id.listView1);
		mdbAdapter = new DBAdapter(getBaseContext());


		// Rows show ic_gallery while the cover loads or when the URI is empty; loaded images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_gallery)
		.showImageForEmptyUri(R.drawable.ic_gallery)
		.cacheInMemory()
		.cacheOnDisc()
		.build();


		Cursor c = mdbAdapter.getAllSlideShowCursor();

		mAdapter = new MyAdapter(getBaseContext(), c);

		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					//get cursor
					Cursor c = mAdapter.getCursor();
					// The list position equals the cursor row, because the adapter maps rows one
					// to one.
					c.moveToPosition(position);

					String number = c.getString(c.getColumnIndex(DBAdapter.SlideShow._id));
					String music = c.getString(c.getColumnIndex(DBAdapter.SlideShow.music));

					Log.v(TAG, "number :"+number);

					//Cursor for photos
					Cursor c1 = mdbAdapter.getShowCursor(number);
					ArrayList<String> array = new ArrayList<String>();

					// If the show has no photo rows, getString on the empty cursor throws, and the
					// catch below shows a toast.
					c1.moveToFirst();
					array.add(c1.getString(c1.getColumnIndex(DBAdapter.Photos.url)));


					while(c1.moveToNext())
						array.add(c1.getString(c1.getColumnIndex(DBAdapter.Photos.url)));

					Intent slide = new Intent();
					slide.putExtra("list", array);
					// An empty stored music string parses to an empty Uri.
					slide.setData(Uri.parse(music));
					slide.putExtra("oldslide", true);
					slide.setClass(MySlideShows.this, SlideShow.class);
					startActivity(slide);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
				}
			
			}
		});

	}

	public class MyAdapter extends CursorAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context, Cursor c) {
			super(context, c);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// newView stored the holder in the tag. Resetting clears the old text and image, so a
			// recycled row doesn't show another show's cover while the new one loads.
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.resetViews();


			//Set creation date.
			long date = cursor.getLong(cursor.getColumnIndex(DBAdapter.SlideShow.date));
			Date d = new java.sql.Date(date);
			String format = "dd MMM yy @ HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			holder.text1.setText(sdf.format(d) + "");


			String imageUrl = cursor.getString(cursor.getColumnIndex(DBAdapter.SlideShow.front_url));


			imageLoader.displayImage("file://"+imageUrl, holder.icon, options,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Animation anim = AnimationUtils.loadAnimation(MySlideShows.this, R.anim.fade_in);
					holder.icon.setAnimation(anim);
					anim.start();
				}
			});



		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View itemLayout = mInflater.inflate(R.layout.row_list, parent,
					false);

			final ViewHolder holder = new ViewHolder();
			holder.text1 = ((TextView) itemLayout.findViewById(R.id.textView1));
			holder.icon = ((ImageView) itemLayout.findViewById(R.id.imageView1));


			itemLayout.setTag(holder);
			return itemLayout;
		}

		private class ViewHolder {
			TextView text1;
			ImageView icon;

			public void resetViews() {
				text1.setText("");
				icon.setImageDrawable(null);
			}

		}
	}
	
	

}
