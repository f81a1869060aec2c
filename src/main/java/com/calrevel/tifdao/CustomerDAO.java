/*
 * Reads and writes the customer table, one name and phone number per row, through the schema that
 * DBHelper creates. Each call opens the database handle again before running its statement.
 */
package com.calrevel.tifdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrevel.tifmodel.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerDAO {
	private DBHelper Helper;
	private SQLiteDatabase db;


	public CustomerDAO(Context context) {
		Helper = new DBHelper(context);
		db = Helper.getWritableDatabase();
	}

	/**
	 * Inserts a new row; the id comes from the autoincrement key, so the object's id is ignored
	 * here.
	 */
	public void add(Customer customer) {
		String sql = "insert into customer (username,tel) values (?,?)";
		db = Helper.getWritableDatabase();
		Log.i("username", customer.getUsername().toString());
		Log.i("tel", customer.getTel().toString());
		db.execSQL(sql, new Object[] { customer.getUsername(), customer.getTel()});
	}
	/**
	 * Updates name and phone of the row whose id matches; no matching row means no change.
	 */
	public void update(Customer customer) {
		String sql = "update customer set username=?,tel=? where id=?";
		db = Helper.getWritableDatabase();
		db.execSQL(sql, new Object[] { customer.getUsername(), customer.getTel(),customer.getId()});
	}
	/**
	 * Returns null for an empty table; otherwise the open cursor belongs to the caller, who must
	 * close it.
	 */
	public Cursor queryCursor() {
		db = Helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from customer", null);
		Log.i("cursor", String.valueOf(cursor.getCount()));
		if (cursor.getCount() <= 0){
			cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * limit ?,? is offset then row count, so (0, 15) yields up to the first fifteen rows; only
	 * username and tel are read into each object.
	 */
	public List<Customer> getScrollData(int offset, int maxResult) {
		List<Customer> customers = new ArrayList<Customer>();
		db = Helper.getWritableDatabase();
		String sql = "select * from customer limit ?,?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(offset), String.valueOf(maxResult)});
		while (cursor.moveToNext()) {
			customers.add(new Customer(cursor.getString(cursor.getColumnIndex("username")),cursor.getString(cursor.getColumnIndex("tel"))));
		}
		cursor.close();
		return customers;
	}
	/**
	 * Collects the username column of every row into a new list, which is empty when there are no
	 * customers.
	 */
	public List<String> getCusname() {
		List<String> customers = new ArrayList<String>();
		db = Helper.getWritableDatabase();
		String sql = "select * from customer";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			customers.add(cursor.getString(cursor.getColumnIndex("username")));
		}
		cursor.close();
		return customers;
	}

	/**
	 * Falls back to 0 when the count query yields no row.
	 */
	public long getcount() {
		db = Helper.getWritableDatabase();
		String sql = "select count(id) from customer";
		Cursor cursor = db.rawQuery(sql, null);
		long count = 0;
		if (cursor.moveToNext())
			count = cursor.getLong(0);
		cursor.close();
		return count;
	}
}
