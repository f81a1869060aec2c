/*
 * Shows the stored entries grouped by year-month in an expandable list and exports them to an
 * Excel sheet. onCreate asks AccountDAO for the year-month keys, then for each key loads its rows
 * through getlistdata and its income and outlay totals, filling allyearmonth, alldata and the
 * income/outlay arrays in the same order so one group position indexes all of them.
 * MyExpandableListAdapter reads those structures for group headers and child rows. The export
 * button turns every row back into a comma-joined line and passes the lines to exportToExcel,
 * which writes Account.xls at the external storage root; getExceldata reads that file back row by
 * row.
 */
package com.calrevel.tifmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevel.tifdao.AccountDAO;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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

public class QueryActivity extends Activity {

	private ExpandableListView expandableListView;
	private AccountDAO accountDAO;
	private Button exportbtn,indatabtn;
	/**
	 * One list of row maps per year-month, in the same order as allyearmonth; each map holds id,
	 * date, way, target, income and note.
	 */
	private List<List<HashMap<String, String>>> alldata;
	private List<String> allyearmonth;
	/**
	 * Two-decimal format with US symbols, so the decimal separator is always '.', which lets
	 * getGroupView parse the totals back with Float.parseFloat; a value under 1 has no leading
	 * zero, e.g. 0.5 formats as ".50".
	 */
	private DecimalFormat df;
	/**
	 * Formatted total per group, indexed like allyearmonth; the arrays are created in onCreate
	 * only when year-month keys exist.
	 */
	private String income[],outlay[];
	
	/**
	 * 组件状态进行判断
	 */

	private ListView listView;
	/**
	 * Last view and position passed to changeImageVisable, used to tell a new position from a
	 * repeated one.
	 */
	private View mLastView;

	private int mLastPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query);
		expandableListView = (ExpandableListView) findViewById(R.id.expandlist);
		exportbtn = (Button) findViewById(R.id.export);
		indatabtn = (Button) findViewById(R.id.indata);
		accountDAO = new AccountDAO(QueryActivity.this);
		alldata =new ArrayList<List<HashMap<String, String>>>();
		allyearmonth =new ArrayList<String>();
		df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
		// A null result means there is no data, and the else branch then ends the activity. Each
		// key both labels a group and selects that group's rows and totals, so index i matches
		// across all four structures.
		String data[] = accountDAO.queryyearmonth();
		if (data != null) {
			income = new String[data.length];
			outlay = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				allyearmonth.add(data[i]);
				alldata.add(getlistdata(data[i]));
				income[i] =df.format(accountDAO.queryincome(data[i]));
				outlay[i] =df.format(accountDAO.queryoutlay(data[i]));
			}

			ExpandableListAdapter expandableListAdapter = new MyExpandableListAdapter(

			QueryActivity.this, allyearmonth, alldata);

			expandableListView.setGroupIndicator(null);
			expandableListView.setAdapter(expandableListAdapter);

			// Returning false leaves the list's default expand and collapse handling in place.
			expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							return false;
						}
					});

			exportbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(QueryActivity.this)
							.setTitle("导出数据为EXCEL文件")
							.setMessage("导出的数据的文件位于外置存储设备，你可以将其复制至你的电脑进行查看。请确定是否要导出数据吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// One line per row across all groups, in group order
											// and then row order.
											List<String> list =new ArrayList<String>();
											for(int i = 0; i < alldata.size(); i++)  
											{  
												for(int j = 0; j < alldata.get(i).size(); j++)
												{
													// Fields are joined with commas because
													// exportToExcel splits on ',' into at most 6
													// parts, so a comma in the note stays in the
													// note. Field 4 must stay the numeric amount.
													String ss = alldata.get(i).get(j).get("id") +","+ alldata.get(i).get(j).get("date")+","
															+alldata.get(i).get(j).get("way")+","+alldata.get(i).get(j).get("target")+","
															+alldata.get(i).get(j).get("income")+","+((alldata.get(i).get(j).get("note")==null)?"":alldata.get(i).get(j).get("note"));
													list.add(ss);
												}
											}
											
											// The file name is fixed, so each export replaces the
											// previous Account.xls.
											File path = Environment
													.getExternalStorageDirectory();
											File file = new File(path
													+ "/Account.xls");
											String columns[] = {"序号","日期","收支","收支项目","金额","备注"};
											// 0 means the workbook was written.
											int resout = exportToExcel(file,list,"收入支出明细表",columns);
											if(resout == 0){
												Toast.makeText(QueryActivity.this, "导出成功至你的存储卡根目录下Account.xls", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(QueryActivity.this, "导出失败！", Toast.LENGTH_SHORT).show();
											}
										}
									}).show();
				}
			});
			indatabtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//excel导入数据（暂未提供）
					Toast.makeText(QueryActivity.this, "此功能暂未提供，请稍等！", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(QueryActivity.this,
					"您的系统里还没有数据，请先录入数据后再查询！",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Loads one year-month's rows into maps for the adapter and the export. A null cursor shows a
	 * toast, finishes the activity and returns an empty list, so the caller still gets a non-null
	 * list. The sign of the amount picks the label: "-35.5" becomes 支出, while "120" or "0" becomes
	 * 收入. The cursor is closed after the last row.
	 */
	private List<HashMap<String, String>> getlistdata(String date) {

		List<HashMap<String, String>> listd = new ArrayList<HashMap<String, String>>();
		Cursor cursor = accountDAO.queryCursorbydate(date);
		if (cursor == null) {
			Toast.makeText(QueryActivity.this,
					"您的系统里还没有数据，请先录入数据后再查询！",
					Toast.LENGTH_SHORT).show();
			finish();
			return listd;
		}
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("date", cursor.getString(cursor.getColumnIndex("date")));
			if(Double.valueOf(cursor.getString(cursor.getColumnIndex("income")))<0){
				map.put("way", "支出 ");
			}else{
				map.put("way", "收入 ");
			}
			map.put("target", cursor.getString(cursor.getColumnIndex("target")));
			map.put("income",
					cursor.getString(cursor.getColumnIndex("income")));
			map.put("note", cursor.getString(cursor.getColumnIndex("note")));
			listd.add(map);
		}
		cursor.close();
		return listd;
	}

	/**
	 * Adapter over the group keys and the per-group row lists it is given; header totals come from
	 * the activity's income and outlay arrays at the same position.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private List<String> grouplist;

		private List<List<HashMap<String, String>>> childlist;

		public MyExpandableListAdapter(Context context,
				List<String> grouplist,
				List<List<HashMap<String, String>>> childlist) {
			this.grouplist = grouplist;
			this.childlist = childlist;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			// 只保留当前展开的分组，收起其他分组
			for (int i = 0; i < grouplist.size(); i++) {

				if (groupPosition != i) {
					if (expandableListView.isGroupExpanded(groupPosition)) {
						expandableListView.collapseGroup(i);
					}
				}

			}

			super.onGroupExpanded(groupPosition);

		}


		@Override
		public int getGroupCount() {

			return grouplist.size();

		}

		@Override
		public Object getGroup(int groupPosition) {

			return grouplist.get(groupPosition);

		}
		@Override
		public long getGroupId(int groupPosition) {

			// Positions serve as ids; hasStableIds can return true because the lists are filled
			// only in onCreate and not changed afterwards.
			return groupPosition;

		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return childlist.get(groupPosition).size();

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childlist.get(groupPosition).get(childPosition);

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;

		}

		@Override
		public boolean hasStableIds() {

			return true;

		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// A fresh header is inflated on every call; convertView is not reused for groups.
			LinearLayout linear = (LinearLayout) LinearLayout.inflate(
					QueryActivity.this.getBaseContext(),
					R.layout.query_group, null);

			TextView group_title =(TextView) linear.findViewById(R.id.group_title);
			TextView group_income =(TextView) linear.findViewById(R.id.group_income);
			TextView group_outlay = (TextView) linear.findViewById(R.id.group_outlay);
			TextView group_ban = (TextView) linear.findViewById(R.id.group_ban);
			group_title.setText(grouplist.get(groupPosition));
			group_income.setText("收入："+income[groupPosition]);
			group_outlay.setText("支出："+outlay[groupPosition]);
			// Balance is the sum of the two formatted totals parsed back to float, e.g. income
			// "1200.00" plus outlay "-350.50" gives 849.50.
			group_ban.setText("结余："+df.format(Float.parseFloat(income[groupPosition])+Float.parseFloat(outlay[groupPosition])));
			return linear;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The TextViews are looked up once per inflated row and kept in the row's tag, so a
			// recycled convertView only needs new text and colors.
			ViewItem viewItem;
			if (convertView == null) {
				LinearLayout linear = (LinearLayout) LinearLayout.inflate(
						QueryActivity.this.getBaseContext(),
						R.layout.queryitem, null);

				viewItem = new ViewItem();

				viewItem.date = (TextView) linear.findViewById(R.id.date);
				viewItem.way = (TextView) linear.findViewById(R.id.way);
				viewItem.target = (TextView) linear.findViewById(R.id.target);
				viewItem.income = (TextView) linear.findViewById(R.id.income);
				viewItem.note = (TextView) linear.findViewById(R.id.note);
				linear.setTag(viewItem);
				convertView = linear;
			} else {
				viewItem = (ViewItem) convertView.getTag();

			}

			viewItem.date.setText(childlist.get(groupPosition).get(
					childPosition).get("date"));
			viewItem.way.setText(childlist.get(groupPosition).get(
					childPosition).get("way"));
			viewItem.target.setText(childlist.get(groupPosition).get(
					childPosition).get("target"));
			viewItem.income.setText(childlist.get(groupPosition).get(
					childPosition).get("income"));
			viewItem.note.setText(childlist.get(groupPosition).get(
					childPosition).get("note"));
			// Colors are set on every bind because a recycled row would otherwise keep the
			// previous row's colors. Only amounts above zero turn red; zero and negatives are
			// green, so "0" is green even though getlistdata labels it 收入.
			viewItem.date.setTextColor(Color.GRAY);
			viewItem.target.setTextColor(Color.BLUE);
			if(Double.valueOf(childlist.get(groupPosition).get(childPosition).get("income")) >0)
			{
				viewItem.way.setTextColor(Color.RED);
				viewItem.income.setTextColor(Color.RED);
			}
			else{
				viewItem.way.setTextColor(Color.GREEN);
				viewItem.income.setTextColor(Color.GREEN);
			}
			viewItem.note.setTextColor(Color.BLACK);
			return convertView;

		}

		public class ViewItem {
			public TextView date;
			public TextView way;
			public TextView target;
			public TextView income;
			public TextView note;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return false;

		}
	}

	/**
	 * Toggles listView between VISIBLE and GONE. When the position differs from the last one and
	 * the list is visible, it is hidden first, so the final toggle shows it again: with the list
	 * visible, a call for position 5 after position 3 leaves it visible, while a second call for 5
	 * hides it.
	 */
	public void changeImageVisable(View view, int position) {
		if (mLastView != null) {
			if (mLastPosition != position) {
				switch (listView.getVisibility()) {
				case View.VISIBLE:
					listView.setVisibility(View.GONE);
					break;
				}
			}
		}

		mLastPosition = position;
		mLastView = view;

		switch (listView.getVisibility()) {
		case View.VISIBLE:
			listView.setVisibility(View.GONE);
			break;
		case View.GONE:
			listView.setVisibility(View.VISIBLE);
			break;
		}

	}
	/**
	 * Writes a title in row 0 merged across columns 0 to 5, the column headers in row 1 and one
	 * row per line from row 2, each line split on commas into at most six cells. Returns 0 once
	 * the workbook is written and closed, and 1 if anything throws, including a line with fewer
	 * than five fields or a fifth field that is not a number. With null or empty columns the
	 * workbook is neither written nor closed and 0 is returned.
	 */
	public static int exportToExcel(File file,List<String> listdata,String sheetName,String columns[]) {   
		   
	     
		WritableWorkbook wwb = null;
		try {  
	          int flag = 0;   
	          wwb = Workbook.createWorkbook(file);  
	            
	          WritableSheet ws = wwb.createSheet(sheetName, 0);
	          // Widths, in characters, for the id, date, type, item, amount and note columns.
	          ws.setColumnView(0,4);
	          ws.setColumnView(1,20);
	          ws.setColumnView(2,8);
	          ws.setColumnView(3,10);
	          ws.setColumnView(4, 8);
	          ws.setColumnView(5, 30);
	          ws.mergeCells(0, 0, 5, 0);
	          WritableFont fontred = new WritableFont(WritableFont.ARIAL, 10,WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE,Colour.RED);//创建字体
	          WritableFont fontgreen = new WritableFont(WritableFont.ARIAL, 10,WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE,Colour.GREEN);
	          WritableCellFormat wcfred = new WritableCellFormat(fontred);  
	          wcfred.setAlignment(Alignment.CENTRE);
	          WritableCellFormat wcfgreen = new WritableCellFormat(fontgreen);  
	          wcfgreen.setAlignment(Alignment.CENTRE);
	          WritableCellFormat wcf = new WritableCellFormat();  
	          wcf.setAlignment(Alignment.CENTRE);
	          Label l =new Label(0,0,sheetName,wcf);
	          ws.addCell(l);
	          if(columns != null && columns.length > 0)   
	          {  
	              for(int i = 0; i < columns.length; i++)  
	              {
	                  ws.addCell(new Label(i, 1, columns[i],wcf));  
	              }  
	                
	              if(listdata != null && listdata.size() > 0)   
	              {  
	                  for(int i = 0; i < listdata.size(); i++)  
	                  {  
	                      String ss[] = listdata.get(i).split(",", 6);
	                      for(int j = 0;j<ss.length;j++)
	                      {
		                          // The whole row takes one color from the amount in field 4: red
		                          // above zero, otherwise green, matching the list colors.
		                          if(Double.valueOf(ss[4])>0){
			                          ws.addCell(new Label(j,i+2,ss[j],wcfred));
			                          }
			                          else{	  
			                          ws.addCell(new Label(j,i+2,ss[j],wcfgreen));	  
			                          }
	                      }
	                  }  
	              }  
	            
	              wwb.write();   
	              wwb.close();
	              flag = 0;
	          }
	          return flag;    
	      }   
	      catch (Exception e)   
	      {   
	          e.printStackTrace();   
	          System.out.println(e.getMessage());
	          // Closes the partly built workbook before falling through to return 1.
	          if (wwb != null) {
	              try {
	                  wwb.close();
	              } catch (Exception e1) {
	                  e1.printStackTrace();
	              }
	          }
	      }   
	      return 1;   
	}
	/**
	 * Reads Account.xls from the external storage root and returns each row below the two heading
	 * rows as an array of cell texts, one entry per sheet column. Any exception is printed and
	 * null is returned; the finally block closes the workbook on both the success and failure
	 * paths.
	 */
	public ArrayList<String[]> getExceldata() {
		File path = Environment.getExternalStorageDirectory();
		File file = new File(path + "/Account.xls");
		ArrayList<String[]> readList = new ArrayList<String[]>();
		Workbook rwb = null;
		try {
			// 创建只读的Excel工作薄的对象
			rwb = Workbook.getWorkbook(file);
			Sheet rs = rwb.getSheet(0);// 读取Excel第一个工作页sheet
			int columnum = rs.getColumns();// 获取Excel列数目
			int rownum = rs.getRows();// 获取Excel行数目
			// 跳过标题行和表头行
			for (int i = 2; i < rownum; i++) {
				String[] coldata = new String[columnum];
				for (int j = 0; j < columnum; j++) {
					Cell cell1 = rs.getCell(j, i);
					coldata[j] = cell1.getContents();
				}
				readList.add(coldata);
			}
			return readList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rwb != null) {
				rwb.close();
			}
		}
		return null;
	}

}
