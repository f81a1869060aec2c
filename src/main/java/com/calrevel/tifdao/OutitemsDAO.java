/*
 * Adds outlay item names to the outitems table, which DBHelper seeds with built-in names, and
 * reads them back as plain strings.
 */
package com.calrevel.tifdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrevel.tifmodel.Outitems;

import java.util.ArrayList;
import java.util.List;

public class OutitemsDAO {
	private DBHelper Helper;
	private SQLiteDatabase db;


	public OutitemsDAO(Context context) {
		Helper = new DBHelper(context);
		db = Helper.getWritableDatabase();
	}

	/**
	 * Inserts one name with its class; the id is assigned by the autoincrement key.
	 */
	public void add(Outitems outitems) {
		String sql = "insert into outitems (outname,oclass) values (?,?)";
		db = Helper.getWritableDatabase();
		Log.i("outname", outitems.getOutitem().toString());
		Log.i("oclass", outitems.getOutclass().toString());
		db.execSQL(sql, new Object[] { outitems.getOutitem(), outitems.getOutclass()});
	}
	/**
	 * Returns the outname of every row, seeded and added alike; an empty table gives an empty
	 * list.
	 */
	public List<String> getoutitems() {
		List<String> outitems = new ArrayList<String>();
		db = Helper.getWritableDatabase();
		String sql = "select * from outitems";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			outitems.add(cursor.getString(cursor.getColumnIndex("outname")));
		}
		cursor.close();
		return outitems;
	}
	/**
	 * Falls back to 0 if the count query yields no row.
	 */
	public long getcount() {
		db = Helper.getWritableDatabase();
		String sql = "select count(id) from outitems";
		Cursor cursor = db.rawQuery(sql, null);
		long count = 0;
		if (cursor.moveToNext())
			count = cursor.getLong(0);
		cursor.close();
		return count;
	}
}
