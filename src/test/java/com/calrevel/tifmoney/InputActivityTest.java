/*
 * Robolectric tests of the entry screen InputActivity: an item is picked from a popup grid, an
 * amount is typed and complete is tapped. After that the record must be stored and the screen
 * closed. The helpers reach the newest popup window through the application shadow, because the
 * grids and date pickers live there and not in the activity's layout.
 */
package com.calrevel.tifmoney;

import static com.calrevel.tifmoney.TestData.idle;
import static com.calrevel.tifmoney.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calrevel.tifdao.AccountDAO;
import com.calrevel.tifdao.InitemsDAO;
import com.calrevel.tifdao.OutitemsDAO;
import com.calrevel.tifmodel.Initems;
import com.calrevel.tifmodel.Outitems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

	private View popup() {
		// This is the most recently shown popup, so a helper must open the popup it wants right
		// before calling this.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the item popup and picks one item from grid grd1 (income) or grd2 (expense). */
	private String pick(InputActivity activity, int grid, int position) {
		activity.findViewById(R.id.bton2).performClick();
		GridView gridView = (GridView) popup().findViewById(grid);
		gridView.performItemClick(null, position, 0);
		return (String) gridView.getAdapter().getItem(position);
	}

	private void complete(InputActivity activity, String money) {
		((EditText) activity.findViewById(R.id.inputmoney)).setText(money);
		activity.findViewById(R.id.complete).performClick();
		idle();
	}

	@Test
	public void recordsIncomeAndExpense() {
		InputActivity activity = Robolectric.setupActivity(InputActivity.class);
		// Without an item, the amount is refused.
		complete(activity, "25.5");
		assertEquals("必须选择收入或是支出的项目！", ShadowToast.getTextOfLatestToast());
		assertEquals("工资收入", pick(activity, R.id.grd1, 0));
		assertEquals("收入：工资收入", ((TextView) activity.findViewById(R.id.bton3)).getText().toString());
		complete(activity, "");
		assertEquals("必须输入收入或支出金额！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A lone dot counts as no amount, and neither refused attempt stores a row.
		complete(activity, ".");
		assertEquals("必须输入收入或支出金额！", ShadowToast.getTextOfLatestToast());
		assertNull(new AccountDAO(activity).queryCursor());
		complete(activity, "25.5");
		assertEquals("数据提交成功！", ShadowToast.getTextOfLatestToast());
		// Result code 2 is the one MainActivity's refresh on return is tested with.
		assertEquals(2, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		InputActivity second = Robolectric.setupActivity(InputActivity.class);
		// Picking an expense after an income item replaces it, so the 12 is stored as an expense,
		// −12, next to the earlier 25.5.
		pick(second, R.id.grd1, 1);
		assertEquals("丢失损失", pick(second, R.id.grd2, 17));
		complete(second, "12");
		AccountDAO accountDAO = new AccountDAO(activity);
		assertEquals(25.5, accountDAO.queryincome(), 0.001);
		assertEquals(-12, accountDAO.queryoutlay(), 0.001);
	}

	@Test
	public void savesThePickedDateAndTime() {
		InputActivity activity = Robolectric.setupActivity(InputActivity.class);
		TextView nowtime = (TextView) activity.findViewById(R.id.nowtime);
		// Keeps the text after the 11-character date, e.g. " 08:30" from "2024年01月05日 08:30".
		String time = nowtime.getText().toString().substring(11);
		nowtime.performClick();
		((DatePicker) popup().findViewById(R.id.datepicker)).updateDate(2024, 0, 5);
		// Changing only the date keeps the time already shown.
		assertEquals("2024年01月05日" + time, nowtime.getText().toString());
		pick(activity, R.id.grd1, 0);
		complete(activity, "40");
		AccountDAO accountDAO = new AccountDAO(activity);
		// The saved row matches both the day prefix and the month prefix of the chosen date.
		assertEquals(40, accountDAO.queryincometoday("2024年01月05日"), 0.001);
		assertEquals(40, accountDAO.queryincome("2024年01月"), 0.001);
	}

	@Test
	public void itemListsStartSeededAndGrow() {
		InitemsDAO initemsDAO = new InitemsDAO(RuntimeEnvironment.getApplication());
		OutitemsDAO outitemsDAO = new OutitemsDAO(RuntimeEnvironment.getApplication());
		// The tables start with 4 income and 18 expense items. Added items appear at the end of
		// their grids, at positions 4 and 18.
		assertEquals(4, initemsDAO.getcount());
		assertEquals(18, outitemsDAO.getcount());
		initemsDAO.add(new Initems("奖金", "工资"));
		outitemsDAO.add(new Outitems("宠物", "日常"));
		assertEquals(5, initemsDAO.getcount());
		assertEquals(19, outitemsDAO.getcount());

		InputActivity activity = Robolectric.setupActivity(InputActivity.class);
		assertEquals("奖金", pick(activity, R.id.grd1, 4));
		assertEquals("宠物", pick(activity, R.id.grd2, 18));
		assertEquals(View.GONE, popup().findViewById(R.id.additem1).getVisibility());
		// A scrolled grid hands back an old cell, which must take the new item's name.
		ListAdapter adapter = ((GridView) popup().findViewById(R.id.grd2)).getAdapter();
		// A fresh cell is made for position 0 and then passed back in as the convertView for
		// position 1.
		View cell = adapter.getView(0, null, null);
		assertEquals("超市网购", text(adapter.getView(1, cell, null), R.id.txt));
	}
}
