/*
 * Adds income item names to the initems table, which DBHelper seeds with built-in names, and reads
 * them back as plain strings.
 */
package com.calrevel.tifdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrevel.tifmodel.Initems;

import java.util.ArrayList;

public class InitemsDAO {
	private DBHelper Helper;
	private SQLiteDatabase db;


	public InitemsDAO(Context context) {
		Helper = new DBHelper(context);
		db = Helper.getWritableDatabase();
	}

	/**
	 * Inserts one name with its class; the id comes from the autoincrement key.
	 */
	public void add(Initems initems) {
		String sql = "insert into initems (inname,iclass) values (?,?)";
		db = Helper.getWritableDatabase();
		Log.i("inname", initems.getInitem().toString());
		Log.i("iclass", initems.getInclass().toString());
		db.execSQL(sql, new Object[] { initems.getInitem(), initems.getInclass()});
	}
	/**
	 * Returns the inname of every row, seeded and added alike; an empty table gives an empty list.
	 */
	public ArrayList<String> getinitems() {
		ArrayList<String> initems = new ArrayList<String>();
		db = Helper.getWritableDatabase();
		String sql = "select * from initems";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			initems.add(cursor.getString(cursor.getColumnIndex("inname")));
		}
		cursor.close();
		return initems;
	}
	/**
	 * Falls back to 0 if the count query yields no row.
	 */
	public long getcount() {
		db = Helper.getWritableDatabase();
		String sql = "select count(id) from initems";
		Cursor cursor = db.rawQuery(sql, null);
		long count = 0;
		if (cursor.moveToNext())
			count = cursor.getLong(0);
		cursor.close();
		return count;
	}
}
