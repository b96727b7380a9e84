/*
 * Keeps saved slideshows in a SQLite database with two tables. Each saved show gets one slideshow
 * row holding its music URI, its first photo path and its creation time in milliseconds. Each
 * image gets one photos row that points back to that slideshow by id. The constructor builds the
 * open helper and opens the database at once, so callers can insert and query straight away; the
 * helper creates both tables on first open. addSlideShow writes the master row first and uses its
 * new id to tag every photo row, and getShowCursor later filters on that id.
 */
package com.talderen.provideo.makers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBAdapter {

	private static final String TAG = "KM";
	private static final String SLIDESHOW = "slideshow";
	private static final String PHOTOS = "photos";

	private static final byte DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "lite.db";

	// A Database Object
	private SQLiteDatabase db;

	private DatabaseHelper mOpenHelper;
	private Context context;


	public DBAdapter(Context context) {
		mOpenHelper = new DatabaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		this.context = context;
		open();
	}

	public Context getContext() {
		return context;
	}

	public DBAdapter open() throws SQLiteException {
		try {
			// If opening for writing throws SQLiteException, a read-only handle is taken instead.
			db = mOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = mOpenHelper.getReadableDatabase();
		}
		return this;
	}

	public void close() {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}
		Log.d("dbadapter","********* DB Adapter Close***************");
	}

	public boolean isOpen() {
		if (db != null) {
			return db.isOpen();
		}
		return false;
	}

	/**
	 * The name is concatenated into the SQL unquoted, so it must be a plain table identifier such
	 * as the slideshow or photos constant.
	 */
	public void dropTable(String tableName) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
	}

	public void createTables() {
		Log.e("dbadapter","**********OnCreate***********************");
		mOpenHelper.createTables(db);
	}

	public void addSlideShow(String music,ArrayList<String> arl) {

		//Save to master table
		ContentValues cv = new ContentValues();
		cv.put(SlideShow.music, music);
		// The cover image is the first path in the list, or null when the list is empty.
		cv.put(SlideShow.front_url, arl.size()>0?arl.get(0):null);
		cv.put(SlideShow.date, System.currentTimeMillis());
		// insertWithOnConflict returns the new row id, or -1 when the row was ignored or failed;
		// in that case no photo rows are written.
		long result = db.insertWithOnConflict(SLIDESHOW, null, cv,SQLiteDatabase.CONFLICT_IGNORE);

		//Save photos
		if (result != -1) {
			for(String string : arl) {
				cv = new ContentValues();
				// Photos._id is the link to slideshow._id, not the photo's own key (that is
				// photoid). For example, a show inserted with id 3 gets every photo row tagged 3.
				cv.put(Photos._id, result);
				cv.put(Photos.url, string);
				db.insertWithOnConflict(PHOTOS, null, cv,SQLiteDatabase.CONFLICT_IGNORE);
				Log.v(TAG, "Saving URL :"+string);
			}

		}

	}

	/**
	 * This removes all rows but keeps the table, unlike dropTable.
	 */
	public void deleteTable(String tablename) {
		db.execSQL("DELETE FROM " + tablename + ";");
	}

	public Cursor getAllSlideShowCursor() {

		Cursor cursor = null;
		try {

			// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
			StringBuffer query = new StringBuffer();
			query.append("SELECT ");
			query.append(SLIDESHOW+"."+SlideShow._id);
			query.append(",");
			query.append(SlideShow.date);
			query.append(",");
			query.append(SlideShow.music);
			query.append(",");
			query.append(SlideShow.front_url);
			query.append(" from ");
			query.append(SLIDESHOW);
			query.append(";");
			cursor = db.rawQuery(query.toString(), null);

			// The returned cursor already sits on row 0. On an empty result moveToFirst returns
			// false and leaves the cursor before the first row. Any exception is printed and null
			// is returned.
			cursor.moveToFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public Cursor getShowCursor(String _id) {

		Cursor cursor = null;
		try {

			StringBuffer query = new StringBuffer();
			query.append("SELECT ");
			query.append(Photos._id);
			query.append(",");
			query.append(Photos.url);
			query.append(" from ");
			query.append(PHOTOS);
			query.append(" where ");
			query.append(Photos._id+"=?");
			query.append(";");
			// The id is bound as a query argument rather than concatenated into the SQL.
			cursor = db.rawQuery(query.toString(), new String[] { _id });

			cursor.moveToFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}


	private static class DatabaseHelper extends
	SQLiteOpenHelper {

		DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			createTables(_db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			Log.e("dbadapter","***************OnUpgrade*********************");
			Log.w(TAG,
					"Upgrading database from version " + oldVersion + " to "
							+ newVersion + ", which will destroy all old data");

			onCreate(db);
		}

		public void createTables(SQLiteDatabase db) {
			Log.e("dbadapter","***********Database Created*****************");
			db.execSQL(	SLIDE_SHOW_TABLE_CREATE	);
			db.execSQL(	PHOTOS_TABLE_CREATE	);
		}
	}

	public interface SlideShow {
		String _id = "_id";
		String music = "music";
		String front_url = "front_url";
		String date = "date";
	}
	
	public interface Photos {
		String photoid = "photoid";
		String _id = "_id";
		String url = "url";
	}

	

	public static final String SLIDE_SHOW_TABLE_CREATE =
			"CREATE TABLE "
					+ SLIDESHOW+ " ("
					+ SlideShow._id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ SlideShow.music + " TEXT, "
					+ SlideShow.front_url + " TEXT, "
					+ SlideShow.date + " INTEGER NOT NULL "
					+ " );";

	/**
	 * photoid is this table's own key; _id holds the id of the owning slideshow.
	 */
	public static final String PHOTOS_TABLE_CREATE =
			"CREATE TABLE "
					+ PHOTOS+ " ("
					+ Photos.photoid + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Photos._id + " INTEGER, "
					+ Photos.url + " TEXT"
					+ " );";

}
