/*
 * Creates and upgrades the SQLite database that the DAO classes share: each DAO builds its own
 * DBHelper and opens the database through it. onCreate builds eight tables from the column
 * constants and seeds the income and outlay item tables with built-in names. Raising DB_VERSION
 * makes the framework call onUpgrade, which rebuilds the account table while keeping its rows and
 * recreates the item, pay-mode and pay-main tables from scratch.
 */
package com.calrevel.tifdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "tifmoney";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version of the database.
	 */
	private static final int DB_VERSION = 7;

	private static final String USERS = "users";
	
	private static final String UID = "id";
	
	private static final String USERNAME = "username";

	
	private static final String PASSWORD = "password";

	
	private static final String CUSTOMER = "customer";
	

	
	private static final String CID = "id";
	
	private static final String CNAME = "username";

	
	private static final String CTEL = "tel";

	
	private static final String BUSINESS = "business";
	

	
	private static final String BID = "id";
	
	private static final String BNAME = "username";

	
	private static final String BTEL = "tel";

	
	private static final String ACCOUNT = "account";
	

	
	private static final String AID = "id";
	
	private static final String ADATE = "date";

	
	private static final String AMAIN = "amain";
	
	private static final String ATARGET = "target";

	
	private static final String APAYMODE = "apaymode";

	
	private static final String AINCOME = "income";
	
	private static final String ABALANCE = "balance";
	
	private static final String ANOTE = "note";

	
	private static final String OCLASS = "oclass";
	
	private static final String OID = "id";
	
	private static final String OITEMS = "outitems";
	
	private static final String ONAME = "outname";

	
	private static final String PMODE = "paymode";
	
	private static final String PID = "id";
	
	private static final String PNAME = "payname";
	
	private static final String PMAIN = "paymain";
	
	private static final String MID = "id";
	
	private static final String MNAME = "mainname";

	
	private static final String ICLASS = "iclass";
	
	private static final String IID = "id";
	
	private static final String IITEMS = "initems";
	
	private static final String INAME = "inname";
	private static final String TABLE_OITEMS = "create table "+OITEMS+" ( "+OID+" integer primary key autoincrement, "+ONAME+" text not null, "+OCLASS+" text not null);";
	private static final String TABLE_IITEMS = "create table "+IITEMS+" ( "+IID+" integer primary key autoincrement, "+INAME+" text not null, "+ICLASS+" text not null);";
	private static final String TABLE_USERS = "create table "+ USERS + " ( "+ UID +" integer primary key autoincrement, "+ USERNAME +" text not null, "+ PASSWORD +" text not null);";
	private static final String TABLE_PMODE = "create table "+PMODE+" ( "+PID+" integer primary key autoincrement, "+PNAME+" text not null );";
	private static final String TABLE_PMAIN = "create table "+PMAIN+" ( "+MID+" integer primary key autoincrement, "+MNAME+" text not null );";
	/**
	 * The name column is required while the phone column may be NULL; the same holds for the
	 * business table.
	 */
	private static final String TABLE_CUSTOMER = "create table "+ CUSTOMER +" ( "+CID+" integer primary key autoincrement, "+ CNAME +" text not null, "+ CTEL +" text);";
	private static final String TABLE_BUSINESS = "create table "+ BUSINESS +" ( "+BID+" integer primary key autoincrement, "+ BNAME +" text not null, "+ BTEL +" text);";
	/**
	 * income holds signed amounts, which AccountDAO sums as income when positive and as outlay
	 * when negative; balance is created here but AccountDAO.add never fills it.
	 */
	private static final String TABLE_ACCOUNT = "create table " + ACCOUNT + " ( "+AID+" integer primary key autoincrement, "+ADATE+" text not null,"+AMAIN+" text, "+ATARGET+" text, "+APAYMODE+" text,"+AINCOME+" real,"+ABALANCE+" real,"+ANOTE+" string);";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet; the tables are created before
	 * Insertdata, which needs outitems and initems to exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_USERS);
		db.execSQL(TABLE_CUSTOMER);
		db.execSQL(TABLE_BUSINESS);
		db.execSQL(TABLE_ACCOUNT);
		db.execSQL(TABLE_OITEMS);
		db.execSQL(TABLE_IITEMS);
		db.execSQL(TABLE_PMODE);
		db.execSQL(TABLE_PMAIN);
		Insertdata(db);
	}
	/**
	 * Seeds one row per built-in name with an empty class. The names are spliced into the SQL as
	 * quoted literals, so any name added here must not contain a single quote.
	 */
	public void Insertdata(SQLiteDatabase db){
		String[] oitem = new String[]{"餐费零食","超市网购","日常用品","水电气","房租物业","维修","交通路费","通讯网络","休闲聚会","旅游度假","书报杂志","衣服裤子","鞋帽箱包","化妆品","人情往来","医疗保健","金融保险","丢失损失"};
		String[] iitem = new String[]{"工资收入","销售收入","投资理财","人情礼金"}; 
		  for(int i=0; i<oitem.length; i++){
		       String OUTITEMS = "insert into "+OITEMS+" ("+ONAME+","+OCLASS+") values ('"+oitem[i]+"','');";
		       db.execSQL(OUTITEMS);
		  }
		  for(int i=0; i<iitem.length; i++){
		       String INITEMS = "insert into "+IITEMS+" ("+INAME+","+ICLASS+") values ('"+iitem[i]+"','');";
		       db.execSQL(INITEMS);
		  }
	}
	/**
	 * The same rebuild runs whatever the old version was, since oldVersion and newVersion are not
	 * consulted.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Renaming keeps the old rows aside while a fresh account table with the current layout is
		// created under the original name.
		String TABLEREN_TEMP_ACCOUNT = "alter table "+ACCOUNT+" rename to _temp_"+ACCOUNT;
		// Every column the old table has is copied across; columns it lacks start empty.
		Cursor cursor = db.rawQuery("select * from "+ACCOUNT+" limit 0", null);
		// The column list is read before the rename runs, e.g.
		// "id,date,amain,target,apaymode,income,note" for a table without balance; copying by name
		// lets the new table add columns.
		String columns = TextUtils.join(",", cursor.getColumnNames());
		cursor.close();
		String INSERT_DATA = "insert into "+ACCOUNT+" ("+columns+") SELECT "+columns+" FROM _temp_"+ACCOUNT;
		String DROP_ACCOUNT = "drop table _temp_"+ACCOUNT;
		// Order matters: the rename must precede the recreate, and the copy must finish before the
		// temp table is dropped.
		db.execSQL(TABLEREN_TEMP_ACCOUNT);
		db.execSQL("drop table if exists " + ACCOUNT);
		// The item and pay tables are dropped with their rows, and only the built-in items come
		// back through Insertdata; users, customer and business are left untouched.
		db.execSQL("drop table if exists " + OITEMS);
		db.execSQL("drop table if exists " + IITEMS);
		db.execSQL("drop table if exists " + PMODE);
		db.execSQL("drop table if exists " + PMAIN);
		db.execSQL(TABLE_ACCOUNT);
		db.execSQL(TABLE_OITEMS);
		db.execSQL(TABLE_IITEMS);
		db.execSQL(TABLE_PMODE);
		db.execSQL(TABLE_PMAIN);
		db.execSQL(INSERT_DATA);
		db.execSQL(DROP_ACCOUNT);
		Insertdata(db);
	}
}
