/*
 * Wraps one SQLiteDatabase, opened by name through an inner SQLiteOpenHelper. It runs raw SQL
 * strings and turns query cursors into PubData. open has to run before the query and write
 * methods, since they all use mSQLiteDatabase. The database name is a static field, shared by all
 * instances and read by the helper's constructor. backupDb and returnDb copy the whole database
 * directory to and from a DBBACK folder under FileHelper.getSystemPath.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;

import java.io.File;

public class SqliteBase {
	private Context mContext = null;
	private static String mDbName = "";
	public boolean mOpened = false;
	
	private DatabaseHelper mDatabaseHelper = null;
	protected SQLiteDatabase mSQLiteDatabase = null;;
	private boolean mIsTransaction = false;
	
	private  int DB_VERSION = 1;
	
	public SqliteBase(Context context) {
		mContext = context;
		// The helper's version is the app's version code, so each new app version makes
		// SQLiteOpenHelper call onUpgrade. That method is empty, so no schema change is made by
		// this class.
		DB_VERSION = StaticFuncs.getSystemVersionCode(mContext);
	}
	
	/**
	 * 备份数据库
	 */
	public boolean backupDb() {
		// Runs only when FileHelper reports an SD card. It copies every file in the directory that
		// holds main.db, not just main.db. mkdir creates only the last path element.
		if (!FileHelper.existSDCard()) 
			return false;
		
		String path = FileHelper.getSystemPath(mContext) + "DBBACK";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdir();
		}
		String dirFrom = mContext.getDatabasePath("main.db").getParent();
		return FileHelper.copyFileList(dirFrom, path);
	}
	
	/**
	 * 还原数据库
	 */
	public boolean returnDb() {
		// A missing DBBACK folder returns true, so nothing to restore counts as success. After a
		// successful copy, the backup files and then the folder are deleted, so a backup is
		// restored once. A failed folder delete is only logged.
		boolean rest = false;
		if (!FileHelper.existSDCard())
			return rest;
		
		String path = FileHelper.getSystemPath(mContext) + "DBBACK";
		File f = new File(path);
		if (!f.exists()) {
			return true;
		}
		String dirFrom = path;
		String dirTo = mContext.getDatabasePath("main.db").getParent();
		rest = FileHelper.copyFileList(dirFrom, dirTo);
		
		if (rest) {
			File[] backFiles = f.listFiles();
			if (backFiles != null) {
				for (File backFile : backFiles) {
					backFile.delete();
				}
			}
			if (!f.delete()) {
				Log.d("KKK", path +" del fail.");
			}
		}
		
		return rest;
	}
	/**
	 * 打开数据库
	 */
	public void open(String dbName) throws SQLException {
		// A new name closes the open database first. mDbName is set before the helper is built
		// because the helper's constructor reads it. The same name reopens only when the database
		// is closed.
		if (dbName != mDbName) {
			if (mOpened) {
				mSQLiteDatabase.close();
			}
			mDbName = dbName;
			mDatabaseHelper = new DatabaseHelper(mContext);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		} else {
			if (!mOpened) {
				mDatabaseHelper = new DatabaseHelper(mContext);
				mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
		mOpened = true;
	}
	
	public void close() throws SQLException {
		if (mSQLiteDatabase.isOpen())
			mSQLiteDatabase.close();
		mOpened = false;
	}
	
	public void startTrans() {
		mSQLiteDatabase.beginTransaction();
		mIsTransaction = true;
	}
	
	/**
	 * Does nothing unless startTrans set the flag. Calling setTransactionSuccessful before
	 * endTransaction is what keeps the changes.
	 */
	public void commit() {
		if (mIsTransaction) {
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
			mIsTransaction = false;
		}
	}
	
	public void rollback() {
		// Ending the transaction without marking it successful makes SQLite discard every change
		// made since beginTransaction.
		mSQLiteDatabase.endTransaction();
		mIsTransaction = false;
	}
	
	public void exec(String sqlstr) throws SQLException {
		mSQLiteDatabase.execSQL(sqlstr);
	}
	
	public void insert(String sqlstr) throws SQLException {
		mSQLiteDatabase.execSQL(sqlstr);
	}
	
	public void update(String sqlstr) throws SQLException {
		mSQLiteDatabase.execSQL(sqlstr);
	}
	
	public void delete(String sqlstr) throws SQLException {
		mSQLiteDatabase.execSQL(sqlstr);
	}
	
	/**
	 * Reads column 0 of the first row. No rows gives -1, which is the same result as a stored -1.
	 */
	public int getOneInt(String sqlstr) throws SQLException {
		Cursor cursor = getDatas(sqlstr);
		int i;
		if (cursor.getCount() == 0) {
			cursor.close();
			return -1;
		} 
		cursor.moveToFirst();
		i = cursor.getInt(0);
		cursor.close();
		return i;
	}
	
	/**
	 * Reads column 0 of the first row, and returns "" when the query yields no rows.
	 */
	public String getOneString(String sqlstr) throws SQLException {
		Cursor cursor = getDatas(sqlstr);
		String s;
		if (cursor.getCount() == 0) {
			cursor.close();
			return "";
		} 
		cursor.moveToFirst();
		s = cursor.getString(0);
		cursor.close();
		return s;
	}
	
	/**
	 * The caller gets an open cursor and has to close it, as the helpers in this class do.
	 */
	public Cursor getDatas(String sqlstr) throws SQLException {
		Cursor cursor = mSQLiteDatabase.rawQuery(sqlstr, null);
		return cursor;
	}
	
	public PubData select(String sqlstr) throws SQLException {
		String headStr = "", valueStr = "";
		
		Cursor cursor = getDatas(sqlstr);
		// Columns id and name with rows (1,a) and (2,b) give header "#*RESULT=2#|id#|name#*" and
		// values "#*2#|1#|a#|2#|b#*". With zero rows the value string stays "#*0" with no closing
		// "#*". With zero columns both strings stay "".
		int rows = cursor.getCount();
		int cols = cursor.getColumnCount();
		
		// build the "#*RESULT=cols#|name...#*" header and "#*rows#|value...#*" body
		for (int i = 0; i < cols; i++) {
			if (i == 0) {
				headStr = "#*" + "RESULT=" + cols;
				valueStr = "#*" + rows;
			}
			headStr += "#|" + cursor.getColumnName(i);
			if (i == cols - 1) headStr += "#*";
		}
		
		for (int i = 0; i < rows; i++) {
			cursor.moveToPosition(i);
			for (int j = 0; j < cols; j++) {
				valueStr += "#|" + cursor.getString(j);
			}
			if (i == rows - 1) valueStr += "#*";
		}
		
		cursor.close();
		
		PubData resData = new PubData(headStr, valueStr);
		resData.ParseValue();
		
		return resData;
	}
	
	/**
	 * onCreate and onUpgrade are empty, so the helper only opens or creates the file named by
	 * mDbName at DB_VERSION.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, mDbName, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int olderVersion, int newVersion) {
			
		}

	}
	
}
