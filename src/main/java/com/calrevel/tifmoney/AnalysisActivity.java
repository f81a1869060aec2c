/*
 * Shows one month's income against its outlay, as a text summary and a pie chart built from
 * AccountDAO figures. onCreate loads the available years and months, closes the screen when no
 * year is returned, and otherwise charts the current month straight away. Two non-typing fields
 * open single-choice dialogs of those years and months, and a pick in either one enables the query
 * button. That button rebuilds the text and chart for the chosen year and month, and the reset
 * button clears both fields and disables it again. Both paths build the same red-income,
 * green-outlay chart through the two private helpers.
 */
package com.calrevel.tifmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevel.tifdao.AccountDAO;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 说明：对数据进行分析
 */
public class AnalysisActivity extends Activity {
	private EditText edt1;
	private EditText edt2;
	private TextView description;

	/**
	 * date is the year-month key for the first view; date1 and date2 hold its year and month parts
	 * and are later overwritten by dialog picks.
	 */
	private String date;
	private String date1;
	private String date2;
	private AccountDAO accountDAO;
	private GraphicalView graphicalView;
	private Button btn1;
	private Button btn2;


	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_analysis);
		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (EditText) findViewById(R.id.edt2);
		edt1.setInputType(InputType.TYPE_NULL); // 不显示输入法
		edt2.setInputType(InputType.TYPE_NULL); // 不显示输入法

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		description = (TextView) findViewById(R.id.description);
		// Kept disabled until a year or month is picked in either dialog, and disabled again by
		// the reset button.
		btn1.setEnabled(false);

		// 取年份
		accountDAO = new AccountDAO(AnalysisActivity.this);
		final String[] year = accountDAO.queryyear();
		if (year == null) {
			Toast.makeText(AnalysisActivity.this,
					"您的系统里还没有数据，请先录入数据后再分析！",
					Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate; only the else branch keeps the rest of the
			// setup from running.
			finish();
		} else {
			// 取月份
			final String[] month = accountDAO.querymonth();

			// The pattern gives a four-digit year plus 年 followed by a two-digit month plus 月, so
			// characters 0 to 5 are the year part and 5 to 8 the month part.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			date = sdf.format(new Date());
			// date1 and date2 are still null when the activity is first created, so both take the
			// parts of the current year and month.
			if (date1 == null) {
				date1 = date.substring(0, 5);
			}
			if (date2 == null) {
				date2 = date.substring(5, 8);
			}
			date = date1 + date2;
			double income1 = accountDAO.queryincome(date);
			// Math.abs turns the outlay into a magnitude, so the comparison and the chart work
			// whatever sign the stored outlay has.
			double outlay1 = Math.abs(accountDAO.queryoutlay(date));
			String balance;
			// ##.00 always prints two decimals and may drop a leading zero: 1234.5 gives 1234.50,
			// and 0.5 gives .50.
			DecimalFormat df = new DecimalFormat("##.00");
			// Equal income and outlay fall to the else branch and are reported as a balance of
			// .00.
			if (income1 < outlay1) {
				balance = df.format((outlay1 - income1));
				description.setText("亲，这是你" + date + "的收支情况，超支："
						+ balance + "\n你这个月的支出远远超出了收入，你还有生活费吗？");
			} else {
				balance = df.format((income1 - outlay1));
				description.setText("亲，这是你" + date + "的收支情况，结余："
						+ balance + "。\n你太棒了！这个月你的收入大大超过了你的支出，希望下个月更加油哟！");
			}

			// Index 0 is income and index 1 is outlay; colors must keep the same order, because
			// the renderer gives colors to slices by position.
			double[] values = new double[] { income1, outlay1 };
			int[] colors = new int[] { Color.RED, Color.GREEN };

			CategorySeries dataset = buildCategoryDataset("测试饼图", values);
			DefaultRenderer renderer = buildCategoryRenderer(colors);
			graphicalView = ChartFactory.getPieChartView(
					AnalysisActivity.this.getBaseContext(), dataset,
					renderer);

			FrameLayout layout = (FrameLayout) findViewById(R.id.content);
			// Removing the old views first leaves exactly one chart in the frame after each
			// redraw.
			layout.removeAllViews();
			layout.setBackgroundColor(Color.BLACK);
			layout.addView(graphicalView);


			edt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(
							AnalysisActivity.this)
							.setTitle("请选择年份")
							.setSingleChoiceItems(year, 0,
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// which indexes the same year array that the dialog
											// lists, so date1 and the field text always match.
											date1 = year[which];
											edt1.setText(year[which]);
											dialog.dismiss();
											btn1.setEnabled(true);
										}
									}).show();
				}
			});

			edt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(
							AnalysisActivity.this)
							.setTitle("请选择月份")
							.setSingleChoiceItems(month, 0,
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											date2 = month[which];
											edt2.setText(month[which]);
											dialog.dismiss();
											btn1.setEnabled(true);
										}
									}).show();
				}
			});

			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String newdate;
					// The key comes from the field texts, not from date1 and date2; if only one
					// dialog was used, the other field adds an empty string.
					newdate = edt1.getText().toString() + edt2.getText();
					Log.i("newdate:", newdate);
					double income2 = accountDAO.queryincomenew(newdate);
					// The query result goes through the same abs, format and chart steps as the
					// first view.
					double outlay2 = Math.abs(accountDAO.queryoutlaynew(newdate));

					String balance;
					DecimalFormat df = new DecimalFormat("##.00");
					if (income2 < outlay2) {
						balance = df.format((outlay2 - income2));
						description.setText("亲，这是你" + newdate + "的收支情况，超支："
								+ balance + "\n你这个月的支出远远超出了收入，你还有生活费吗？");
					} else {
						balance = df.format((income2 - outlay2));
						description.setText("亲，这是你" + newdate + "的收支情况，结余："
								+ balance + "。\n你太棒了！这个月你的收入大大超过了你的支出，希望下个月更加油哟！");
					}

					double[] values = new double[] { income2, outlay2 };
					int[] colors = new int[] { Color.RED, Color.GREEN };

					CategorySeries dataset = buildCategoryDataset("测试饼图", values);
					DefaultRenderer renderer = buildCategoryRenderer(colors);
					graphicalView = ChartFactory.getPieChartView(
							AnalysisActivity.this.getBaseContext(), dataset,
							renderer);

					FrameLayout layout = (FrameLayout) AnalysisActivity.this.findViewById(R.id.content);
					layout.removeAllViews();
					layout.setBackgroundColor(Color.BLACK);
					layout.addView(graphicalView);
				}
			});
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the fields and the button are reset; the chart and the text keep
					// showing the last result.
					edt1.setText("");
					edt2.setText("");
					btn1.setEnabled(false);
				}
			});
		}
	}

	/**
	 * 生成数据源的方法
	 */

	private CategorySeries buildCategoryDataset(String title, double[] values) {
		// Each slice label is the income or outlay word with its raw value appended, e.g.
		// 收入1234.5; values needs at least two entries.
		CategorySeries series = new CategorySeries("图形");

		series.add("收入" + values[0], values[0]);
		series.add("支出" + values[1], values[1]);

		return series;
	}

	/**
	 * 生成渲染器的方法
	 */
	private DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(30);// 饼图上Label的字体大小
		renderer.setLegendTextSize(30); // 说明文字的大小
		renderer.setMargins(new int[] { 20, 30, 15, 20 });
		// One SimpleSeriesRenderer is added per color, in array order, which is how the chart
		// matches colors to slices.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

}
