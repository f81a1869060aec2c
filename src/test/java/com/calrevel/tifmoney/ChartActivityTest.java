/*
 * Robolectric tests for the two chart screens: AnalysisActivity's pie with its year and month
 * choosers, and LinearActivity's yearly bar views with fling switching. Each test seeds account
 * rows through TestData.add before starting the activity, so the rows are in place when the screen
 * reads them.
 */
package com.calrevel.tifmoney;

import static com.calrevel.tifmoney.TestData.add;
import static com.calrevel.tifmoney.TestData.idle;
import static com.calrevel.tifmoney.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

	@Test
	public void pieShowsThisMonthThenAPickedYear() {
		// With no rows, the screen shows a toast and finishes itself at once.
		assertTrue(Robolectric.setupActivity(AnalysisActivity.class).isFinishing());
		assertEquals("您的系统里还没有数据，请先录入数据后再分析！", ShadowToast.getTextOfLatestToast());

		// This gives, for example, 2026年03月. The two rows dated this month give 50 − 80 = −30,
		// shown as 超支：30.00, and the 2020 rows stay out of this pie.
		String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
		add(month + "01日 08:00", "工资收入", 50, "");
		add(month + "02日 08:00", "餐费零食", -80, "");
		add("2020年05月01日 08:00", "工资收入", 900, "");
		add("2020年06月01日 08:00", "房租物业", -300, "");
		AnalysisActivity activity = Robolectric.setupActivity(AnalysisActivity.class);
		assertTrue(text(activity, R.id.description).startsWith("亲，这是你" + month + "的收支情况，超支：30.00"));
		FrameLayout content = (FrameLayout) activity.findViewById(R.id.content);
		assertTrue(content.getChildAt(0) instanceof GraphicalView);
		// btn1 stays disabled until a year or month has been picked.
		assertFalse(activity.findViewById(R.id.btn1).isEnabled());

		activity.findViewById(R.id.edt1).performClick();
		ShadowAlertDialog years = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("2020年", years.getItems()[0].toString());
		years.clickOnItem(0);
		idle();
		activity.findViewById(R.id.btn1).performClick();
		// 2020 holds 900 of income and 300 of expense, so the balance is 600.00 (结余).
		assertTrue(text(activity, R.id.description).startsWith("亲，这是你2020年的收支情况，结余：600.00"));
		// Redrawing replaces the chart instead of adding a second view.
		assertEquals(1, content.getChildCount());

		// btn2 clears the picked year and disables btn1 again.
		activity.findViewById(R.id.btn2).performClick();
		assertEquals("", text(activity, R.id.edt1));
		assertFalse(activity.findViewById(R.id.btn1).isEnabled());

		// A month alone means that month of this year.
		activity.findViewById(R.id.edt2).performClick();
		ShadowAlertDialog months = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// month.substring(5) drops the year, e.g. 03月, which is how the month chooser labels its
		// items.
		months.clickOnItem(Arrays.asList(months.getItems()).indexOf(month.substring(5)));
		idle();
		activity.findViewById(R.id.btn1).performClick();
		assertTrue(text(activity, R.id.description).startsWith("亲，这是你" + month.substring(5) + "的收支情况，超支：30.00"));
	}

	@Test
	public void barsOneButtonPerYear() {
		assertTrue(Robolectric.setupActivity(LinearActivity.class).isFinishing());

		add("2024年03月01日 08:00", "工资收入", 1000, "");
		add("2025年04月01日 08:00", "工资收入", 200, "");
		add("2025年04月02日 08:00", "餐费零食", -50, "");
		LinearActivity activity = Robolectric.setupActivity(LinearActivity.class);
		LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.btnlayout);
		// Two years of data give two year buttons, the earliest first. The screen opens on the
		// latest year, 2025: 200 of income and 50 of expense, with the expense shown as a positive
		// 50.0.
		assertEquals(2, buttons.getChildCount());
		assertEquals("2024年", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("这是您2025年的收支情况。这一年里，\n您的总共收入为：200.0；\n您的总共支出为：50.0",
				text(activity, R.id.instruction));
		buttons.getChildAt(0).performClick();
		assertEquals("这是您2024年的收支情况。这一年里，\n您的总共收入为：1000.0；\n您的总共支出为：0.0",
				text(activity, R.id.instruction));

		// Both events share y = 100, so going from x = 300 to x = 100 is a leftward fling.
		MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
		MotionEvent left = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0);
		// A leftward fling with negative velocity switches to the per-item bars, and the opposite
		// fling switches back to the per-date bars.
		assertTrue(activity.onFling(right, left, -1000, 0));
		assertEquals("条图统计分析(收支项目)", text(activity, R.id.linetitle));
		assertTrue(activity.onFling(left, right, 1000, 0));
		assertEquals("条图统计分析(日期)", text(activity, R.id.linetitle));
	}

	@Test
	public void barsStayInsideTheGrid() {
		add("2025年04月01日 08:00", "工资收入", 15, "");
		add("2025年05月01日 08:00", "餐费零食", -5, "");
		LinearActivity activity = Robolectric.setupActivity(LinearActivity.class);
		final List<Integer> ends = new ArrayList<Integer>();
		// Records each drawn bar's right edge instead of painting it.
		Canvas canvas = new Canvas() {
			@Override
			public void drawRect(Rect rect, Paint paint) {
				ends.add(rect.right);
			}
		};
		LinearCustomer bars = (LinearCustomer) activity.findViewById(R.id.custline);
		// Both views are laid out 1000 px wide and drawn onto the recording canvas, so the maximum
		// covers the bars of both.
		bars.layout(0, 0, 1000, 700);
		bars.onDraw(canvas);
		CustLine line = new CustLine(activity);
		line.inData(new Double[] { 15.0, 5.0 });
		line.layout(0, 0, 1000, 700);
		line.onDraw(canvas);
		// 80 px a step from x = 100: the largest value ends on the tenth step.
		assertEquals(900, (int) Collections.max(ends));
	}
}
