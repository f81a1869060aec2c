/*
 * Charts the stored income and expenses year by year. onCreate reads every year from AccountDAO
 * and every item name, income names first and then expense names. For each year it collects
 * per-item totals, the year's income and absolute expense, and each month's income and absolute
 * expense. It shows the last year in two charts held in a ViewFlipper: custLine for months and
 * custLine2 for items. One button per year refills the shared arrays and passes them to both
 * charts. A horizontal fling flips between the charts and retitles them; with no year data the
 * activity shows a message and finishes.
 */
package com.calrevel.tifmoney;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calrevel.tifdao.AccountDAO;
import com.calrevel.tifdao.InitemsDAO;
import com.calrevel.tifdao.OutitemsDAO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinearActivity extends Activity implements GestureDetector.OnGestureListener{ // 实现一个手势接口

	private LinearCustomer custLine; // 用户自定义业务图表实现
	private LinearCustomer custLine2; // 用户自定义业务图表实现
	private LinearLayout btnLayout; // 在xml文件中定义好的LinearLayout对象，在程序中获取用来显示新增加的button按钮
	private TextView smText;
	private TextView instruction; // 显示指导语句
	private TextView linetitle; // 显示图表标题
	private ViewFlipper vflipper;
	
	private AccountDAO accountDAO;
	private InitemsDAO initemsDAO;
	private OutitemsDAO outitemsDAO;
	
	/**
	 * Twelve slots filled in place for the year on show; the same arrays are passed to the chart
	 * on every switch.
	 */
	private Double[] inData = new Double[12]; // 12个月收入数据
	private Double[] outData = new Double[12]; // 12个月支出数据
	private Double[] yearinData; // 每年收入数据
	private Double[] yearoutData; // 每年支出数据
	private Double[] itemsmoney; // 各收支项目的金额
	private Double[] perData; // 单次取出某个月的收入和支出数据,其中0为收入，1为支出已经是绝对值
	/**
	 * Element i holds year allyear[i], keyed by the month labels below.
	 */
	private List<HashMap<String, Double[]>> datalist; // 存储好所有的数据变量
	/**
	 * Element i maps each item name to its total for year allyear[i].
	 */
	private List<HashMap<String, Double>> datalistitem = new ArrayList<HashMap<String, Double>>(); 
	private HashMap<String, Double[]> dataMap; // 存储各个月份对应数值的map，其中0为收入，1为支出已经是绝对值
	private HashMap<String, Double> itemHashMap = new HashMap<String, Double>();
	
	private String[] allyear;
	private ArrayList<String> items; // 收入支出的项目汇总
	
	/**
	 * These labels serve both as map keys and as suffixes joined to a year string to form the
	 * month query, as allyear[i]+allmonth[j].
	 */
	private String[] allmonth = {"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
		
	// 定义手势滑动
    private GestureDetector gd;
    
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linear);

		custLine = (LinearCustomer)findViewById(R.id.custline); // 获取xml界面中的LinearCustomer 对象
		btnLayout=(LinearLayout)findViewById(R.id.btnlayout); // 获取xml界面中的LinearLayout对象
		smText=(TextView)findViewById(R.id.sm);
		instruction=(TextView)findViewById(R.id.instruction);
		vflipper = (ViewFlipper) findViewById(R.id.vflipper);
		linetitle=(TextView)findViewById(R.id.linetitle);
		
		custLine2 = new LinearCustomer(this);
		vflipper.addView(custLine2);
		
		DecimalFormat fnum = new DecimalFormat("##.00");
		
		// 数据库class的初始化
		accountDAO = new AccountDAO(this);
		initemsDAO = new InitemsDAO(this);
		outitemsDAO = new OutitemsDAO(this);
		
		allyear=accountDAO.queryyear(); // 存储全部的年份
		items=initemsDAO.getinitems(); // 存储收入项目
		
		// Income names come first and expense names after them; itemsmoney uses the same index
		// order.
		items.addAll(outitemsDAO.getoutitems());

		// 实现手势识别的滑动效果
        gd = new GestureDetector(this, this);
        //设置能否长按
        vflipper.setLongClickable(true);
        //设置对滑动效果的监听
        vflipper.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // Every touch on the flipper goes to the detector, which calls onFling on this
                    // activity.
                    return gd.onTouchEvent(event);
            }
        });
		
		// 判断数据库中是否有数据，有数据才分析，没数据就退出去了
        if ( allyear != null ) {
        	// yearstr为所有年份的汇总语句，datalist中每个元素为某一年各个月份的数据（key：月份，value为收入和支出数组）
        	String yearstr="";
	        datalist = new ArrayList<HashMap<String, Double[]>>(); // 实例化一个ArrayList
	        
	        // 这里需要动态分配空间，需要知道具体有多少年
	        yearinData = new Double[allyear.length];
	        yearoutData = new Double[allyear.length];
	        // The arrays are sized from the year count and item count read above.
	        itemsmoney = new Double[items.size()];
	        
	        // 读取所有数据，获取每一年的收入总数和支出总数以及各个月份的数据
	        for ( int i = 0; i < allyear.length; i++ ) {
	        	itemHashMap=accountDAO.queryitemsmoney(allyear[i], items); // 存储对应一年的的数据
	        	datalistitem.add(itemHashMap); // 存储全部年份的数据，其中每个元素，是一年中各个选项的收入总数
	        	yearinData[i] = accountDAO.queryincomenew(allyear[i]);
	        	// Expenses are stored as negative amounts, so Math.abs turns the year total into a
	        	// positive value for display.
	        	yearoutData[i] = Math.abs( accountDAO.queryoutlaynew(allyear[i]) );
	        	
        		yearstr = yearstr + allyear[i] + " ";
        		
        		// 空间相关初始化
        		dataMap = new HashMap<String, Double[]>(); // 新建一个map存储对应一年的的数据
	        	for ( int j = 0; j < this.allmonth.length; j++ ) {
	        		// A new two-element array is created for each month, so no two map entries
	        		// share an array.
	        		perData = new Double[2]; // 存储单次取出某个月的数据
	        		perData[0] = accountDAO.queryincomenew(allyear[i]+allmonth[j]);
	        		perData[1] = Math.abs( accountDAO.queryoutlaynew(allyear[i]+allmonth[j]) );
	        		dataMap.put(allmonth[j], perData);
	        	}
	        	datalist.add(dataMap); // 储存了所有月份的数据
	        }
	        
	        Log.i("总共数据：", datalist.size() + "" );
	        
	        // 默认显示最后一年的各个月数据，及汇总的数据
	        for (int j = 0; j < allmonth.length; j++) {
	        	// The charts open on the last element of allyear, read from the structures built
	        	// in the loop above.
	        	inData[j] = datalist.get(allyear.length-1).get(allmonth[j])[0]; // 收入
	        	outData[j] = datalist.get(allyear.length-1).get(allmonth[j])[1]; // 支出
	        }
	        	
	        for (int i = 0; i < items.size(); i++) {
	        	itemsmoney[i] = Math.abs( datalistitem.get(allyear.length-1).get(items.get(i)) );
	        }
	        
			// 初始化柱状图
			custLine.inData(inData); // 响应第一个line
			custLine.outData(outData); // 响应第一个line
			custLine2.itemData(items,itemsmoney); // 响应第二个line
			
			// Button循环建立
			
			smText.setText("亲，在你的记录里，只能找到以下的记录：\n"+yearstr + "\n您可以点击相应的按键查看当年的分析图。");
			
			// 适用于先确定数组的大小再赋值的方法
			Button Btn[] = new Button[allyear.length] ;
			
			for ( int i = 0; i < allyear.length; i++ ) {
				// Copied into a final local so each button's listener keeps its own year index.
				final int k = i; // 因为要在回调函数中使用到
				Btn[i]=new Button(this); // 通过这个语句生成一个控件
				Btn[i].setText(allyear[i]);
				
				btnLayout.addView(Btn[i]); // 在Linear布局上加载添加进来的button对象

				// Set on every pass, so after the loop the text describes the last year, matching
				// the charts shown first.
				instruction.setText("这是您"+allyear[k]+"的收支情况。这一年里，\n您的总共收入为："+yearinData[k]+"；\n您的总共支出为："+yearoutData[k]);
				
				// 让键盘失去焦点，方便使用方向键滑动画面，避免按方向键切换了年份
				Btn[i].setFocusable(false);
				
				// 设置button的动作响应
				Btn[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {	
						
						// 先给相应的数组空间赋值，实现数据更新
						for (int j = 0; j < allmonth.length; j++) {
				        	// Refills the shared arrays from year k, then passes them to both
				        	// charts again so they redraw with that year.
				        	inData[j] = datalist.get(k).get(allmonth[j])[0]; // 收入
				        	outData[j] = datalist.get(k).get(allmonth[j])[1]; // 支出
				        }
						
						for (int i = 0; i < items.size(); i++) {
				        	itemsmoney[i] = Math.abs( datalistitem.get(k).get(items.get(i)) );
				        }
						
						instruction.setText("这是您"+allyear[k]+"的收支情况。这一年里，\n您的总共收入为："+yearinData[k]+"；\n您的总共支出为："+yearoutData[k]);
						
						// 把数据传给图表
						custLine.inData(inData); 
						custLine.outData(outData); 
						custLine2.itemData(items,itemsmoney); 
					}
					
				}
				);			
				
			}
						
        } else {
        	Toast.makeText(
					LinearActivity.this,
					"您的系统里还没有数据，请先录入数据后再分析！", Toast.LENGTH_SHORT).show();
        	
        	// 退出分析模块
        	finish();
        }
        
	}

	/**
	 * Returning false here leaves the down event unconsumed; the flipper being long-clickable
	 * keeps the rest of the gesture coming, so onFling can still fire.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        // Start x greater than end x is a right-to-left swipe, which shows the next chart; there
        // is no distance or speed threshold, and equal x falls through to false.
        if (e1.getX()>e2.getX()) {
        	vflipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        	vflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        	vflipper.showNext();
        	// The title follows whichever chart is visible after the flip.
        	if (custLine.isShown()) linetitle.setText("条图统计分析(日期)");
        	if (custLine2.isShown()) linetitle.setText("条图统计分析(收支项目)");
            return true;
    	}else if (e1.getX()<e2.getX()) {
    		overridePendingTransition(R.anim.right_in, R.anim.right_out);
        	vflipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
        	vflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
        	
        	vflipper.showPrevious();
        	if (custLine.isShown()) linetitle.setText("条图统计分析(日期)");
        	if (custLine2.isShown()) linetitle.setText("条图统计分析(收支项目)");
        	return true;
    	}

		return false;
	}

}
