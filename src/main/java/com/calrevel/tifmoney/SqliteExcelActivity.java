/*
 * Exports every row of the account table to excel.xls at the external storage root when the button
 * is pressed. The click handler reads the table through DBHelper, joins selected columns of each
 * row into a comma-separated line, closes the cursor and the helper, and hands the lines to its
 * own exportToExcel. That method writes a yellow, centered header row and one plain row per line
 * below it, returning 0 on success and 1 on failure; only failure is reported to the user.
 */
package com.calrevel.tifmoney;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevel.tifdao.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class SqliteExcelActivity extends Activity {
	TextView text;
	private Button btn_query;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sql_excel);
        text = (TextView)findViewById(R.id.txt);
        btn_query = (Button) findViewById(R.id.btn);
        btn_query.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DBHelper dbh=new DBHelper(SqliteExcelActivity.this);
                SQLiteDatabase sdb=dbh.getReadableDatabase();           
                Cursor c =sdb.rawQuery("select * from account", null);  
                List<String> list =new ArrayList<String>();
                System.out.println(c.getCount());
                while(c.moveToNext())
                {
                    // Columns are read by position (0 id, 1 date, 2 amain, 5 income and 7 note), so
                    // this depends on the table's column order. A null note becomes "".
                    String ss = c.getString(0) + "," + c.getString(1)+"," +c.getString(2)+","+c.getString(5)+","+((c.getString(7)==null)?"":c.getString(7));
                            list.add(ss);
                }
                c.close();
                // The cursor is closed first, while its database is still open.
                dbh.close();
                File path =  Environment.getExternalStorageDirectory();
                File file =  new File(path+"/excel.xls");
                // Five headers, one per field in each joined line.
                String columns[] = {"序号","日期","客户名称","金额","备注"};
                if (exportToExcel(file,list,"收入支出明细表",columns) != 0) {
                    Toast.makeText(SqliteExcelActivity.this, "导出失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });  
    }

    /**
     * Headers go in row 0 and data starts in row 1. Returns 0 after writing and closing the
     * workbook, and 1 if any step throws, after closing the partly built workbook; with null or
     * empty columns nothing is written and 0 is returned.
     */
    public static int exportToExcel(File file,List<String> listdata,String sheetName,String columns[]) {   
        
        WritableWorkbook wwb = null;
        try {  
            int flag = 0;   
            wwb = Workbook.createWorkbook(file);  
              
            WritableSheet ws = wwb.createSheet(sheetName, 0);  
              
            WritableCellFormat wcf = new WritableCellFormat();  
            wcf.setBackground(Colour.YELLOW);  
            wcf.setAlignment(Alignment.CENTRE);
            if(columns != null && columns.length > 0)  
            {  
                for(int i = 0; i < columns.length; i++)  
                {  
                    ws.addCell(new Label(i, 0, columns[i], wcf));  
                }  
                  
                if(listdata != null && listdata.size() > 0)  
                {  
                    for(int i = 0; i < listdata.size(); i++)  
                    {  
                        // At most 5 parts, so a comma in the last field, the note, stays in it; a
                        // comma in an earlier field shifts the later cells one column right.
                        String ss[] = listdata.get(i).split(",", 5);
                        for(int j = 0;j<ss.length;j++)
                        {
                            // Data cells carry no format, so only the header row is yellow and
                            // centered.
                            ws.addCell(new Label(j,i+1,ss[j]));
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
}
