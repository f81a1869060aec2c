/*
 * Stand-in for AChartEngine's GraphicalView, which no registry here serves: a view that draws a
 * pie with one slice per series value, sized by its share and coloured by its series renderer,
 * each slice labelled with its category, and a legend below.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private CategorySeries series;
	private DefaultRenderer renderer;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Margins in AChartEngine's order: top, left, bottom, right.
		int[] margins = renderer.getMargins();
		float legendSize = renderer.getLegendTextSize();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2] - legendSize * 2;
		float radius = Math.min(right - left, bottom - top) / 2 - renderer.getLabelsTextSize() * 2;
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		float start = 0;
		float legendX = left;
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = total > 0 ? (float) (series.getValue(i) / total * 360) : 0;
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			canvas.drawRect(legendX, getHeight() - margins[2] - legendSize, legendX + legendSize,
					getHeight() - margins[2], paint);

			paint.setColor(Color.LTGRAY);
			double middle = Math.toRadians(start + sweep / 2);
			paint.setTextSize(renderer.getLabelsTextSize());
			paint.setTextAlign(Math.cos(middle) < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(series.getCategory(i), cx + (float) Math.cos(middle) * (radius + 10),
					cy + (float) Math.sin(middle) * (radius + 10), paint);
			paint.setTextSize(legendSize);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(series.getCategory(i), legendX + legendSize * 1.5f, getHeight() - margins[2], paint);
			legendX += legendSize * 2 + paint.measureText(series.getCategory(i));
			start += sweep;
		}
	}
}
