/*
 * Stand-in for AChartEngine's SimpleSeriesRenderer, which no registry here serves: the colour of
 * one series value.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
