/*
 * Shows a splash image; tapping it opens either a registration dialog or a login dialog, and
 * either one leads to MainActivity. Both dialogs reuse one inflated form view whose extra fields
 * are hidden as needed, and accounts come from a cursor that UsersDAO opens in onCreate and
 * onDestroy closes. A "remember me" choice is kept in the "users" preferences under "chk" and
 * "username". The back key is handled twice: onKeyUp exits the process, and onBackPressed finishes
 * the activity, each on a second press within two seconds.
 */
package com.calrevel.tifmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrevel.tifdao.UsersDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends Activity{

    private ImageView img;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private EditText edt1,edt2,edt3;
    private CheckBox chk;
    /**
     * One form view shared by every dialog; the edit fields above belong to it.
     */
    private View view;
    private UsersDAO usersDAO;
    private Cursor cursor;
    /**
     * Each map holds exactly one username-to-password pair, and userlist keeps one map per account
     * row.
     */
    private HashMap<String,String> map;
    private List<HashMap<String,String>> userlist;
    /**
     * Set to true after a successful registration or login; while true, further taps on a
     * non-empty account table open no dialog.
     */
    public boolean userStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_login);
        img = (ImageView) findViewById(R.id.image01);
        // 初始化数据库对象
        usersDAO = new UsersDAO(this);
        sp = getSharedPreferences("users",MODE_PRIVATE);

        view = getLayoutInflater().inflate(R.layout.loginitem, null, false);
        edt1 = view.findViewById(R.id.edtuser);
        edt2 = view.findViewById(R.id.edtpass1);
        edt3 = view.findViewById(R.id.edtpass2);
        chk = view.findViewById(R.id.chk);
        userlist = new ArrayList<>();

        // Queried once; the same cursor serves every tap on the image.
        cursor = usersDAO.queryCursor();

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view can have only one parent, so the shared form is detached from any earlier
                // dialog before a new dialog adopts it through setView.
                ViewGroup pview = (ViewGroup) view.getParent();
                if (pview != null){
                    pview.removeAllViewsInLayout();
                }
                // Registration is offered only when the query returned null. A non-null cursor
                // with zero rows matches neither branch, so the tap does nothing.
                if (cursor == null) {
                    // The remember-me box has no use for a new account.
                    chk.setVisibility(View.GONE);
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("系统中还没有用户，请先注册.")
                            .setView(view)
                            .setPositiveButton("注册", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ViewGroup pview = (ViewGroup) view.getParent();
                                    if (pview != null){
                                        pview.removeAllViewsInLayout();
                                    }
                                    String s1 = String.valueOf(edt1.getText());
                                    String s2 = String.valueOf(edt2.getText());
                                    String s3 = String.valueOf(edt3.getText());
                                    // Any blank field rejects the attempt and clears all three
                                    // fields; matching passwords store the user and open
                                    // MainActivity.
                                    if ((s1.equals("") || s2.equals("")) || s3.equals("")) {
                                        Toast.makeText(LoginActivity.this, "你输入的信息不正确，注册不成功！", Toast.LENGTH_SHORT).show();
                                        edt1.setText("");
                                        edt2.setText("");
                                        edt3.setText("");
                                    } else if (s2.equals(s3)) {
                                        usersDAO.add(s1, s2);
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        userStatus = true;
                                        LoginActivity.this.startActivity(intent);
                                    } else {
                                        Toast.makeText(LoginActivity.this, "你输入的两次密码不相同，注册不成功！", Toast.LENGTH_SHORT).show();
                                        edt1.setText("");
                                        edt2.setText("");
                                        edt3.setText("");
                                    }
                                }
                            }).show();
                } else if (cursor.getCount() > 0 && !userStatus) {
                    // Login needs only one password field.
                    edt3.setVisibility(View.GONE);
                    // Restores the remembered checkbox state and username saved by an earlier
                    // login.
                    chk.setChecked(sp.getBoolean("chk",false));
                    edt1.setText(sp.getString("username",""));
                    // Column 1 is read as the username and column 2 as the password. After the
                    // first tap the cursor stays at its end, so later taps add nothing and
                    // userlist keeps the rows loaded before.
                    while (cursor.moveToNext()) {
                        map = new HashMap<String, String>();
                        map.put(cursor.getString(1), cursor.getString(2));
                        userlist.add(map);
                    }
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("你需要先登陆，才可以使用。")
                            .setView(view)
                            .setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ViewGroup pview = (ViewGroup) view.getParent();
                                    if (pview != null){
                                        pview.removeAllViewsInLayout();
                                    }
                                    // Scans every stored pair. The first match saves or clears the
                                    // remembered name and opens MainActivity. Reaching the last
                                    // entry without a match shows an error and clears the inputs.
                                    // An empty list does neither.
                                    for (int i = 0; i < userlist.size(); i++) {
                                        String k = userlist.get(i).keySet().iterator().next();
                                        String v = userlist.get(i).values().iterator().next();
                                        if (k.equals(edt1.getText().toString()) && v.equals(edt2.getText().toString())) {
                                            if (chk.isChecked()) {
                                                editor = sp.edit();
                                                editor.putBoolean("chk", true);
                                                editor.putString("username", edt1.getText().toString());
                                                // commit writes synchronously, so the preference is
                                                // stored before MainActivity starts.
                                                editor.commit();
                                                System.out.println("save success!");
                                            } else {
                                                editor = sp.edit();
                                                editor.putBoolean("chk", false);
                                                editor.putString("username", "");
                                                editor.commit();
                                                System.out.println("save empty!!");
                                            }
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            userStatus = true;
                                            LoginActivity.this.startActivity(intent);
                                            break;
                                        } else if (i == userlist.size() - 1) {
                                            Toast.makeText(LoginActivity.this, "你的用户名或密码错误，请重新登陆。", Toast.LENGTH_LONG).show();
                                            edt1.setText("");
                                            edt2.setText("");
                                            break;
                                        }
                                    }
                                }
                            }).show();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // The cursor stays open for the activity's whole life because each tap reads from it.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
    /**
     * Time of the last back-key release that showed the warning; starting at 0 means the first
     * press always warns.
     */
    private long firstTime = 0;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // A second release within 2000 milliseconds ends the whole process; otherwise the
                // key is consumed and the timer restarts.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(LoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    System.exit(0);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Set to 1 by the first back press and reset to 0 by a background thread after two seconds, so
     * only a press inside that window finishes the activity.
     */
    private int mBackKeyPressedTimes = 0;
    @Override
    public void onBackPressed() {
        if (mBackKeyPressedTimes == 0) {
            Toast.makeText(this, "再按一次退出程序 ", Toast.LENGTH_SHORT).show();
            mBackKeyPressedTimes = 1;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mBackKeyPressedTimes = 0;
                    }
                }
            }.start();
            return;
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
