/*
 * Helpers the activity tests share: they store records through AccountDAO on the test application,
 * read TextView text out of views and activities, and click grid items or dialog buttons. Each
 * click helper then runs the main looper so that queued work finishes before the test asserts.
 */
package com.calrevel.tifmoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrevel.tifdao.AccountDAO;
import com.calrevel.tifmodel.Account;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Records and clicks shared by the tests. */
class TestData {

	static String date(Calendar calendar) {
		// Uses the same pattern as the date strings the tests pass to add.
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(calendar.getTime());
	}

	static void add(String date, String target, double income, String note) {
		Account account = new Account();
		account.setDate(date);
		account.setTarget(target);
		account.setIncome(income);
		account.setNote(note);
		// Writes straight to the store, so an activity set up afterwards reads the record.
		new AccountDAO(RuntimeEnvironment.getApplication()).add(account);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searches the whole window from the decor view, so views outside the content layout are
		// found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as work posted by a click, before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickGrid(MainActivity activity, int position) {
		((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		idle();
	}

	/**
	 * Clicks the positive button of the latest dialog and runs the main looper, then returns the
	 * dialog for further checks.
	 */
	static AlertDialog confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}
}
