/*
 * Robolectric tests of the DAO layer: customer and business CRUD with paging, the upgrade of an
 * older account table, and the spreadsheet dump of SqliteExcelActivity. Robolectric gives each
 * test a fresh database, which is why the first queries on an empty table return null.
 */
package com.calrevel.tifmoney;

import static com.calrevel.tifmoney.TestData.add;
import static com.calrevel.tifmoney.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calrevel.tifdao.AccountDAO;
import com.calrevel.tifdao.BusinessDAO;
import com.calrevel.tifdao.CustomerDAO;
import com.calrevel.tifdao.InitemsDAO;
import com.calrevel.tifdao.OutitemsDAO;
import com.calrevel.tifmodel.Business;
import com.calrevel.tifmodel.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void customersAndBusinesses() {
		CustomerDAO customerDAO = new CustomerDAO(context);
		// queryCursor gives null, not an empty cursor, while the table has no rows.
		assertNull(customerDAO.queryCursor());
		customerDAO.add(new Customer("张三", "123"));
		customerDAO.add(new Customer("李四", "456"));
		Customer customer = new Customer("王五", "789");
		// Ids start at 1, so this update overwrites 张三 in place and the list keeps its order: 王五,
		// 李四.
		customer.setId(1);
		customerDAO.update(customer);
		assertEquals(Arrays.asList("王五", "李四"), customerDAO.getCusname());
		assertEquals(2, customerDAO.getcount());
		assertEquals(2, customerDAO.queryCursor().getCount());
		// Paging from 1 with a size of 5 leaves only the second of the two rows, 李四 with tel 456.
		List<Customer> page = customerDAO.getScrollData(1, 5);
		assertEquals(1, page.size());
		assertEquals("456", page.get(0).getTel());

		BusinessDAO businessDAO = new BusinessDAO(context);
		assertNull(businessDAO.queryCursor());
		businessDAO.add(new Business("超市", "111"));
		businessDAO.add(new Business("药店", "222"));
		Business business = new Business("书店", "333");
		business.setId(2);
		businessDAO.update(business);
		assertEquals(Arrays.asList("超市", "书店"), businessDAO.getBusname());
		assertEquals(2, businessDAO.getcount());
		// With 0 and 1, the page holds just the first row.
		assertEquals("超市", businessDAO.getScrollData(0, 1).get(0).getUsername());
		assertEquals(1, businessDAO.getScrollData(0, 1).size());
	}

	@Test
	public void upgradeKeepsAccountRows() {
		File file = context.getDatabasePath("tifmoney");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Lays out the old account table by hand: only date, income and note, with no item or pay
		// mode columns.
		old.execSQL("create table account (id integer primary key autoincrement, date text not null, income real, note string)");
		old.execSQL("insert into account (date, income, note) values (?, ?, ?)", new Object[] { "2015年06月01日 08:00", 500, "工资" });
		old.execSQL("insert into account (date, income, note) values (?, ?, ?)", new Object[] { "2015年06月02日 08:00", -45.5, "" });
		// Marking the file as version 6 makes the next open through the DAO run its upgrade over
		// these rows.
		old.setVersion(6);
		old.close();

		AccountDAO accountDAO = new AccountDAO(context);
		assertEquals(2, accountDAO.getcount());
		assertEquals(500, accountDAO.queryincome("2015年06月"), 0.001);
		// Income sums the positive amounts and outlay the negative ones, so −45.5 comes back with
		// its sign.
		assertEquals(-45.5, accountDAO.queryoutlay("2015年06月"), 0.001);
		Cursor cursor = accountDAO.queryCursorbydate("2015年06月");
		cursor.moveToFirst();
		assertEquals("工资", cursor.getString(cursor.getColumnIndex("note")));
		// The upgrade also seeds the item tables: 4 income items and 18 expense items.
		assertEquals(4, new InitemsDAO(context).getcount());
		assertEquals(18, new OutitemsDAO(context).getcount());

		// A later upgrade of today's table keeps the item and pay mode of each row.
		add("2015年07月01日 08:00", "餐费零食", -8, "");
		old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Sets a pay mode on every row, then marks the file as version 6 again so the next DAO
		// open upgrades the current table.
		old.execSQL("update account set apaymode = ?", new Object[] { "现金" });
		old.setVersion(6);
		old.close();
		cursor = new AccountDAO(context).queryCursorbydate("2015年07月");
		cursor.moveToFirst();
		assertEquals("餐费零食", cursor.getString(cursor.getColumnIndex("target")));
		assertEquals("现金", cursor.getString(cursor.getColumnIndex("apaymode")));
	}

	@Test
	public void dumpPutsAmountAndNoteUnderTheirHeaders() throws Exception {
		add("2026年02月01日 09:00", "工资收入", 100, "二月工资");
		SqliteExcelActivity activity = Robolectric.setupActivity(SqliteExcelActivity.class);
		activity.findViewById(R.id.btn).performClick();
		idle();
		// SqliteExcelActivity writes excel.xls to the root of external storage. Row 0 holds the
		// headers and row 1 the first record.
		Sheet sheet = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "excel.xls")).getSheet(0);
		assertEquals("金额", sheet.getCell(3, 0).getContents());
		// The amount 100 reads back as the text 100 under 金额, in column 3.
		assertEquals("100", sheet.getCell(3, 1).getContents());
		assertEquals("备注", sheet.getCell(4, 0).getContents());
		assertEquals("二月工资", sheet.getCell(4, 1).getContents());
		assertEquals("2026年02月01日 09:00", sheet.getCell(1, 1).getContents());
	}
}
