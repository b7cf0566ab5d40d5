/*
 * Gives read access to a prebuilt SQLite file of entries and dynasties kept on external storage
 * under DATABASE_PATH. initDataBase builds that file by joining numbered asset parts, and
 * checkDataBase tests whether it opens. openDataBase opens it into mDatabase, which every query
 * method and closeDataBase use, so openDataBase must be called first. Query methods turn cursor
 * rows into EntityInfo and DynastyInfo, and full entries have their description passed through
 * decode.
 */
package com.zenneria.ximo.chinesehistory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 数据库访问类，用于创建数据库及查询典故和朝代信息
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	// 数据库名
	public static final String DATABASE_FILENAME = "chinesehistory.db";
	// 数据库版本
	private static final int DATABASE_VERSION = 1;
	// 数据库路径
	public static final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/ximo/";
	// 资源文件名
	private static final String ASSETS_NAME = "chinesehistory.db";
	//资源文件后缀起始序号
	private static final int ASSETS_SUFFIX_BEGIN = 100;
	//资源文件后缀结束序号
	private static final int ASSETS_SUFFIX_END = 101;
	//每页大小
	public static final int PAGE_SIZE = 20;

	private SQLiteDatabase mDatabase;
	private Context mContext = null;

	DatabaseHelper(Context context) {
		// A null name makes the helper's own database an in-memory one; the data file is opened
		// separately by openDataBase.
		super(context, null, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * 从asset中复制数据库至应用目录下
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {

		// 打开本地的数据库文件
		InputStream myInput = mContext.getAssets().open(ASSETS_NAME);

		// 打开空的数据库文件
		String outFileName = DATABASE_PATH + DATABASE_FILENAME;
		OutputStream myOutput = new FileOutputStream(outFileName);

		// 把asset中的inputstream流程复制到空文件流程中
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte blocks until read returns no more bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}
	
	/**
	 * 从assets中复制大型数据库
	 * @throws IOException
	 */
	private void copyBigDataBase() throws IOException {
		String outFileName = DATABASE_PATH + DATABASE_FILENAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		// The upper bound is inclusive, so with 100 and 101 the file is built from
		// chinesehistory.db.100 followed by chinesehistory.db.101, appended to one stream in that
		// order.
		for(int i=ASSETS_SUFFIX_BEGIN;i<(ASSETS_SUFFIX_END+1);i++){
			// 打开本地的数据库文件
			InputStream myInput = mContext.getAssets().open(ASSETS_NAME+"."+i);

			// 把asset中的inputstream流程复制到空文件流程中
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myInput.close();
		}
		myOutput.close();
	}

	/**
	 * 解密方法，方法较为简单
	 * @param encode 要解密的源数据
	 * @param strKey 解密用的key
	 * @return 已解密的文本
	 */
	private String decode(final String encode, final String strKey) {
		int length = encode.length();
		char[] text = encode.toCharArray();
		int key_length = strKey.length();
		char[] key = strKey.toCharArray();

		int i;
		char t;
		// First each adjacent pair is swapped, and with an odd length the last char stays put.
		// Then the array is reversed, and each char is XORed with the key repeated cyclically.
		// Example "abcde": swapping gives "badce", reversing gives "ecdab", then position i is
		// XORed with key[i % key length].
		for (i = 0; i < length / 2; i++) {
			t = text[i * 2];
			text[i * 2] = text[i * 2 + 1];
			text[i * 2 + 1] = t;
		}

		for (i = 0; i < length / 2; i++) {
			t = text[i];
			text[i] = text[length - i - 1];
			text[length - i - 1] = t;
		}
		for (i = 0; i < length; i++) {
			text[i] ^= key[i % key_length];
		}

		return new String(text);
	}

	/**
	 * 创建数据库时调用的方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * 升级数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

	}

	/**
	 * 返回数据库当前状态
	 * 
	 * @return 数据库状态
	 */
	public boolean isOK() {
		// mDatabase stays null until openDataBase runs, so this needs that call first.
		return mDatabase.isOpen();
	}

	/**
	 * 判断数据库是否存在
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;

		String myPath = DATABASE_PATH + DATABASE_FILENAME;

		try {
			// A missing or unreadable file makes openDatabase throw SQLiteException, which leaves
			// checkDB null and yields false. A successful open is closed right away.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {

			// database does't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB == null ? false : true;
	}

	/**
	 * 初始化数据库
	 * 
	 * @throws Exception
	 */
	public void initDataBase() throws Exception {
		try {
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
				dir.mkdirs();

			File dbf = new File(DATABASE_PATH + DATABASE_FILENAME);

			// Deleting the old file means each call rebuilds the data from the assets.
			if (dbf.exists())
				dbf.delete();

			// Creates an empty file and closes it; copyBigDataBase then truncates and overwrites it
			// with the asset parts.
			SQLiteDatabase.openOrCreateDatabase(dbf, null).close();
			copyBigDataBase();
		} catch (IOException e) {
			throw new Exception("数据库创建失败");
		}
	}

	/**
	 * 打开数据库
	 */
	public void openDataBase() {
		// If the file is gone, this creates an empty database, and the queries below then hit
		// missing tables, catch the exception and return null.
		mDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH
				+ DATABASE_FILENAME, null);
	}

	/**
	 * 关闭数据库、
	 */
	public void closeDataBase() {
		mDatabase.close();
	}

	/**
	 * Non-static inner class, so each instance is tied to the DatabaseHelper whose decode it
	 * calls.
	 */
	public class EntityInfo {
		public Long Id;
		public String Topic = "";
		public String Dynasty = "";
		public String Description = "";

		/**
		 * Expects the column order id, topic, dynasty, description, as selected by getEntity.
		 */
		public EntityInfo(Cursor rs) {
			Id = rs.getLong(0);
			Topic = rs.getString(1);
			Dynasty = rs.getString(2);
			Description = decode(rs.getString(3),"hahaha");
		}

		/**
		 * The flag is never read; it only selects this overload, which fills Id and Topic and
		 * leaves Dynasty and Description as empty strings.
		 */
		public EntityInfo(Cursor rs, boolean loadMain) {
			Id = rs.getLong(0);
			Topic = rs.getString(1);
		}
	}

	public ArrayList<EntityInfo> searchEntry(String keyword) {
		Cursor rs;
		String sql;
		String[] params;

		sql = "SELECT id, topic FROM entity WHERE type=0 AND topic LIKE ? ORDER BY topic LIMIT "
				+ String.valueOf(PAGE_SIZE);
		// The keyword is wrapped in wildcards, so "han" matches any topic containing it, and at
		// most PAGE_SIZE rows come back, sorted by topic. A failed query returns null, and no
		// matches return an empty list.
		params = new String[] { "%" + keyword + "%" };

		try {
			rs = mDatabase.rawQuery(sql, params);
		} catch (Exception e) {
			Log.e("DatabaseHelper", e.toString());
			return null;
		}
		ArrayList<EntityInfo> list = new ArrayList<EntityInfo>();
		while (rs.moveToNext()) {
			EntityInfo info = new EntityInfo(rs, true);
			list.add(info);
		}
		rs.close();
		return list;
	}

	/**
	 * 获取典故
	 * @param id 典故id
	 * @return 典故实体
	 */
	public EntityInfo getEntity(long id) {
		Cursor rs;
		String sql;
		String[] params = new String[1];
		EntityInfo info = null;

		// The inner join drops entries whose dynasty_id has no dynasty row, so such an id returns
		// null just like an unknown id.
		sql = "SELECT e.id, topic, a.name as dynasty, e.description FROM entity e "
				+ "INNER JOIN dynasty a ON e.dynasty_id=a.id "
				+ "WHERE e.type=0 AND e.id = ?";
		params[0] = String.valueOf(id);

		try {
			rs = mDatabase.rawQuery(sql, params);
		} catch (Exception e) {
			Log.e("DatabaseHelper", e.toString());
			return null;
		}

		if (rs.moveToNext()) {
			info = new EntityInfo(rs);
		}
		rs.close();
		return info;
	}
	
	/**
	 * 获取典故列表
	 * @param pageNo 页码
	 * @return 典故列表
	 */
	public ArrayList<EntityInfo> getAllEntity(int pageNo) {
		Cursor rs;
		String sql;
		String[] params;

		sql = "SELECT id, topic FROM entity WHERE type=0 ORDER BY id LIMIT "
				+ String.valueOf(PAGE_SIZE) + " OFFSET ?";
		// Pages start at 0, so pageNo 2 gives offset 40, which is rows 41 to 60 in id order.
		params = new String[] { String.valueOf(pageNo * PAGE_SIZE) };

		try {
			rs = mDatabase.rawQuery(sql, params);
		} catch (Exception e) {
			Log.e("DatabaseHelper", e.toString());
			return null;
		}
		ArrayList<EntityInfo> list = new ArrayList<EntityInfo>();
		while (rs.moveToNext()) {
			EntityInfo info = new EntityInfo(rs, true);
			list.add(info);
		}
		rs.close();
		return list;
	}

	/**
	 * 朝代数据类
	 *
	 */
	public class DynastyInfo {
		public long Id;
		public String Name;
		public String Age;

		public DynastyInfo(Cursor rs) {
			Id = rs.getInt(0);
			Name = rs.getString(1);
			Age = rs.getString(2);
		}
	}

	/**
	 * 获取朝代列表
	 * @return 朝代列表
	 */
	public ArrayList<DynastyInfo> getDynasty() {
		Cursor rs;
		String sql;
		String[] params;

		sql = "SELECT id, name, time_slice FROM dynasty ORDER BY id";
		params = null;

		try {
			rs = mDatabase.rawQuery(sql, params);
		} catch (Exception e) {
			return null;
		}
		ArrayList<DynastyInfo> list = new ArrayList<DynastyInfo>();
		while (rs.moveToNext()) {
			DynastyInfo info = new DynastyInfo(rs);
			list.add(info);
		}
		rs.close();
		return list;
	}
	
	/**
	 * 获取某个朝代下的典故列表
	 * @param dynastyId 朝代id
	 * @return 典故列表
	 */
	public ArrayList<EntityInfo> getEntityByDynastyId(long dynastyId) {
		Cursor rs;
		String sql;
		String[] params;

		// Without LIMIT or ORDER BY, every entry of the dynasty comes back in whatever order
		// SQLite yields.
		sql = "SELECT id, topic FROM entity WHERE type=0 AND dynasty_id = ?";
		params = new String[] { String.valueOf(dynastyId) };

		try {
			rs = mDatabase.rawQuery(sql, params);
		} catch (Exception e) {
			return null;
		}
		ArrayList<EntityInfo> list = new ArrayList<EntityInfo>();
		while (rs.moveToNext()) {
			EntityInfo info = new EntityInfo(rs, true);
			list.add(info);
		}
		rs.close();
		return list;

	}
}
