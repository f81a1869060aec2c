/*
 * Shows income and outlay totals for today, the current Monday-to-Sunday week and the current
 * month, read through AccountDAO, under a nine-tile grid that opens other screens or runs backup,
 * restore, Excel import and export, an update check and an about box. The date strings built once
 * in onCreate are reused by each later totals refresh, and the export file name is fixed there
 * too. onActivityResult repeats the totals queries when InputActivity returns with request code 2.
 * Export gathers rows per year-month with getlistdata into alldata, flattens them into
 * comma-joined lines and writes them with exportToExcel; import reads rows back with getExceldata
 * and adds each one as an Account. The back key is handled by onKeyUp and by onBackPressed, each
 * with a two-second double-press window.
 */
package com.calrevel.tifmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevel.tifdao.AccountDAO;
import com.calrevel.tifmodel.Account;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class MainActivity extends Activity {
	/**
	 * Reused for the week bounds: each step resets it to now before moving it to a weekday.
	 */
	private Calendar cal;
	/**
	 * Always two decimals, with integer digits only when nonzero: 12.5 becomes "12.50" and 0
	 * becomes ".00".
	 */
	private DecimalFormat df;
	/**
	 * Output is fixed-width: four year digits, 年, two month digits, 月, two day digits, 日. That is
	 * why substring(0, 8) yields the year and month.
	 */
	private SimpleDateFormat sdf;
	private AccountDAO accountDAO;
	private Account account;
	private TextView txdate1,txdate2,txdate3;
	
	private TextView txincome1,txincome2,txincome3;
	private TextView txoutlay1,txoutlay2,txoutlay3;
	private ImageButton imgbtn;
	
	/**
	 * date1 is today, date2a and date2b bound the current week, and date3 is the year-month
	 * prefix. All are in sdf's form.
	 */
	private String date1,date2a,date2b,date3;
	/**
	 * Filled from queryyearmonth on backup and export taps; null means no records exist.
	 */
	private String[] yearmonth;
	
	/**
	 * Parallel to texts: tile i shows images[i] with texts[i]. The click switch dispatches on the
	 * drawable id, so both arrays must stay aligned.
	 */
	private int[] images = null;
	private String[] texts;
	
	/**
	 * Fourteen digits, yyyyMMddHHmmss in GMT+8, taken once at creation. Every export during this
	 * activity's life uses the same file name.
	 */
	private String longtime;
	/**
	 * One inner list per year-month, rebuilt on each export tap.
	 */
	private List<List<HashMap<String, String>>> alldata;
	/**
	 * Holds the latest BackData task; its get() waits for that task's result string.
	 */
	private AsyncTask<String, Void, String> bakrec;
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long firstTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		txdate1 = (TextView)findViewById(R.id.txdata1);
		txdate2 = (TextView)findViewById(R.id.txdata2);
		txdate3 = (TextView)findViewById(R.id.txdata3);
		txincome1 = (TextView)findViewById(R.id.txincome1);
		txincome2 = (TextView)findViewById(R.id.txincome2);
		txincome3 = (TextView)findViewById(R.id.txincome3);
		txoutlay1 = (TextView)findViewById(R.id.txoutlay1);
		txoutlay2 = (TextView)findViewById(R.id.txoutlay2);
		txoutlay3 = (TextView)findViewById(R.id.txoutlay3);
		imgbtn = (ImageButton)findViewById(R.id.imgbtn);
		
		accountDAO = new AccountDAO(this);
		account = new Account();
		alldata = new ArrayList<List<HashMap<String,String>>>();
		cal = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyy年MM月dd日");
		df = new DecimalFormat("##.00");
		
		longtime = getYearMonthDayHourMinuteSecond(Calendar.getInstance().getTimeInMillis());
		// Formatted before cal is moved, so this is today.
		date1 = sdf.format(cal.getTime());
		
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTime(new Date());
		// With Monday as the week start, this moves cal to the Monday of the current week. On a
		// Sunday, that is the Monday six days earlier.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		date2a = sdf.format(cal.getTime()); //当前天所在周的开始日期
		
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTime(new Date());
		// 2 + 6 = 8 is past SATURDAY. The lenient Calendar counts it six days on from the week's
		// Monday, which gives that week's Sunday.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek()+6);
		date2b = sdf.format(cal.getTime()); //当前天所在周的结束日期
		
		// The first 8 characters are "yyyy年MM月". queryincome and queryoutlay get this single
		// argument for the month totals.
		date3 = date1.substring(0, 8); //当年当月
		
		////////////////////////今日收支m///////////////////////////
		String income1 = df.format(accountDAO.queryincometoday(date1));
		// Outlays are stored as negative amounts (getlistdata labels income < 0 as an outlay), so
		// Math.abs shows them as positive.
		String outlay1 = df.format(Math.abs(accountDAO.queryoutlaytoday(date1)));
		txdate1.setText(date1);
		txincome1.setText("收入:" +income1);
		txoutlay1.setText("支出:" + outlay1);
		
		////////////////////////本周收支m///////////////////////////
		String income2 = df.format(accountDAO.queryincome(date2a, date2b));
		String outlay2 = df.format(Math.abs(accountDAO.queryoutlay(date2a, date2b)));
		// The week label joins the Monday and Sunday strings with 至.
		txdate2.setText(date2a + "至" + date2b);
		txincome2.setText("收入:" +income2);
		txoutlay2.setText("支出:" + outlay2);
		
		////////////////////////本月收支m///////////////////////////
		String income3 = df.format(accountDAO.queryincome(date3));
		String outlay3 = df.format(Math.abs(accountDAO.queryoutlay(date3)));
		txdate3.setText(date3);
		txincome3.setText("收入:" +income3);
		txoutlay3.setText("支出:" + outlay3);
		
		
		imgbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 2 is matched in onActivityResult to refresh the three totals after
				// an entry.
				startActivityForResult(new Intent(MainActivity.this, InputActivity.class), 2);
			}
		});
		
		////////////////////////功能表格///////////////////////////
		images = new int[]{R.drawable.query, R.drawable.backup, R.drawable.restore, R.drawable.analysis, R.drawable.data_import,
				R.drawable.data_export,R.drawable.linearbar,R.drawable.update, R.drawable.about};
		
		// Tile captions, in the same order as images.
		texts = new String[]{"详细查询","数据备份","数据恢复","饼图分析","数据导入","数据导出","条图分析","检查更新","关于软件"};
		GridView gridview = (GridView) findViewById(R.id.gridview);
		
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Builds one map per tile, with keys matching the SimpleAdapter "from" array below.
		for (int i=0;i<images.length;i++)
		{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", images[i]);
		map.put("itemText", texts[i]);
		lstImageItem.add(map);
		}
		
		// Binds each map's itemImage and itemText to the views in R.layout.gridlist.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,R.layout.gridlist,
		new String[] { "itemImage","itemText" },
		new int[] { R.id.itemImage,R.id.itemText});
		gridview.setAdapter(saImageItems);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switches on the drawable id at the tapped position, not on the position itself.
				switch (images[position]) {
				case R.drawable.query:
					startActivity(new Intent(MainActivity.this, QueryActivity.class));
					break;
				case R.drawable.backup:   
					// Read on each tap, since entries, imports and restores change the months; null
					// means no months with records.
					yearmonth = accountDAO.queryyearmonth();
					if (yearmonth == null) { //收支表无数据时
						Toast.makeText(MainActivity.this, "您的系统里还没有数据，请先录入数据后再备份！",Toast.LENGTH_SHORT).show();
						break;
					}else{
						new AlertDialog.Builder(MainActivity.this)
	     				.setTitle("数据备份")
	     				.setMessage("为了您的数据安全和完整，请养成良好的数据备份习惯！点击确定即备份你的数据文件。")
	     				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// A single argument names the backup operation. get() then waits
								// on the UI thread until BackData finishes, and its result picks
								// the toast.
								bakrec = new BackData(MainActivity.this).execute("backupDatabase");
								try {
									if (bakrec.get()=="ok") {
										Toast.makeText(MainActivity.this, "数据备份成功！", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(MainActivity.this, "数据备份失败！", Toast.LENGTH_SHORT).show();
									}
								} catch (InterruptedException e) {
									// An interrupted or failed task only prints a stack trace; no
									// toast is shown.
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
							}
						}).show();
					}
					break;
				case R.drawable.restore:
					File exportDir = new File(Environment.getExternalStorageDirectory(), "com.calrevel");
					// Restore offers every entry in com.calrevel whose name does not contain ".xls",
					// keeping Excel exports out of the list.
					File[] files = exportDir.listFiles(new FileFilter() {
						public boolean accept(File pathname) {
							return !pathname.getName().toLowerCase().contains(".xls");
						}
					});
					// listFiles returns null when the folder is missing or unreadable. An empty
					// array then gives an empty picker instead of a crash.
					if (files == null) { //目录不存在时
						files = new File[0];
					}
					final String[] filelist = new String[files.length];
					// Slot 0 names the restore operation for BackData; slot 1 receives the chosen
					// file name when an item is tapped.
					final String[] resparm = new String[2];
					resparm[0] = "restroeDatabase";
					
					for (int i = 0; i < files.length; i++) {//转换成需要的数组类型
						File file = files[i];
						filelist[i] = file.getName();
					}
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
					dialog.setTitle("请选择需恢复的文件"); 
					dialog.setItems(filelist, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							resparm[1] = filelist[which];
							
							// Passes the operation and the file name together as the task's
							// varargs.
							bakrec = new BackData(MainActivity.this).execute(resparm);
							try {
								if (bakrec.get()=="ok") {
									Toast.makeText(MainActivity.this, "数据恢复成功！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(MainActivity.this, "数据恢复失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", null).show();
					break;
				case R.drawable.analysis:   
					startActivity(new Intent(MainActivity.this, AnalysisActivity.class));
					break;
				case R.drawable.data_import:
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					// Inflates the authorize layout so the dialog can read the code typed into its
					// EditText.
					final LinearLayout authlayout = (LinearLayout)inflater.inflate(R.layout.authorize, null);
					final EditText auth = (EditText)authlayout.findViewById(R.id.auth);
					new AlertDialog.Builder(MainActivity.this)
     				.setTitle("该功能需要您提供授权码")
     				.setView(authlayout)
     				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Only an exact, case-sensitive match of the typed text opens the file
							// picker; any other text just shows a refusal toast.
							if (auth.getText().toString().equals("AUTH_CODE_PLACEHOLDER")) {
								File datapath = new File(Environment.getExternalStorageDirectory(), "com.calrevel");
								File[] datafile = datapath.listFiles(new FileFilter() {
									public boolean accept(File pathname) {
										// This is the inverse of the restore filter. Only names
										// containing ".xls" in any letter case are listed, such as
										// the Exp_ files export writes.
										return pathname.getName().toLowerCase().contains(".xls");
									}
								});
								if (datafile == null) { //目录不存在时
									datafile = new File[0];
								}
								final String[] filelist1 = new String[datafile.length];
								for (int i = 0; i < datafile.length; i++) {
									File file = datafile[i];
									filelist1[i] = file.getName();
								}
								
								AlertDialog.Builder dialog1 = new AlertDialog.Builder(MainActivity.this);
								dialog1.setTitle("从EXCEL文件导入数据"); 
								dialog1.setItems(filelist1, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										// getExceldata returns null on any read error, which ends
										// the import with a failure toast before anything is
										// added.
										List<String[]> excelist = getExceldata(filelist1[which]);
										if (excelist == null) {
											Toast.makeText(MainActivity.this, "导入数据失败！", Toast.LENGTH_SHORT).show();
											return;
										}
										// Columns follow the export layout: 1 date, 3 target, 4
										// amount, 5 note. Column 0 (id) and column 2 (way) are
										// skipped. A non-numeric amount makes Double.valueOf
										// throw, and rows added before it stay added.
										for (int i = 0; i < excelist.size(); i++) {
											// The same Account object is refilled and passed to
											// add for every row.
											account.setDate(excelist.get(i)[1]);
											account.setTarget(excelist.get(i)[3]);
											account.setIncome(Double.valueOf(excelist.get(i)[4]));
											account.setNote(excelist.get(i)[5]);
											accountDAO.add(account);
										}
										Toast.makeText(MainActivity.this, "导入数据成功！", Toast.LENGTH_SHORT).show();
									}
								}).setNegativeButton("取消", null).show();
							}else{
								Toast.makeText(MainActivity.this, "你不可以使用这个功能", Toast.LENGTH_SHORT).show();
							}
						}
					}).show();
					
					break;
				case R.drawable.data_export:
					// Re-read on each tap so months added since the last export are included.
					yearmonth = accountDAO.queryyearmonth();
					if (yearmonth == null) {
						Toast.makeText(MainActivity.this, "您的系统里还没有数据，请先录入数据后再导出！",Toast.LENGTH_SHORT).show();
						break;
					}else{
						// Cleared first so repeated exports do not append the same months twice.
						alldata.clear();
						for (int i = 0; i < yearmonth.length; i++) {
							// One query per year-month, in the order queryyearmonth returned them.
							alldata.add(getlistdata(yearmonth[i]));
						}
						new AlertDialog.Builder(MainActivity.this)
	     				.setTitle("导出数据为EXCEL文件")
	     				.setMessage("导出的数据的文件位于外置存储设备，你可以将其复制至你的电脑进行查看。请确定是否要导出数据吗？")
	     				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Flattens alldata as it was at tap time into one comma-joined
								// line per record.
								List<String> list = new ArrayList<String>();
								for (int i = 0; i < alldata.size(); i++) {
									for (int j = 0; j < alldata.get(i).size(); j++) {
										// exportToExcel splits this line into at most 6 parts on
										// ','; a comma inside the note stays in the note. A null
										// note becomes "".
										String ss = alldata.get(i).get(j).get("id") + "," +alldata.get(i).get(j).get("date") + "," +
												alldata.get(i).get(j).get("way") + "," +alldata.get(i).get(j).get("target") + "," +
												alldata.get(i).get(j).get("income") + "," + (alldata.get(i).get(j).get("note") == null? "" : alldata.get(i).get(j).get("note")) ;
										list.add(ss);
									}
								}
								File path = new File(Environment.getExternalStorageDirectory(), "com.calrevel");
								// Creates the folder if it is missing; a folder that already
								// exists is left as is.
								path.mkdirs();
								// Written into com.calrevel as Exp_<longtime>.xls.
								File file = new File(path + "/Exp_" + longtime + ".xls");
								// Six headers, one per field in each joined line.
								String[] strArr = { "序号", "日期", "收支", "收支项目", "金额","备注" };

								// exportToExcel returns 0 on success and 1 when an exception was
								// caught.
								int resout = exportToExcel(file, list, "收入支出明细表", strArr);
								if (resout == 0) {
									Toast.makeText(MainActivity.this, "导出数据为EXCEL成功!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MainActivity.this, "导出数据为EXCEL失败!", Toast.LENGTH_SHORT).show();
								}
							}
						}).show();
					}
					break;
				case R.drawable.linearbar:
					startActivity(new Intent(MainActivity.this, LinearActivity.class));
					break;
				case R.drawable.update:
					// The update task runs only if some network reports CONNECTED.
					if (netStatus()) {
						new Update(MainActivity.this).execute();
					}else{
						Toast.makeText(MainActivity.this, "当前网络不可用，请先连接网络。", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.drawable.about:
					// The about content is built in code: the icon above a centered text block.
					LinearLayout layout = new LinearLayout(MainActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					TextView tv = new TextView(MainActivity.this);
					ImageView img = new ImageView(MainActivity.this);
					img.setImageResource(R.drawable.ic_launcher);
					// The version comes from getVerName, which gives "" if the package lookup
					// fails.
					tv.setText("个人日常收支小账本\nVersion:" + getVerName(MainActivity.this) + "\n个人开发，诸多不足，欢迎拍砖。\nhttp://www.notebook.example\nEmail：author@mail.example\n版权所有，欢迎使用\nCopyright 2015 All Rights Reserved\n");
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(16);
					LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.addView(img, pm);
					layout.addView(tv, pm);
					layout.setGravity(Gravity.CENTER);
					
					TextView title = new TextView(MainActivity.this);
					title.setText("随时记个人小账本");  
					title.setTextSize(18);  
					title.setMinHeight(80);//设置最小高度  
					title.setGravity(Gravity.CENTER); 
					
					// Not cancelable, so only the OK button closes it.
					new AlertDialog.Builder(MainActivity.this)
						.setCustomTitle(title)
						.setView(layout)
						.setCancelable(false)
						.setPositiveButton("确定", null)
						.show();
			        
				}
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
	    switch(keyCode)  
	    {  
	       case KeyEvent.KEYCODE_BACK:  
	            // For example, a first press at time t is more than 2000 ms after firstTime, so it
	            // shows the toast, stores t and consumes the event. A second press at t+1500 is
	            // within 2000 ms and ends the process.
	            long secondTime = System.currentTimeMillis();
	            if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();   //提示
	            firstTime = secondTime;//更新firstTime
	            return true;
	           } else {                                                                                    //两次按键小于2秒时，退出应用
	            // The back key either returns true above or exits here, so it never reaches
	            // super.onKeyUp.
	            System.exit(0);
	           }
	    }  
	    // Keys other than back get the default handling.
	    return super.onKeyUp(keyCode, event);  
	}  
	
	/**
	 * Set to 1 for two seconds after the first press in onBackPressed, then reset to 0 by a
	 * background thread.
	 */
	private int mBackKeyPressedTimes = 0;  
	
	@Override  
	public void onBackPressed() { 
	    if (mBackKeyPressedTimes == 0) {  
	         Toast.makeText(this, "再按一次退出程序 ", Toast.LENGTH_SHORT).show();  
	         mBackKeyPressedTimes = 1;  
	         // The reset runs in finally, so the flag returns to 0 even if the sleep is
	         // interrupted.
	         new Thread() {  
	             public void run() {  
	                 try {  
	                     Thread.sleep(2000);  
	                 } catch (InterruptedException e) {  
	                     e.printStackTrace();  
	                 } finally {  
	                     mBackKeyPressedTimes = 0;  
	                 }  
	             }  
	         }.start();  
	     } else {  
	         // A press within the two-second window closes the activity.
	         this.finish();  
	         super.onBackPressed();
	     }  
	} 
	
	/**
     * 获取版本号
     * @return 当前应用的版本号
     */
	public static int getVerCode(Context context) {
	    // Stays -1 when the hard-coded package name is not found.
	    int verCode = -1;
	    try {
	            verCode = context.getPackageManager().getPackageInfo(
	                    "com.calrevel.tifmoney", 0).versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("msg",e.getMessage());
	    }
	    return verCode;
	}

	 /**
	 * 获取版本名称
	 * @return 当前应用的版本名称
	 */
	public static String getVerName(Context context) {
	    // Stays "" when the package is not found; the about box then shows an empty version.
	    String verName = "";
	    try {
	            verName = context.getPackageManager().getPackageInfo(
	                    "com.calrevel.tifmoney", 0).versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("msg",e.getMessage());
	    }
	    return verName;
	}
	
	public boolean netStatus() {                     
		ConnectivityManager cwjManager = (ConnectivityManager) this.getApplicationContext()                                                                                                                            
	        .getSystemService(Context.CONNECTIVITY_SERVICE);                                
	    if (cwjManager != null) {                                     
	        NetworkInfo[] info = cwjManager.getAllNetworkInfo();                                
	        // Returns true on the first network in the CONNECTED state, and false if none is
	        // connected or the service is unavailable.
	        for (int i = 0; i < info.length; i++) {                             
	            if (info[i].getState() == NetworkInfo.State.CONNECTED) {              
	                return true;                             
	            }                            
	        }                        
	   }                        
	    return false;                    
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		
		// Only request code 2 from the add button refreshes the totals. The result code is not
		// checked, and the date strings from onCreate are reused.
		if (arg0 == 2) {
			String income1 = df.format(accountDAO.queryincometoday(date1));
			String outlay1 = df.format(Math.abs(accountDAO.queryoutlaytoday(date1)));
			txdate1.setText(date1);
			txincome1.setText("收入:" +income1);
			txoutlay1.setText("支出:" + outlay1);
			
			String income2 = df.format(accountDAO.queryincome(date2a, date2b));
			String outlay2 = df.format(Math.abs(accountDAO.queryoutlay(date2a, date2b)));
			txdate2.setText(date2a + "至" + date2b);
			txincome2.setText("收入:" +income2);
			txoutlay2.setText("支出:" + outlay2);
			
			String income3 = df.format(accountDAO.queryincome(date3));
			String outlay3 = df.format(Math.abs(accountDAO.queryoutlay(date3)));
			txdate3.setText(date3);
			txincome3.setText("收入:" +income3);
			txoutlay3.setText("支出:" + outlay3);
		}
	}
	
	/**
	 * 读取Excel数据
	 * 
	 * @param filename
	 * @return readList
	 */
	public ArrayList<String[]> getExceldata(String filename) {
		File path = new File(Environment.getExternalStorageDirectory(), "com.calrevel");
		// Resolves the name chosen in the import picker inside the com.calrevel folder on external
		// storage.
		File file = new File(path + "/" + filename);
		ArrayList<String[]> readList = new ArrayList<String[]>();
		Workbook workbook = null;
		try {
			// 打开有效工作本
			workbook = Workbook.getWorkbook(file);
			// 选择第一张表
			Sheet sheet = workbook.getSheet(0);
			// 读取总列数和总行数
			int columnum = sheet.getColumns();
			int rownum = sheet.getRows();

			// Skipping rows 0 and 1 drops the title and header rows that exportToExcel writes, so
			// an exported file reads back as data rows only.
			for (int i = 2; i < rownum; i++) { //从第2行开始
				String[] coldata = new String[columnum];
				for (int j = 0; j < columnum; j++) {
					// jxl's getCell takes the column first, then the row.
					Cell cell = sheet.getCell(j, i);
					// getContents gives the cell's displayed text, so amounts arrive as strings
					// and are parsed by the caller.
					coldata[j] = cell.getContents();
				}
				readList.add(coldata);
			}
			return readList;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a missing file or a non-Excel file, yields null instead of a
			// partial list.
			return null;
		} finally {
			if (workbook != null) {
				// Closes the workbook on both the success and the failure path.
				workbook.close();
			}
		}
	}
	
	/**
	 * 导出数据到Excel
	 * 
	 * @param file
	 * @param listdata
	 * @param sheetName
	 * @param columns
	 * @return flag
	 */
	public static int exportToExcel(File file, List<String> listdata, String sheetName, String[] columns) {
		WritableWorkbook wwb = null;
		try {
			// On the normal path this stays 0; 1 is returned only from the catch block.
			int flag = 0;
			wwb = Workbook.createWorkbook(file);
			WritableSheet ws = wwb.createSheet(sheetName, 0);// 创建Excel工作表指定名称和位置
			
			// Column widths, in characters, in header order: id, date, way, target, amount, note.
			ws.setColumnView(0, 4);
			ws.setColumnView(1, 20);
			ws.setColumnView(2, 8);
			ws.setColumnView(3, 10);
			ws.setColumnView(4, 8);
			ws.setColumnView(5, 30);
			// Merges columns 0 to 5 of row 0 so the sheet title spans the whole table.
			ws.mergeCells(0,0,5,0); //合并第一行
			
			// Red is used for positive amounts and green for zero or negative ones, matching the
			// sign convention where outlays are negative.
			WritableFont fontred = new WritableFont(WritableFont.ARIAL, 10,WritableFont.NO_BOLD,false, UnderlineStyle.NO_UNDERLINE, Colour.RED);
			WritableFont fontgreen = new WritableFont(WritableFont.ARIAL, 10,WritableFont.NO_BOLD,false, UnderlineStyle.NO_UNDERLINE, Colour.GREEN);
			WritableCellFormat wcfred = new WritableCellFormat(fontred); 
			wcfred.setAlignment(Alignment.CENTRE);
			WritableCellFormat wcfgreen = new WritableCellFormat(fontgreen); 
			wcfgreen.setAlignment(Alignment.CENTRE);
			WritableCellFormat wcf = new WritableCellFormat();//此对象设置文字样式,这里设置居中对齐
			wcf.setAlignment(Alignment.CENTRE);
			// Row 0 holds the title, row 1 the headers and rows 2 onward the data.
			Label labelC = new Label(0, 0, sheetName, wcf);// 单元格位置是第0列，第0行，内容
			ws.addCell(labelC);
			
			if (columns != null && columns.length > 0) {
				for (int i = 0; i < columns.length; i++) {
					Label label = new Label(i, 1, columns[i], wcf);// 列名位置是第1行，列内容内容
					ws.addCell(label);
				}
				if (listdata != null && listdata.size() > 0) {
					for (int i = 0; i < listdata.size(); i++) {
						// The limit of 6 keeps extra commas in the note. For example,
						// "7,D,W,T,100.0,a,b" gives ss[5] = "a,b". A line with fewer than five
						// parts makes ss[4] throw, which ends in the catch and returns 1.
						String[] ss = listdata.get(i).split(",", 6);
						for (int j = 0; j < ss.length; j++) {
							// The amount in ss[4] picks the colour for every cell of the row.
							if (Double.valueOf(ss[4]) > 0) {
								// Data line i goes to sheet row i+2, below the title and header
								// rows.
								ws.addCell(new Label(j, i+2, ss[j], wcfred));
							}else{
								ws.addCell(new Label(j, i+2, ss[j], wcfgreen));
							}
						}
					}
				}
				// write must come before close, or the cells are not saved to the file.
				wwb.write();
				wwb.close();
			}
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			if (wwb != null) {
				try {
					// Tries to release the workbook after a failure; a second error here is only
					// printed.
					wwb.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return 1;
		}
	}
	
	/**
	 * 获取指定时间的年月日时分秒
	 * @param timeMillis
	 * @return
	 */
	public String getYearMonthDayHourMinuteSecond(long timeMillis) {
	// Uses GMT+8 regardless of the device's time zone, so the digits may differ from local time.
	Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
	calendar.setTimeInMillis(timeMillis);
	int year = calendar.get(Calendar.YEAR);
	int month = calendar.get(Calendar.MONTH) + 1;
	String mToMonth;
	// Zero-pads to two digits: month 3 becomes "03", while 12 stays "12". The same padding is
	// applied to day, hour, minute and second below.
	if (String.valueOf(month).length() == 1) {
	mToMonth = "0" + month;
	} else {
	mToMonth = String.valueOf(month);
	}
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	String dToDay;
	if (String.valueOf(day).length() == 1) {
	dToDay = "0" + day;
	} else {
	dToDay = String.valueOf(day);
	}
	int hour = calendar.get(Calendar.HOUR_OF_DAY);
	String hToHour;
	if (String.valueOf(hour).length() == 1) {
	hToHour = "0" + hour;
	} else {
	hToHour = String.valueOf(hour);
	}
	int minute = calendar.get(Calendar.MINUTE);
	String mToMinute;
	if (String.valueOf(minute).length() == 1) {
	mToMinute = "0" + minute;
	} else {
	mToMinute = String.valueOf(minute);
	}
	int second = calendar.get(Calendar.SECOND);
	String sToSecond;
	if (String.valueOf(second).length() == 1) {
	sToSecond = "0" + second;
	} else {
	sToSecond = String.valueOf(second);
	}
	// Produces yyyyMMddHHmmss, always 14 characters for four-digit years. It is used in onCreate
	// for the export file name.
	return year + mToMonth + dToDay + hToHour + mToMinute + sToSecond;
	}
	
	/**
	 * Turns one year-month's records into maps keyed id, date, way, target, income and note, as
	 * the export line builder expects.
	 */
	private List<HashMap<String, String>> getlistdata(String date){
		List<HashMap<String, String>> listd = new ArrayList<HashMap<String, String>>();
		Cursor cursor = accountDAO.queryCursorbydate(date);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("date", cursor.getString(cursor.getColumnIndex("date")));
			// A negative amount is labelled 支出, and zero or positive is labelled 收入. Both labels
			// keep their trailing space in the export.
			if (Double.valueOf(cursor.getString(cursor.getColumnIndex("income"))) < 0) {
				map.put("way", "支出 ");
			}else{
				map.put("way", "收入 ");
			}
			map.put("target", cursor.getString(cursor.getColumnIndex("target")));
			map.put("income", cursor.getString(cursor.getColumnIndex("income")));
			map.put("note", cursor.getString(cursor.getColumnIndex("note")));
			listd.add(map);
		}
		// The cursor is closed only after every row has been copied into maps.
		cursor.close();
		return listd;
	}
}
