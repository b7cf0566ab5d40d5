/*
 * Keeps the user's favorite entries in a local SQLite database named mydata.db. The constructor
 * opens a writable connection at once, which runs onCreate to build the fav table on first use.
 * appendFav, getFavs and deleteFav all share that one connection until closeDataBase.
 */
package com.zenneria.ximo.chinesehistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class MyDataHelper extends SQLiteOpenHelper {

	public class FavoriteInfo {
		public long Id;
		public long EntryId;
		public String Name;
		public Date CreationTime;

		/**
		 * Columns are read by index, so the cursor must list id, entry_id, name and creation_time
		 * in that order, as getFavs does. The creation time is stored as epoch milliseconds.
		 */
		public FavoriteInfo(Cursor rs) {
			this.Id = rs.getInt(0);
			this.EntryId = rs.getInt(1);
			this.Name = rs.getString(2);
			this.CreationTime = new Date(rs.getLong(3));
		}
	}

	private SQLiteDatabase db = null;

	public MyDataHelper(Context context) {
		super(context, "mydata.db", null, 1);
		db = this.getWritableDatabase();
	}

	public void onCreate(SQLiteDatabase db) {
		// The unique entry_id means each entry can be a favorite only once.
		String sql = "CREATE TABLE fav (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, entry_id INTEGER, name VARCHAR(64), creation_time INTEGER, CONSTRAINT \"UK_ID\" UNIQUE (\"entry_id\") )";
		db.execSQL(sql);
	}

	/**
	 * Only schema version 1 exists, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void closeDataBase() {
		db.close();
	}

	public boolean appendFav(long entry_id, String name)
			throws SQLiteConstraintException {
		ContentValues cv = new ContentValues();
		cv.put("entry_id", entry_id);
		cv.put("name", name);
		cv.put("creation_time", System.currentTimeMillis());
		// insert returns the new row id, or -1 on error such as a repeated entry_id. Autoincrement
		// ids start at 1, so the result is true only when a row was added.
		return db.insert("fav", "", cv) >= 1;
	}

	public ArrayList<FavoriteInfo> getFavs() {
		ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
		String[] columns = { "id", "entry_id", "name", "creation_time" };
		Cursor cursor = this.db.query("fav", columns, null, null, null, null,
				"id desc");
		while (cursor.moveToNext()) {
			FavoriteInfo fav = new FavoriteInfo(cursor);
			list.add(fav);
		}
		cursor.close();
		return list;
	}

	/**
	 * Deletes by the fav row's own id, not by entry_id.
	 */
	public void deleteFav(Long id) {
		String[] args = { id.toString() };
		db.delete("fav", "id=?", args);
	}
}
