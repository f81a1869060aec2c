/*
 * Draws a horizontal bar chart with a fixed 600-pixel plot height and ten equal value columns,
 * each column standing for one tenth of the largest value supplied. Callers push arrays through
 * itemData, inData or outData, and each setter schedules a redraw, so onDraw always rescales with
 * getMax over whatever arrays are present. In month mode inData and outData bars pair with the
 * twelve month labels, and in item mode itemData bars pair with the caller's item labels.
 */
package com.calrevel.tifmoney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LinearCustomer extends View{

    private Paint xyPaint;
    private Paint linePaint;
    private Paint txtPaint;
    private Paint recPaint;

    /**
     * Labels for item mode; when non-empty they replace the month labels and set the row height.
     */
    private ArrayList<String> items;
    private Double[] itemData;
    private Double[] inData;
    private Double[] outData;

    private String[] xStr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Months run from twelve down to one because labels are placed top-down while inData and
     * outData bars are stacked bottom-up, so index 0 of the data lines up with the last label.
     */
    private String[] yStr = {"12月", "11月", "10月", "9月", "8月", "7月", "6月", "5月", "4月", "3月", "2月", "1月"};

    /**
     * Value per column: getMax() / 10, recomputed on every draw.
     */
    private double ratio;

    public LinearCustomer(Context context) {
        super(context);
        init(context, null);
    }

    public LinearCustomer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        xyPaint = new Paint();
        linePaint = new Paint();
        txtPaint = new Paint();
        recPaint = new Paint();

        xyPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.LTGRAY);
        txtPaint.setColor(Color.BLACK);
        txtPaint.setTextSize(24);

        txtPaint.setTextAlign(Paint.Align.RIGHT);
        linePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void itemData(ArrayList<String> item, Double[] data) {
        this.items = item;
        this.itemData = data;
        postInvalidate();
    }

    public void inData(Double[] data) {
        this.inData = data;
        postInvalidate();
    }
    public void outData(Double[] data) {
        this.outData = data;
        postInvalidate();
    }

    /**
     * Takes the largest entry across all three arrays, with each running maximum starting at 0, so
     * the result is never negative. For example inData {50, 200} and outData {120} give 200.
     */
    public double getMax() {
        double max1 = 0, max2 = 0, max3 = 0, max = 0;
        if (inData != null && inData.length > 0) {
            for (int i = 0; i < inData.length; i++) {
                if (max1 < inData[i])
                    max1 = inData[i];
            }
        }
        if (outData != null && outData.length > 0) {
            for (int i = 0; i < outData.length; i++) {
                if (max2 < outData[i])
                    max2 = outData[i];
            }
        }
        if (itemData != null && itemData.length > 0) {
            for (int i = 0; i < itemData.length; i++) {
                if (max3 < itemData[i]) {
                    max3 = itemData[i];
                }
            }
        }
        max = max1 > max2 ? max1 : max2;
        max = max > max3 ? max : max3;
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = txtPaint.getFontMetrics();
        int fmH = (int)(fm.descent);
        // With a maximum of 200 the ratio is 20, so a value of 50 covers 2.5 columns.
        ratio = getMax() / 10;
        // X轴、竖线
        int w = getWidth();
        int h = 600;
        // Twelve month rows give 600 / 12 = 50 pixels per row.
        int hh = h/yStr.length;
        // Leaves 100 pixels of margin on each side for labels; a 1200-pixel-wide view gives
        // columns 100 pixels wide.
        int lw = (w-200)/10;
        canvas.drawLine(100, 0, 100, h+20, xyPaint);
        canvas.drawLine(100, h+20, w - 10, h+20, xyPaint);

        if (items != null && items.size() > 0){
            hh = h/items.size();
            for (int i = 0; i<items.size(); i++) {
                // The text paint is right-aligned, so labels end at the axis line at x = 100.
                canvas.drawText(items.get(i), 100, 20+20+i*hh+fmH, txtPaint);
            }
        }else {
            // y 轴值
            for (int i=0; i<yStr.length; i++) {
                canvas.drawText(yStr[i], 100, 20+20+i*hh+fmH, txtPaint);
            }
        }
        // y 竖线
        for (int i=0; i<xStr.length-1; i++) {
            // Ten grid lines, the last one at 100 + 10 * lw, which marks the maximum value.
            canvas.drawLine(100+(i+1)*lw, 20, 100+(i+1)*lw, h+20, linePaint);
        }
        for (int i=0; i<xStr.length; i++) {
            canvas.drawText(xStr[i], 100+i*lw+10, h+20+20, txtPaint);
        }
        // 画矩形
        if (inData != null && inData.length > 0){
            for (int i=0; i<inData.length; i++){
                recPaint.setColor(Color.RED);
                Rect rect = new Rect();
                rect.left = 100;
                // Rows count up from the bottom: with 50-pixel rows, bar 0 spans 580 to 600 plus
                // the descent, next to the "1月" label drawn at 590 plus the descent.
                rect.top = h-20-i*hh+fmH;
                // Worked example with lw = 100 and ratio = 20: the value 50 gives 250 pixels, so
                // the bar ends at x = 350.
                rect.right = (int)((inData[i]/ratio)*lw)+100;
                rect.bottom = h-i*hh+fmH;
                canvas.drawRect(rect, recPaint);
                // Right-aligned, so the value text ends 70 pixels past the end of its bar.
                canvas.drawText(String.valueOf(inData[i]), rect.right+70, rect.bottom, txtPaint);
            }
        }
        if (outData != null && outData.length > 0){
            for (int i=0; i<outData.length; i++){
                recPaint.setColor(Color.GREEN);
                Rect rect = new Rect();
                rect.left = 100;
                // Each outgoing bar sits 20 pixels directly above the incoming bar of the same
                // row.
                rect.top = h-40-i*hh+fmH;
                rect.right = (int)((outData[i]/ratio)*lw)+100;
                rect.bottom = h-20-i*hh+fmH;
                canvas.drawRect(rect, recPaint);
                canvas.drawText(String.valueOf(outData[i]), rect.right+70, rect.bottom, txtPaint);
            }
        }
        if (itemData != null && itemData.length > 0){
            for (int i=0; i<itemData.length; i++){
                // The first four item bars are red and the rest are green.
                if (i < 4){
                    recPaint.setColor(Color.RED);
                }else {
                    recPaint.setColor(Color.GREEN);
                }
                Rect rect = new Rect();
                rect.left = 100;
                // Item rows run top-down, and each bar's bottom edge matches its label's baseline
                // at 40 + i * row height plus the descent.
                rect.top = h/items.size()*i+20+fmH;
                rect.right = (int)((itemData[i]/ratio)*lw)+100;
                rect.bottom = h/items.size()*i+40+fmH;
                canvas.drawRect(rect, recPaint);
                canvas.drawText(String.valueOf(itemData[i]), rect.right+70, rect.bottom, txtPaint);
            }
        }
    }
}
