/*
 * Wraps the users table behind a DBHelper: the constructor opens a writable database, add inserts
 * a username and password, update changes the password of rows with a given username, and
 * queryCursor returns every row, or null when the table is empty.
 */
package com.calrevel.tifdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 说明：对users数据表操作的类
 */
public class UsersDAO{
	private DBHelper Helper;
	private SQLiteDatabase db;

	public UsersDAO(Context context){
		Helper = new DBHelper(context);
		db = Helper.getWritableDatabase();
	}

	/**
	 * 注册
	 * @param username
	 * @param password
	 */
	public void add(String username,String password){
		// Values are bound through the placeholders in order, so username fills the first ? and
		// password the second.
		String sql = "insert into users (username,password) values (?,?)";
		db = Helper.getWritableDatabase();
		db.execSQL(sql, new Object[]{username, password});
	}
	
	/**
	 * 修改密码
	 * @param username
	 * @param password
	 */
	public void update(String username,String password){
		String sql = "update users set password=? where username=?";
		db = Helper.getWritableDatabase();
		// The arguments are passed password first because the password placeholder comes before
		// the username one in the SQL.
		db.execSQL(sql, new Object[]{password, username});
	}
	
	/**
	 * 查询用户名和密码，无数据时返回null
	 */
	public Cursor queryCursor() {
		db = Helper.getWritableDatabase();
		Cursor cursor =  db.rawQuery("select * from users", null);
		// An empty result is closed here, so a caller gets null instead of an empty cursor and
		// must close any non-null cursor itself.
		if(cursor.getCount()<=0){
			cursor.close();
			cursor = null;
		}
		return cursor;
	}
	
}
