/*
 * Robolectric tests that drive QueryActivity against records written through TestData.add, then
 * read the result from its expandable list, its toasts and the exported Account.xls. Each test
 * calls add before setupActivity, since the activity reads the records while it is set up.
 */
package com.calrevel.tifmoney;

import static com.calrevel.tifmoney.TestData.add;
import static com.calrevel.tifmoney.TestData.confirm;
import static com.calrevel.tifmoney.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

	@Test
	public void listsMonthsNewestFirst() {
		// With no records stored yet, the activity is expected to close at once and show a toast
		// instead of an empty list.
		QueryActivity empty = Robolectric.setupActivity(QueryActivity.class);
		assertTrue(empty.isFinishing());
		assertEquals("您的系统里还没有数据，请先录入数据后再查询！", ShadowToast.getTextOfLatestToast());

		add("2025年12月30日 09:00", "工资收入", 300, "");
		add("2026年02月01日 09:00", "工资收入", 100, "");
		add("2026年02月03日 18:00", "餐费零食", -120.5, "晚饭");
		QueryActivity activity = Robolectric.setupActivity(QueryActivity.class);
		assertFalse(activity.isFinishing());
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandlist))
				.getExpandableListAdapter();
		// The three records fall into two months, February 2026 with two records and December 2025
		// with one, so there are two groups and group 0 is the newer month.
		assertEquals(2, adapter.getGroupCount());
		View group = adapter.getGroupView(0, false, null, null);
		assertEquals("2026年02月", text(group, R.id.group_title));
		assertEquals("收入：100.00", text(group, R.id.group_income));
		assertEquals("支出：-120.50", text(group, R.id.group_outlay));
		// The balance is income plus outlay: 100 + (-120.5) = -20.5, shown with two decimals as
		// -20.50.
		assertEquals("结余：-20.50", text(group, R.id.group_ban));
		assertEquals("2025年12月", text(adapter.getGroupView(1, false, null, null), R.id.group_title));

		assertEquals(2, adapter.getChildrenCount(0));
		// Child 1 of the February group is the February 3 record, so child 0 is the earlier
		// February 1 record.
		View child = adapter.getChildView(0, 1, true, null, null);
		assertEquals("2026年02月03日 18:00", text(child, R.id.date));
		assertEquals("支出 ", text(child, R.id.way));
		assertEquals("餐费零食", text(child, R.id.target));
		// Child rows show the stored amount as it is, -120.5, without the two-decimal padding used
		// in the group totals.
		assertEquals("-120.5", text(child, R.id.income));
		assertEquals("晚饭", text(child, R.id.note));

		activity.findViewById(R.id.indata).performClick();
		assertEquals("此功能暂未提供，请稍等！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "de")
	public void totalsUnderACommaLocale() {
		add("2026年02月01日 09:00", "工资收入", 100.5, "");
		add("2026年02月03日 18:00", "餐费零食", -0.25, "");
		ExpandableListAdapter adapter = ((ExpandableListView) Robolectric.setupActivity(QueryActivity.class)
				.findViewById(R.id.expandlist)).getExpandableListAdapter();
		// Under the German locale the balance 100.5 + (-0.25) = 100.25 is still expected with a
		// dot, not a comma.
		assertEquals("结余：100.25", text(adapter.getGroupView(0, false, null, null), R.id.group_ban));
	}

	@Test
	public void exportsAccountXls() throws Exception {
		add("2026年02月01日 09:00", "工资收入", 100, "");
		add("2026年03月03日 18:00", "餐费零食", -12, "午饭,咖啡");
		QueryActivity activity = Robolectric.setupActivity(QueryActivity.class);
		activity.findViewById(R.id.export).performClick();
		// The export asks for confirmation first, so the file is only written after the dialog's
		// positive button is clicked.
		confirm();
		assertEquals("导出成功至你的存储卡根目录下Account.xls", ShadowToast.getTextOfLatestToast());
		Sheet sheet = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "Account.xls")).getSheet(0);
		assertEquals("收入支出明细表", sheet.getCell(0, 0).getContents());
		assertEquals("金额", sheet.getCell(4, 1).getContents());
		// Row 0 holds the title and row 1 the headers; row 2 is the March record, so exported rows
		// run newest first too, and a note containing a comma stays in one cell.
		assertEquals("午饭,咖啡", sheet.getCell(5, 2).getContents());
		assertEquals(6, sheet.getColumns());
		assertEquals("100", sheet.getCell(4, 3).getContents());
		// One export row per stored record.
		assertEquals(2, activity.getExceldata().size());
	}
}
