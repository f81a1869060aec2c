/*
 * Robolectric tests of LoginActivity. Tapping the login image opens a dialog that registers the
 * first user when no user exists and logs in otherwise, and a successful dialog starts
 * MainActivity. The tests also cover the remembered user name and the press-back-twice exit, which
 * MainActivity shares.
 */
package com.calrevel.tifmoney;

import static com.calrevel.tifmoney.TestData.confirm;
import static com.calrevel.tifmoney.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calrevel.tifdao.UsersDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Taps the login image and types into the dialog's fields (pass2 null: left alone). */
	private AlertDialog tap(LoginActivity activity, String user, String pass1, String pass2) {
		activity.findViewById(R.id.image01).performClick();
		// ShadowAlertDialog holds the newest dialog, the one the tap just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edtuser)).setText(user);
		((EditText) dialog.findViewById(R.id.edtpass1)).setText(pass1);
		if (pass2 != null) {
			((EditText) dialog.findViewById(R.id.edtpass2)).setText(pass2);
		}
		// The dialog is returned so a test can look at its checkbox and its second password field.
		return dialog;
	}

	private void assertStartsMain(LoginActivity activity) {
		// Pops the next started intent, so each call uses up one start.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void registersTheFirstUser() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		AlertDialog dialog = tap(activity, "tom", "pw", "");
		// With no user yet, the dialog is in register mode and the remember box is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.chk).getVisibility());
		confirm();
		// An empty second password is refused as wrong input, not as a mismatch.
		assertEquals("你输入的信息不正确，注册不成功！", ShadowToast.getTextOfLatestToast());

		tap(activity, "tom", "pw", "px");
		confirm();
		assertEquals("你输入的两次密码不相同，注册不成功！", ShadowToast.getTextOfLatestToast());
		// Neither refusal stores a user or starts MainActivity.
		assertNull(new UsersDAO(activity).queryCursor());
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(activity, "tom", "pw", "pw");
		confirm();
		assertStartsMain(activity);
		assertEquals(1, new UsersDAO(activity).queryCursor().getCount());
	}

	@Test
	public void logsInAndRemembersTheName() {
		new UsersDAO(RuntimeEnvironment.getApplication()).add("tom", "pw");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		AlertDialog dialog = tap(activity, "tom", "bad", null);
		// Once a user exists, the dialog switches to login mode and hides the second password
		// field.
		assertEquals(View.GONE, dialog.findViewById(R.id.edtpass2).getVisibility());
		confirm();
		assertEquals("你的用户名或密码错误，请重新登陆。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		dialog = tap(activity, "tom", "pw", null);
		((CheckBox) dialog.findViewById(R.id.chk)).setChecked(true);
		confirm();
		assertStartsMain(activity);

		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		next.findViewById(R.id.image01).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("tom", ((EditText) dialog.findViewById(R.id.edtuser)).getText().toString());
		assertTrue(((CheckBox) dialog.findViewById(R.id.chk)).isChecked());
	}

	@Test
	public void changedPasswordLogsIn() {
		UsersDAO usersDAO = new UsersDAO(RuntimeEnvironment.getApplication());
		// tom is the second user, so the first one's mismatch must not end the search.
		usersDAO.add("ann", "pw");
		usersDAO.add("tom", "old");
		// The stored password is replaced, so only the new one works.
		usersDAO.update("tom", "new");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		tap(activity, "tom", "old", null);
		confirm();
		assertEquals("你的用户名或密码错误，请重新登陆。", ShadowToast.getTextOfLatestToast());
		tap(activity, "tom", "new", null);
		confirm();
		assertStartsMain(activity);
	}

	@Test
	public void firstBackOnlyWarns() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The first back press is consumed and only shows a toast; MainActivity does the same.
		assertTrue(login.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowToast.reset();
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

		// onBackPressed needs two presses in a row: the first leaves the activity open and the
		// second finishes it.
		login.onBackPressed();
		assertFalse(login.isFinishing());
		login.onBackPressed();
		assertTrue(login.isFinishing());
		idle();
	}
}
