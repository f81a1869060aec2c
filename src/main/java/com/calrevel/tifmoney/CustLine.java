/*
 * Draws a horizontal bar chart on a fixed grid 600 pixels high, with twelve month rows labelled
 * from 12月 at the top to 1月 at the bottom and ten equal columns across the width. Callers pass
 * income and outlay arrays through inData and outData, which store the array and schedule a
 * redraw. onDraw scales every bar against getMax, the largest value across all data sets, so the
 * longest bar spans all ten columns. Income bars are red and sit in the lower part of each row;
 * outlay bars are green and sit just above them.
 */
package com.calrevel.tifmoney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CustLine extends View{

	private Paint xyPaint;
	private Paint linePaint;
	private Paint txtPaint;
	private Paint recPaint;
	
	private Double[] outData;
	private Double[] inData;
	/**
	 * itemData is drawn as its own set of rows whose height depends on items.size(), so items must
	 * be set and non-empty whenever itemData is.
	 */
	private Double[] itemData;
	private ArrayList<String> items;
	
	private String[] yStr = new String[]{"12月","11月","10月","9月","8月","7月","6月","5月","4月","3月","2月","1月"};
	private String[] xStr = new String[]{"0","1","2","3","4","5","6","7","8","9","10"};
	private double ratio;
	
	public CustLine(Context context) {
		super(context);
		init(context,null);
	}

	public CustLine(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs){
		xyPaint = new Paint();
		linePaint = new Paint();
		txtPaint = new Paint();
		recPaint = new Paint();
		xyPaint.setColor(Color.DKGRAY);
		linePaint.setColor(Color.LTGRAY);
		txtPaint.setColor(Color.BLACK);
		txtPaint.setTextSize(24);
		txtPaint.setTextAlign(Align.RIGHT);
		linePaint.setTextAlign(Align.CENTER);
	}

	public void inData(Double[] iData){
		this.inData = iData;
		// postInvalidate schedules onDraw and may be called off the UI thread.
		this.postInvalidate();
	}

	public void outData(Double[] oData){
		this.outData = oData;
		this.postInvalidate();
	}

	public double getMax(){
		// Each maximum starts at 0, so a null or empty array, or one with no positive value, adds
		// 0; getMax returns 0 when no positive value exists at all.
		double max1 = 0;
		double max2 = 0;
		double max3 = 0;
		for(int i=0; this.inData!=null && i<this.inData.length; i++){
			if(max1 < this.inData[i]){
				max1 = this.inData[i];
			}
		}
		for(int j=0; this.outData!=null && j<this.outData.length; j++){
			if(max2 < this.outData[j]){
				max2 = this.outData[j];
			}
		}
		for(int k=0; this.itemData!=null && k<this.itemData.length; k++){
			if(max3 < this.itemData[k]){
				max3 = this.itemData[k];
			}
		}
		max1 = max1 > max2 ? max1 : max2;
		max1 = max1 > max3 ? max1 : max3;
		return max1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		FontMetrics fmt = txtPaint.getFontMetrics();
		// The font descent shifts every label and bar down by the same amount, which keeps labels
		// and bars in line.
		int start = (int) (fmt.descent);

		// Value per grid step: a maximum of 1234.5 gives 123.45. A bar is value/ratio*v pixels
		// long.
		this.ratio = getMax()/10;
		int w = this.getWidth();
		// Row height is 600/12 = 50 px and column width is (width-200)/10, e.g. 100 px on a view
		// 1200 px wide.
		int h = 600 / yStr.length;
		int v = (w-200) / 10;
		canvas.drawLine(100, 0, 100, 620, xyPaint);
		canvas.drawLine(100, 620, w-10, 620, xyPaint);
		for(int i=0; i<yStr.length; i++){
			// Labels are right-aligned to x = 100, so they end at the y axis; the baseline of row
			// i is at i*50+40.
			canvas.drawText(yStr[i], 100, i*h+40+start, txtPaint);
		}
		for(int i=0; i<xStr.length-1; i++){
			canvas.drawLine((i+1)*v+100, 620, (i+1)*v+100, 20, linePaint);
		}
		for(int i=0; i<xStr.length; i++){
			canvas.drawText(xStr[i], i*v+110, 640, txtPaint);
		}

		if(this.inData != null && this.inData.length > 0){
			for(int i=0; i<this.inData.length; i++){
				this.recPaint.setColor(Color.RED);
				Rect rec = new Rect();
				rec.left = 100;
				// Rows count up from the bottom: i = 0 spans 580 to 600 beside the 1月 label, and i
				// = 11 spans 30 to 50 beside 12月.
				rec.top = 580-h*i+start;
				rec.right = (int) (this.inData[i]/ratio*v) + 100;
				rec.bottom = 600-h*i+start;
				canvas.drawRect(rec, this.recPaint);
				// The text is right-aligned, so each value ends 70 px past the end of its bar.
				canvas.drawText(String.valueOf(this.inData[i]), rec.right+70, rec.bottom, txtPaint);
			}
		}

		if(this.outData != null && this.outData.length > 0){
			for(int j=0; j<this.outData.length; j++){
				this.recPaint.setColor(Color.GREEN);
				Rect rec = new Rect();
				rec.left = 100;
				rec.top = 560-h*j+start;
				rec.right = (int) (this.outData[j]/ratio*v) + 100;
				rec.bottom = 580-h*j+start;
				canvas.drawRect(rec, this.recPaint);
				canvas.drawText(String.valueOf(this.outData[j]), rec.right+70, rec.bottom, txtPaint);
			}
		}
		
		if(this.itemData != null && this.itemData.length > 0){
			for(int j=0; j<this.itemData.length; j++){
				if(j < 4){
					this.recPaint.setColor(Color.RED);
				}else{
					this.recPaint.setColor(Color.GREEN);
				}
				Rect rec = new Rect();
				rec.left = 100;
				// Item rows split the 600 px height evenly by the item count: with 4 items each
				// row is 150 px, and its 20 px bar starts 20 px into the row.
				rec.top = 600/this.items.size()*j+20+start;
				rec.right = (int) (this.itemData[j]/ratio*v) + 100;
				rec.bottom = 600/this.items.size()*j+40+start;
				canvas.drawRect(rec, this.recPaint);
				canvas.drawText(String.valueOf(this.itemData[j]), rec.right+70, rec.bottom, txtPaint);
			}
		}
	}

}
