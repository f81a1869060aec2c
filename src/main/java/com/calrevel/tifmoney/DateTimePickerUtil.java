/*
 * Binds a date picker and a 24-hour time picker to one TextView. dateTimePickLayout inflates the
 * pickers, seeds them from initDateTime and registers this object on both; every later change
 * rebuilds the text from the current values of both pickers. dateTimePickLayout must run before
 * any callback, since it sets the picker and text view fields the callbacks read.
 */
package com.calrevel.tifmoney;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择：弹出框中的日期和时间选择器，每次改动都把选中的时刻以 yyyy年MM月dd日 HH:mm 写回输入框。
 * The account queries match this text by its first 11, 8 and 5 characters, so the form never varies.
 */
public class DateTimePickerUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private Activity activity;
	private String initDateTime;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView inputDate;

	public DateTimePickerUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 返回弹出框的内容，两个选择器都从 initDateTime 开始
	 */
	public View dateTimePickLayout(TextView inputDate) {
		this.inputDate = inputDate;
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.datetimepicker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);

		Calendar calendar = Calendar.getInstance();
		try {
			// A text that does not parse only prints the stack trace, and the pickers then start
			// from the current moment.
			calendar.setTime(sdf.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar months are zero-based, as DatePicker expects, so 2024年01月05日 becomes month 0.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		return dateTimeLayout;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The date listener carries no time, so it reuses onTimeChanged with the time picker's
		// current hour and minute. Picking 2024-01-05 while the time shows 08:30 writes
		// 2024年01月05日 08:30.
		onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hourOfDay, minute);
		inputDate.setText(sdf.format(calendar.getTime()));
	}
}
