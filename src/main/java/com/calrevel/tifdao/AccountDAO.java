/*
 * Stores account entries (date, main, target, pay mode, signed amount, note) in the account table
 * and answers totals and lists over them. Amounts share one income column: positive values count
 * as income and negative ones as outlay, so each sum method comes as a >0 and <0 pair, and outlay
 * totals come back negative. Periods are picked by comparing a leading substring of the date text:
 * 8 characters for year and month, 5 for a year, and 11 for the today and range methods. The
 * queryyear, querymonth and queryyearmonth lists return prefixes of the same lengths that the sum
 * methods take as arguments.
 */
package com.calrevel.tifdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrevel.tifmodel.Account;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AccountDAO {
	private DBHelper Helper;
	/**
	 * Set by the constructor and reassigned by every method that calls getWritableDatabase again;
	 * the sum and list methods use whatever handle is held here.
	 */
	private SQLiteDatabase db;

	public AccountDAO(Context context) {
		Helper = new DBHelper(context);
		db = Helper.getWritableDatabase();
	}

	/**
	 * The account's fields are bound as arguments in column order; balance is not written, so it
	 * stays NULL for new rows.
	 */
	public void add(Account account) {
		String sql = "insert into account (date,amain,target,apaymode,income,note) values (?,?,?,?,?,?)";
		db = Helper.getWritableDatabase();
		db.execSQL(sql, new Object[] { account.getDate(), account.getAmain(), account.getTarget(),
				account.getApaymode(),account.getIncome(), account.getNote()});
	}
	/**
	 * Returns null instead of an empty cursor, so callers test for null rather than for a count; a
	 * non-null cursor is left open and the caller must close it.
	 */
	public Cursor queryCursor() {
		db = Helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from account", null);
		Log.i("cursor", String.valueOf(cursor.getCount()));
		if (cursor.getCount() <= 0){
			cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * name is compared with the first 8 characters of date; rows come back in date order, and the
	 * same null-or-open-cursor contract as queryCursor applies.
	 */
	public Cursor queryCursorbydate(String name) {
		db = Helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from account where substr(date,1,8)=? order by date", new String[] { name });
		Log.i("cursor", String.valueOf(cursor.getCount()));
		if (cursor.getCount() <= 0){
			cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * count(id) produces one row, so the fallback of 0 only applies if the query yields none.
	 */
	public long getcount() {
		db = Helper.getWritableDatabase();
		String sql = "select count(id) from account";
		Cursor cursor = db.rawQuery(sql, null);
		long count = 0;
		if (cursor.moveToNext())
			count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	/**
	 * Sums every positive amount and rounds the total to two decimals by formatting it and parsing
	 * it back. Locale.US symbols keep the decimal point a dot, which Double.parseDouble needs. For
	 * 1234.567 the text is "1234.57"; for 0.5 the pattern gives ".50", which still parses to 0.5.
	 */
	public double queryincome(){
		double parseDouble = 0;
		String sql = "select sum(income) from account where income>0";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * Same rounding as queryincome, over rows with a negative amount, so the result is zero or
	 * negative: entries of -20 and -5.5 give -25.5.
	 */
	public double queryoutlay(){
		double parseDouble = 0;
		String sql = "select sum(income) from account where income<0";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * day is matched against the first 11 characters of date, and only positive amounts are
	 * summed.
	 */
	public double queryincometoday(String day){
		double parseDouble = 0;
		String sql = "select sum(income) from account where substr(date,1,11)=? and income>0";
		Cursor cursor = db.rawQuery(sql, new String[] { day });
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * Counterpart of queryincometoday, summing only negative amounts.
	 */
	public double queryoutlaytoday(String day){
		double parseDouble = 0;
		String sql = "select sum(income) from account where substr(date,1,11)=? and income<0";
		Cursor cursor = db.rawQuery(sql, new String[] { day });
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	// The length of day selects the period: year+month (8), year (5) or month of the current year (3)
	public double queryincomenew(String day){
		double parseDouble = 0;
		Cursor cursor = null;
		if(day.length()==8){
			String sql = "select sum(income) from account where substr(date,1,8)=? and income>0";
			cursor = db.rawQuery(sql, new String[] { day });
		}
		if(day.length()==5){
			String sql = "select sum(income) from account where substr(date,1,5)=? and income>0";
			cursor = db.rawQuery(sql, new String[] { day });
		}
		if(day.length()==3){
			// The year pattern formats to four digits plus one literal character, five in all;
			// adding a 3-character day makes an 8-character parameter, which matches
			// substr(date,1,8).
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");// 设置日期格式
		    String date = sdf.format(Calendar.getInstance().getTime());
			String sql = "select sum(income) from account where substr(date,1,8)=? and income>0";
			cursor = db.rawQuery(sql, new String[] { date+day });
		}
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * Mirror of queryincomenew for negative amounts, with the same three prefix lengths.
	 */
	public double queryoutlaynew(String day){
		double parseDouble = 0;
		Cursor cursor = null;
		if(day.length()==8){
			String sql = "select sum(income) from account where substr(date,1,8)=? and income<0";
			cursor = db.rawQuery(sql, new String[] { day });
		}
		if(day.length()==5){
			String sql = "select sum(income) from account where substr(date,1,5)=? and income<0";
			cursor = db.rawQuery(sql, new String[] { day });
		}
		if(day.length()==3){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");// 设置日期格式
		    String date = sdf.format(Calendar.getInstance().getTime());
			String sql = "select sum(income) from account where substr(date,1,8)=? and income<0";
			cursor = db.rawQuery(sql, new String[] { date+day });
		}
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * Takes an 8-character prefix directly, like the length-8 branch of queryincomenew.
	 */
	public double queryincome(String day){
		double parseDouble = 0;
		String sql = "select sum(income) from account where substr(date,1,8)=? and income>0";
		Cursor cursor = db.rawQuery(sql, new String[] { day });
		if(cursor.moveToNext())
		{
			
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	public double queryoutlay(String day){
		double parseDouble = 0;
		String sql = "select sum(income) from account where substr(date,1,8)=? and income<0";
		Cursor cursor = db.rawQuery(sql, new String[] { day });
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * Inclusive range over the 11-character prefix. The comparison is textual, so both bounds must
	 * be laid out like the stored prefix for the order to follow the calendar.
	 */
	public double queryincome(String date1,String date2){
		double parseDouble = 0;
		String sql = "select sum(income) from account where  substr(date,1,11)>=? and substr(date,1,11)<=? and income>0";
		Cursor cursor = db.rawQuery(sql, new String[] { date1,date2 });
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * Range counterpart for negative amounts; the same textual bounds apply.
	 */
	public double queryoutlay(String date1,String date2){
		double parseDouble = 0;
		String sql = "select sum(income) from account where substr(date,1,11)>=? and substr(date,1,11)<=? and income<0";
		Cursor cursor = db.rawQuery(sql, new String[] { date1,date2 });
		if(cursor.moveToNext())
		{
			DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
			parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
		}
		cursor.close();
		return parseDouble;
	}
	/**
	 * Returns each distinct 5-character prefix, or null when the table is empty. The array is
	 * sized from the cursor count before filling, so it holds exactly one entry per returned row.
	 */
	public String[] queryyear(){
		String[] year = null;
		String sql = "select distinct substr(date,1,5) from account order by date";
		Cursor cursor = db.rawQuery(sql, null);
		int k=0;
		year= new String[cursor.getCount()];
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext()){
				year[k]=cursor.getString(0);
				k++;
			}
		}
		else{
			cursor.close();
			return null;
		}
		cursor.close();
		return year;
	}
	public String[] querymonth(){
		String[] month = null;
		// Takes characters 6 to 8 of the 8-character prefix, the 3-character tail that the
		// length-3 branch of queryincomenew expects; distinct over this tail merges equal tails
		// from different years.
		String sql = "select distinct substr((substr(date,1,8)),6,8) from account order by date";
		Cursor cursor = db.rawQuery(sql, null);
		int k=0;
		month= new String[cursor.getCount()];
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext()){
				month[k]=cursor.getString(0);
				k++;
			}
		}
		else{
			cursor.close();
			return null;
		}
		cursor.close();
		return month;
	}	
	public String[] queryyearmonth(){
		String[] month = null;
		// Distinct 8-character prefixes, newest first because of the descending order; null when
		// there are no rows.
		String sql = "select distinct (substr(date,1,8)) from account order by date DESC";
		Cursor cursor = db.rawQuery(sql, null);
		int k=0;
		month= new String[cursor.getCount()];
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext()){
				month[k]=cursor.getString(0);
				k++;
			}
		}
		else{
			cursor.close();
			return null;
		}
		cursor.close();
		return month;
	}
	/**
	 * For one 5-character year prefix, sums the amounts of each target name in items, mixing
	 * positive and negative rows. An aggregate without group by returns one row, so every item
	 * gets an entry, and a repeated name only overwrites its key with the same total.
	 */
	public HashMap<String, Double> queryitemsmoney(String date,List<String> items){
		HashMap<String, Double> itemsmoney = new HashMap<String, Double>();
		double parseDouble = 0;
		Cursor cursor = null;
		for (int i=0;i<items.size(); i++) {
			String sql = "select sum(income) from account where substr(date,1,5)=? and target=?";
			// The previous item's cursor is closed before the next query replaces it; the last one
			// is closed after the loop.
			if (cursor != null)
				cursor.close();
			cursor = db.rawQuery(sql, new String[] { date,items.get(i)});
			if(cursor.moveToNext())
			{
				DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
				parseDouble= Double.parseDouble(df.format(cursor.getDouble(0)));
				itemsmoney.put(items.get(i), parseDouble);
			}	
		}
		if (cursor != null) {
			cursor.close();
		}
		return itemsmoney;
	}	
}
