/*
 * Records one income or expense entry and returns to the caller. onCreate fills the time label
 * with the current time, opens the soft keyboard and wires three listeners. Tapping the target
 * button or label opens a bottom popup with income and expense grids loaded from the item DAOs;
 * picking an entry stores it as the account target and sets flag. Tapping the time opens a picker
 * popup built by DateTimePickerUtil on the time label. The complete button reads the target, flag,
 * amount, note and label text, saves one Account through AccountDAO, sets result code 2 and
 * finishes.
 */
package com.calrevel.tifmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevel.tifdao.AccountDAO;
import com.calrevel.tifdao.InitemsDAO;
import com.calrevel.tifdao.OutitemsDAO;
import com.calrevel.tifmodel.Account;
import com.calrevel.tifmodel.Initems;
import com.calrevel.tifmodel.Outitems;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InputActivity extends Activity {

	/**
	 * The view fields are bound once in onCreate; the popup listeners reach them through the
	 * enclosing instance.
	 */
	private EditText inputmoney; // 操作界面中输入的金额
	private ImageButton complete; // 操作界面中完成按钮
	private ImageButton bton2; // 操作界面中目标选择按钮
	private TextView nowtime; // 操作界面中时间选择框
	private EditText note; // 操作界面中记录备注框
	private TextView bton3; // 选项框，显示选择的目标

	/**
	 * Text of the creation time in the pattern set in onCreate; it is the initial value handed to
	 * the date picker and is not reassigned here after onCreate.
	 */
	private String curdatetime;

	/**
	 * Shared by both popups: each click builds a new view and window into these fields, and the
	 * add-item handlers dismiss whichever window is stored here.
	 */
	private View popView;
	private PopupWindow popWin;

	private AccountDAO accountDAO;
	private InitemsDAO initemsDAO;
	private OutitemsDAO outitemsDAO;
	/**
	 * One Account per screen; its target stays null until a grid item is picked, which is what the
	 * complete button checks first.
	 */
	private Account account;
	private Initems initems;
	private Outitems outitems;

	/**
	 * Reloaded from the DAOs each time the item popup opens; grid click positions index straight
	 * into these lists.
	 */
	private List<String> listin;
	private List<String> listout;

	private GridView gdview1;
	private GridView gdview2;
	private Button additem1;
	private Button additem2;
	/**
	 * Starts false, but it is only read once a target exists, and each grid click sets target and
	 * flag together, so it always matches the grid last picked from.
	 */
	private boolean flag; // 判断是收入还是支出的标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置手机固定为竖屏状态，不接收横屏消息
		setContentView(R.layout.activity_input);

		// 获取界面元素对象
		inputmoney = (EditText) findViewById(R.id.inputmoney);
		complete = (ImageButton) findViewById(R.id.complete);
		bton2 = (ImageButton) findViewById(R.id.bton2);
		nowtime = (TextView) findViewById(R.id.nowtime);
		note = (EditText) findViewById(R.id.note);
		bton3 = (TextView) findViewById(R.id.bton3);

		// 输入面板默认开启
		toggleSoftInput(this);
		// 获取当前系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); // 設置日期格式
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The same text is shown in the label and later passed to the date picker.
		curdatetime = formatter.format(curDate);

		// 数据库增加数据初始化变量
		accountDAO = new AccountDAO(this);
		account = new Account();

		// 初始化时间显示为当前时间
		nowtime.setText(curdatetime);
		// 点击目标选择按钮或选项框时弹出项目选择框，点击时间时弹出时间选择框
		bton2.setOnClickListener(new inputdata());
		bton3.setOnClickListener(new inputdata());
		nowtime.setOnClickListener(new changeDateTimePopupWin());

		inputmoney.setFocusable(true);
		inputmoney.setFocusableInTouchMode(true);
		// Focus goes to the amount field so the keyboard opened above types into it.
		inputmoney.requestFocus();
		inputmoney.requestFocusFromTouch();

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 必须选择了目标（记录）才能提交数据
				if (account.getTarget() == null) {
					// 弹出Toast提示框提示
					Toast.makeText(
							InputActivity.this,
							"必须选择收入或是支出的项目！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(inputmoney.getText().toString())) { // 如果文本框一个字都没有，说明还没有输入金额
					// 弹出Toast提示框提示
					Toast.makeText(
							InputActivity.this,
							"必须输入收入或支出金额！", Toast.LENGTH_SHORT).show();
				} else {
					// Whatever the time label shows when complete is pressed is saved as the date.
					account.setDate(nowtime.getText().toString());
					account.setNote(note.getText().toString());
					// Income is stored positive and expense negative; entering 25.5 under an
					// expense item saves -25.5. Text that does not parse as a double, such as a
					// lone ".", is refused like an empty field, before anything is saved.
					try {
						if (flag == true) {
							account.setIncome(Double.valueOf(inputmoney.getText()
									.toString()));
						} else {
							account.setIncome((-1)
									* Double.parseDouble(inputmoney.getText()
											.toString()));
						}
					} catch (NumberFormatException e) {
						Toast.makeText(
								InputActivity.this,
								"必须输入收入或支出金额！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Saving happens only after both checks and a successful parse; the fields are
					// cleared before the activity closes.
					accountDAO.add(account);
					inputmoney.setText("");
					note.setText("");
					Toast.makeText(
							InputActivity.this,
							"数据提交成功！", Toast.LENGTH_SHORT).show();
					// Result code 2 tells the calling activity that an entry was saved.
					setResult(2);
					finish();
				}

			}

		});

	}

	// 当输入的时候输入法弹出，选别的功能就关闭
	private void closeinputkey() {

		// 获得系统信息管理者对象
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取键盘管理器对象执行隐藏键盘的方法
		if (imm.isActive() && getCurrentFocus() != null) {
			// Hiding needs the focused view's window token; without a focused view or token the
			// keyboard is left as it is.
			if (getCurrentFocus().getWindowToken() != null) {
				// 通过包含焦点的视图的getWindowToken()请求隐藏软输入窗口
				imm
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	// 更改弹出输入法
	protected void toggleSoftInput(Context context) {
		// A toggle, not a show: if the keyboard is already visible this call hides it.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 只负责读取数据和显示数据到GridView
	public class MyAdapter extends BaseAdapter {
		/**
		 * Keeps the caller's list reference; getCount and getView read it on every call, so the
		 * grid shows the list's current contents.
		 */
		private List<String> Mylist;

		// 当Activity调用MyAdapter的时候传入数据
		public MyAdapter(Context context, List<String> Mylist) {
			this.Mylist = Mylist;
		}

		@Override
		public int getCount() {
			return Mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return Mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 只在没有可复用的View时加载布局，内容每次都重新设置
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated only when none is passed in; text and background are set on
			// every call, so a recycled convertView shows this position's item.
			if (convertView == null) {
				// 从xml中加载布局到View
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.inputmodeselect, null);
			}
			TextView txtview = (TextView) convertView.findViewById(R.id.txt);
			String selist = Mylist.get(position);
			txtview.setText(selist);
			// The colour depends on the list size, not the position: a list of 11 items gets green
			// boxes for every cell, a list of 10 or fewer gets red ones.
			if (Mylist.size() > 10){
				txtview.setBackground(getResources().getDrawable(
						R.drawable.box_green));
			} else {
				txtview.setBackground(getResources().getDrawable(
						R.drawable.box_red));					
			}

			txtview.setGravity(Gravity.CENTER);

			return convertView;
		}
	}

	/**
	 * 输入时间的类，在填写输入录制项目【日期】时候，点击日期会实现时间的选择
	 * 
	 */
	private class changeDateTimePopupWin implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 输入的时候输入法弹出，选别的功能就关闭
			closeinputkey();
			// The keyboard is closed and both fields lose focus so the popup at the bottom is not
			// covered.
			inputmoney.clearFocus();
			note.clearFocus();

			/* 显示时间的时候，直接在原来的时间控件显示时间 */
			DateTimePickerUtil dateTimePickerLayout = new DateTimePickerUtil(
					InputActivity.this, curdatetime);
			// The picker is given the time label, so its layout is tied to that view.
			popView = dateTimePickerLayout.dateTimePickLayout(nowtime);

			/* 创建一个PopupWindow对象 */
			popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 要想使popWindow在外部点击后也消失,一定要给popWindow设置背景,哪怕是透明的
			popWin.setBackgroundDrawable(new ColorDrawable(0));
			// The window is created focusable, so it takes key events while shown and closes on an
			// outside touch.
			popWin.setOutsideTouchable(true);
			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss();
			} else {
				popWin.showAtLocation(complete, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		}
	}

	/**
	 * 输入的类，在流水账输入界面点击目标选择按钮，界面底部弹出收入支出选择框；
	 * 增加项目的按钮点击后弹出增加项目对话框
	 */
	private class inputdata implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 输入的时候输入法弹出，选别的功能就关闭
			closeinputkey();
			inputmoney.clearFocus();
			note.clearFocus();

			// DAOs, item holders and both lists are rebuilt on every click, so items added since
			// the last open appear.
			initemsDAO = new InitemsDAO(InputActivity.this);
			initems = new Initems();
			outitemsDAO = new OutitemsDAO(InputActivity.this);
			outitems = new Outitems();
			listin = initemsDAO.getinitems();
			listout = outitemsDAO.getoutitems();
			LayoutInflater inflater = LayoutInflater.from(InputActivity.this); // 获取一个LayoutInflater对象

			popView = inflater.inflate(R.layout.inputmodeitems, null); // 从xml布局加载弹出框的View

			gdview1 = (GridView) popView.findViewById(R.id.grd1);
			additem1 = (Button) popView.findViewById(R.id.additem1);
			gdview2 = (GridView) popView.findViewById(R.id.grd2);
			additem2 = (Button) popView.findViewById(R.id.additem2);
			// Both add buttons start hidden, so the add-item dialogs below are reached only if the
			// buttons are made visible.
			additem1.setVisibility(View.GONE);
			additem2.setVisibility(View.GONE);

			// 初始化GridView 收入和支出的模块
			MyAdapter adapterin = new MyAdapter(InputActivity.this, listin);
			gdview1.setAdapter(adapterin);
			MyAdapter adapterout = new MyAdapter(InputActivity.this, listout);
			gdview2.setAdapter(adapterout);

			popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 要想使popWindow在外部点击后也消失,一定要给popWindow设置背景,哪怕是透明的
			popWin.setBackgroundDrawable(new ColorDrawable(0));
			popWin.setOutsideTouchable(true);
			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss();
			} else {
				popWin.showAtLocation(complete, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			// GridView中各项的点击事件--收入项
			gdview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// An income pick shows the item with a red box and sets flag true, so the
					// amount is saved positive.
					bton3.setText("收入：" + listin.get(position).toString());
					bton3.setTextColor(Color.WHITE);
					bton3.setBackground(getResources().getDrawable(
							R.drawable.box_red));
					bton3.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					bton3.setGravity(Gravity.CENTER);

					// The stored target is the bare item name, without the prefix shown in the
					// label.
					account.setTarget(listin.get(position).toString());
					flag = true;
				}
			});

			// GridView中各项的点击事件--支出项
			gdview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// An expense pick shows the item with a green box and sets flag false, so the
					// amount is saved negated.
					bton3.setText("支出：" + listout.get(position).toString());
					bton3.setTextColor(Color.WHITE);
					bton3.setBackground(getResources().getDrawable(
							R.drawable.box_green));
					bton3.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					bton3.setGravity(Gravity.CENTER);
					account.setTarget(listout.get(position).toString());
					flag = false;
				}
			});

			// 收入项目中的对话框增加项目
			additem1.setOnClickListener(new View.OnClickListener() {
				// The form view and its two fields are inflated once, when this listener is
				// created, and read when OK is pressed.
				final LinearLayout view = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.inoutitem, null); // 功能，读取指定的xml布局页面
				final EditText inoutitem = (EditText) view
						.findViewById(R.id.inoutitem);
				final EditText inoutclass = (EditText) view
						.findViewById(R.id.inoutclass);

				@Override
				public void onClick(View v) {
					// The item popup is closed before the dialog opens; Cancel passes a null
					// listener and only closes the dialog.
					popWin.dismiss();
					new AlertDialog.Builder(InputActivity.this)
							.setTitle("增加收入支出项目：")
							.setView(view)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String i1 = String
													.valueOf(inoutitem
															.getText());
											String i2 = String
													.valueOf(inoutclass
															.getText());
											// Fills the shared Initems holder from this click and
											// saves it through the income item DAO.
											initems.setInitem(i1);
											initems.setInclass(i2);
											initemsDAO.add(initems);
											Toast.makeText(
													InputActivity.this,
													"增加成功！！",
													Toast.LENGTH_SHORT).show();
										}
									}).setNegativeButton("取消", null).show();
				}
			});

			// 支出项目中的对话框增加项目
			additem2.setOnClickListener(new View.OnClickListener() {
				final LinearLayout view = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.inoutitem, null); // 功能，读取指定的xml布局页面
				final EditText inoutitem = (EditText) view
						.findViewById(R.id.inoutitem);
				final EditText inoutclass = (EditText) view
						.findViewById(R.id.inoutclass);

				@Override
				public void onClick(View v) {
					popWin.dismiss();
					new AlertDialog.Builder(InputActivity.this)
							.setTitle("增加收入支出项目：")
							.setView(view)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String i1 = String
													.valueOf(inoutitem
															.getText());
											String i2 = String
													.valueOf(inoutclass
															.getText());
											// Fills the shared Outitems holder from this click and
											// saves it through the expense item DAO.
											outitems.setOutitem(i1);
											outitems.setOutclass(i2);
											outitemsDAO.add(outitems);
											Toast.makeText(
													InputActivity.this,
													"增加成功！！",
													Toast.LENGTH_SHORT).show();
										}
									}).setNegativeButton("取消", null).show();
				}
			});
		}
	}

}
