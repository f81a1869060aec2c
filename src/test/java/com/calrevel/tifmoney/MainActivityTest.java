/*
 * Robolectric tests of MainActivity's home screen: the day, week and month totals, and the grid
 * entries for about (8), update check (7), backup (1), restore (2), import (4) and export (5).
 * Rows are seeded through TestData.add, and every expected total is worked out from the calendar
 * so the tests hold on any day. The update test runs a local HTTP server on the port of
 * R.string.update_url.
 */
package com.calrevel.tifmoney;

import static com.calrevel.tifmoney.TestData.add;
import static com.calrevel.tifmoney.TestData.clickGrid;
import static com.calrevel.tifmoney.TestData.confirm;
import static com.calrevel.tifmoney.TestData.date;
import static com.calrevel.tifmoney.TestData.idle;
import static com.calrevel.tifmoney.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevel.tifdao.AccountDAO;
import com.calrevel.tifmodel.Account;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsTodayWeekAndMonthTotals() {
		// Four rows: today, Monday of this week, the first of this month and the same day last
		// year. The flags below work out which of these dates fall inside today's periods.
		Calendar today = Calendar.getInstance();
		Calendar monday = Calendar.getInstance();
		// With Monday as the first day, setting DAY_OF_WEEK to Monday gives this week's Monday,
		// which falls on or before today.
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		add(date(today), "工资收入", 100, "");
		add(date(monday), "餐费零食", -30, "");
		add(date(first), "投资理财", 7, "");
		add(date(lastYear), "工资收入", 1000, "");
		boolean mondayToday = monday.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
		// On the 1st, for example, the 7 also counts toward today's income, giving 收入:107.00.
		boolean firstToday = today.get(Calendar.DAY_OF_MONTH) == 1;
		boolean firstThisWeek = !first.before(monday);
		boolean mondayThisMonth = monday.get(Calendar.MONTH) == today.get(Calendar.MONTH);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(firstToday ? "收入:107.00" : "收入:100.00", text(activity, R.id.txincome1));
		// The screen shows zero as .00, and it shows outlay without its minus sign.
		assertEquals(mondayToday ? "支出:30.00" : "支出:.00", text(activity, R.id.txoutlay1));
		assertEquals(firstThisWeek ? "收入:107.00" : "收入:100.00", text(activity, R.id.txincome2));
		// This week's Monday always falls in the week, so the week outlay is always 30.
		assertEquals("支出:30.00", text(activity, R.id.txoutlay2));
		// Today and the 1st are always in this month, and last year's 1000 never is, so the month
		// income is always 107.
		assertEquals("收入:107.00", text(activity, R.id.txincome3));
		// Early in a month, this week's Monday can lie in the previous month.
		assertEquals(mondayThisMonth ? "支出:30.00" : "支出:.00", text(activity, R.id.txoutlay3));

		// The entry screen's return (request 2) refreshes the totals.
		activity.findViewById(R.id.imgbtn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InputActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.requestCode);
		add(date(today), "销售收入", 3, "");
		shadowOf(activity).receiveResult(started.intent, 2, null);
		// 107 + 3 from the row added before the result came back.
		assertEquals("收入:110.00", text(activity, R.id.txincome3));
	}

	@Test
	public void aboutShowsTheVersionName() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Grid position 8 opens the about dialog, whose second child holds the version text.
		clickGrid(activity, 8);
		LinearLayout layout = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(((TextView) layout.getChildAt(1)).getText().toString().contains("Version:1.0\n"));
	}

	@Test
	public void checksForUpdates() throws Exception {
		// AsyncTasks then run on the calling thread, so Update's result is ready when clickGrid
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		URL url = new URL(activity.getString(R.string.update_url));
		// Held in an array so the handler lambda reads each new answer the test sets.
		final String[] answer = { "2\nhttp://localhost/tifmoney.apk\n" };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			byte[] body = answer[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			clickGrid(activity, 7);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The test expects 2 to exceed the app's version code, so the download dialog appears.
			assertEquals("发现新版本", shadowOf(dialog).getTitle());
			confirm();
			Intent download = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://localhost/tifmoney.apk", download.getDataString());

			// Answering with the app's own version code gives the up-to-date toast.
			answer[0] = MainActivity.getVerCode(activity) + "\nhttp://localhost/tifmoney.apk\n";
			clickGrid(activity, 7);
			assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
		// With the server stopped, the fetch fails and Update returns null.
		clickGrid(activity, 7);
		assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());

		ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With every network marked disconnected, the screen reports that no network is available.
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		clickGrid(activity, 7);
		assertEquals("当前网络不可用，请先连接网络。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupAndRestore() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		clickGrid(activity, 1);
		// Backup is refused while there are no rows.
		assertEquals("您的系统里还没有数据，请先录入数据后再备份！", ShadowToast.getTextOfLatestToast());

		add("2026年03月01日 10:00", "工资收入", 500, "");
		add("2026年03月02日 10:00", "餐费零食", -20, "");
		clickGrid(activity, 1);
		confirm();
		assertEquals("数据备份成功！", ShadowToast.getTextOfLatestToast());
		// This row is added after the backup, so a restore must drop it again.
		add("2026年04月01日 10:00", "交通路费", -8, "");
		assertEquals(3, new AccountDAO(activity).getcount());
		// Export writes an Exp_ file into the same folder. The restore chooser must skip it and
		// list only the one Bak_ file.
		clickGrid(activity, 5);
		confirm();

		clickGrid(activity, 2);
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, chooser.getItems().length);
		assertTrue(chooser.getItems()[0].toString().startsWith("Bak_"));
		chooser.clickOnItem(0);
		idle();
		assertEquals("数据恢复成功！", ShadowToast.getTextOfLatestToast());
		AccountDAO accountDAO = new AccountDAO(activity);
		assertEquals(2, accountDAO.getcount());
		// The restored rows are the two that were backed up: 500 − 20 = 480.
		assertEquals(480, accountDAO.queryincome() + accountDAO.queryoutlay(), 0.001);
	}

	@Test
	public void exportsToExcel() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		clickGrid(activity, 5);
		assertEquals("您的系统里还没有数据，请先录入数据后再导出！", ShadowToast.getTextOfLatestToast());

		add("2026年03月01日 10:00", "工资收入", 500, "三月,房租");
		add("2026年04月02日 10:00", "餐费零食", -20.5, "");
		clickGrid(activity, 5);
		confirm();
		assertEquals("导出数据为EXCEL成功!", ShadowToast.getTextOfLatestToast());
		// Export writes a single Exp_ file, named with a 14-digit timestamp, into com.calrevel.
		File[] files = new File(Environment.getExternalStorageDirectory(), "com.calrevel").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("Exp_\\d{14}\\.xls"));
		Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
		// Row 0 holds the title and row 1 the six headers; data rows start at row 2.
		assertEquals("收入支出明细表", sheet.getCell(0, 0).getContents());
		String[] header = { "序号", "日期", "收支", "收支项目", "金额", "备注" };
		for (int j = 0; j < header.length; j++) {
			assertEquals(header[j], sheet.getCell(j, 1).getContents());
		}
		// Newest month first.
		assertEquals("2026年04月02日 10:00", sheet.getCell(1, 2).getContents());
		assertEquals("-20.5", sheet.getCell(4, 2).getContents());
		assertEquals("工资收入", sheet.getCell(3, 3).getContents());
		// A note that holds a comma comes through as one cell.
		assertEquals("三月,房租", sheet.getCell(5, 3).getContents());
		// The title, the header and two records make 4 rows.
		assertEquals(4, sheet.getRows());
		assertEquals(6, sheet.getColumns());
	}

	@Test
	public void importAsksForTheCodeAndReadsAnExport() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Import first asks for a code in a dialog, and the code 1234 is refused.
		clickGrid(activity, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.auth)).setText("1234");
		confirm();
		assertEquals("你不可以使用这个功能", ShadowToast.getTextOfLatestToast());

		// Behind the code: read back an export, then save its rows as the import loop does.
		add("2026年03月01日 10:00", "工资收入", 500, "三月");
		add("2026年03月05日 12:30", "餐费零食", -20.5, "");
		clickGrid(activity, 5);
		confirm();
		String name = new File(Environment.getExternalStorageDirectory(), "com.calrevel").list()[0];
		// getExceldata returns only the record rows, with columns in the export's order: 1 date, 3
		// item, 4 amount, 5 note.
		List<String[]> rows = activity.getExceldata(name);
		assertEquals(2, rows.size());
		AccountDAO accountDAO = new AccountDAO(activity);
		for (String[] row : rows) {
			Account account = new Account();
			account.setDate(row[1]);
			account.setTarget(row[3]);
			account.setIncome(Double.valueOf(row[4]));
			account.setNote(row[5]);
			accountDAO.add(account);
		}
		// The two exported rows are added again on top of the originals. Incomes give 500 + 500 =
		// 1000 and expenses −20.5 × 2 = −41.
		assertEquals(4, accountDAO.getcount());
		assertEquals(1000, accountDAO.queryincome("2026年03月"), 0.001);
		assertEquals(-41, accountDAO.queryoutlay("2026年03月"), 0.001);
	}
}
