/*
 * Registers a fake media store under the "media" authority that returns three fixed paths, newest
 * first, and then drives MultiPhotoSelectActivity. The tests cover the permission request, a
 * simulated grant, toggling grid items, and the result sent back. Checked items are expected back
 * in grid order, and checking nothing is expected to cancel.
 */
package com.talderen.provideo.makers.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.talderen.provideo.makers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.talderen.provideo.makers.ui.Pictures.list;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiPhotoSelectActivityTest {

	/** The device's media store, holding three pictures, newest first. */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor uses the projection the activity asked for. With DATA as the only column,
			// each row holds just a path. Selection and sort order are ignored; the rows are
			// already newest first.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : new String[] { "/pictures/3.jpg", "/pictures/2.jpg", "/pictures/1.jpg" })
				cursor.addRow(new Object[] { path });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private MultiPhotoSelectActivity activity;
	private ShadowActivity shadow;
	private GridView grid;

	@Before
	public void setUp() {
		// "media" is the media store's authority, so the activity's EXTERNAL_CONTENT_URI query
		// reaches this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		activity = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
		shadow = shadowOf(activity);
		grid = (GridView) activity.findViewById(R.id.gridView);
	}

	/** The user grants the permission asked for. */
	private void grant() {
		// Calls the callback directly, as if the permission dialog had been answered. The activity
		// does not look at the request code.
		activity.onRequestPermissionsResult(0, new String[] { Manifest.permission.READ_MEDIA_IMAGES },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// Lets pending main-looper work run, so the grid's child views exist before they are
		// counted.
		Pictures.idle(0);
	}

	@Test
	public void asksForPermissionThenReturnsCheckedPicturesInGridOrder() {
		// Before the grant no adapter is set, because onCreate only requested access.
		assertNull(grid.getAdapter());
		assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadow.getLastRequestedPermission().requestedPermissions[0]);
		grant();
		assertEquals(3, grid.getChildCount());

		// The taps turn on 2, 1 and 0, then turn 1 off again, leaving 0 and 2 checked. The result
		// in grid order is therefore 3.jpg (position 0) followed by 1.jpg (position 2).
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Checked children show as activated; the unchecked one does not.
		assertTrue(grid.getChildAt(0).isActivated());
		assertFalse(grid.getChildAt(1).isActivated());
		activity.findViewById(R.id.buttonSelect).performClick();

		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(list("/pictures/3.jpg", "/pictures/1.jpg"), shadow.getResultIntent().getSerializableExtra("list"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nothingCheckedCancels() {
		grant();
		activity.findViewById(R.id.buttonSelect).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertTrue(activity.isFinishing());
	}
}
