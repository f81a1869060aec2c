/*
 * Reads and writes the business table, one name and phone number per row, through the schema that
 * DBHelper creates. Each call opens the database handle again before running its statement.
 */
package com.calrevel.tifdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrevel.tifmodel.Business;

import java.util.ArrayList;
import java.util.List;

public class BusinessDAO {
	private DBHelper Helper;
	private SQLiteDatabase db;


	public BusinessDAO(Context context) {
		Helper = new DBHelper(context);
		db = Helper.getWritableDatabase();
	}

	/**
	 * Inserts a new row; the id comes from the table's autoincrement key, so the object's id is
	 * not used here.
	 */
	public void add(Business business) {
		String sql = "insert into business (username,tel) values (?,?)";
		db = Helper.getWritableDatabase();
		Log.i("username", business.getUsername().toString());
		Log.i("tel", business.getTel().toString());
		db.execSQL(sql, new Object[] { business.getUsername(), business.getTel()});
	}
	/**
	 * Rewrites name and phone of the row whose id matches; if no row matches, nothing changes.
	 */
	public void update(Business business) {
		String sql = "update business set username=?,tel=? where id=?";
		db = Helper.getWritableDatabase();
		db.execSQL(sql, new Object[] { business.getUsername(), business.getTel(),business.getId()});
	}
	/**
	 * Null stands for an empty table; a returned cursor is still open and the caller must close
	 * it.
	 */
	public Cursor queryCursor() {
		db = Helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from business", null);
		Log.i("cursor", String.valueOf(cursor.getCount()));
		if (cursor.getCount() <= 0){
			cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * SQLite reads limit a,b as offset a and row count b, so (20, 10) returns at most ten rows
	 * after skipping twenty; only username and tel are read into each object.
	 */
	public List<Business> getScrollData(int offset, int maxResult) {
		List<Business> businesss = new ArrayList<Business>();
		db = Helper.getWritableDatabase();
		String sql = "select * from business limit ?,?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(offset), String.valueOf(maxResult)});
		while (cursor.moveToNext()) {
			businesss.add(new Business(cursor.getString(cursor.getColumnIndex("username")),cursor.getString(cursor.getColumnIndex("tel"))));
		}
		cursor.close();
		return businesss;
	}
	/**
	 * Collects the username column of every row; an empty table gives an empty list.
	 */
	public List<String> getBusname() {
		List<String> businesss = new ArrayList<String>();
		db = Helper.getWritableDatabase();
		String sql = "select * from business";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			businesss.add(cursor.getString(cursor.getColumnIndex("username")));
		}
		cursor.close();
		return businesss;
	}

	/**
	 * Falls back to 0 if the count query yields no row.
	 */
	public long getcount() {
		db = Helper.getWritableDatabase();
		String sql = "select count(id) from business";
		Cursor cursor = db.rawQuery(sql, null);
		long count = 0;
		if (cursor.moveToNext())
			count = cursor.getLong(0);
		cursor.close();
		return count;
	}
}
