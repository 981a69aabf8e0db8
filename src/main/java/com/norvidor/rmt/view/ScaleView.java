/*
 * Draws a value scale for a graph: six labels spaced evenly between the top and bottom padding,
 * reading from zero up to the largest y value among its lines, plus an optional unit caption in
 * the top-left corner. Changing the lines or the fill index marks the view for update and requests
 * a redraw through postInvalidate, and addLine keeps only the newest line.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ScaleView extends View {

	private Paint paint;
	private Bitmap fullImage;
	private int padding;
	private String unit;
	private ArrayList<Line> lines = new ArrayList<Line>();

	private boolean isMaxYUserSet = false;
	private float maxY = 0;
	private int textSize;
	private int lineToFill = -1;
	private boolean shouldUpdate = false;

	public ScaleView(Context context) {
		super(context);
		paint = new Paint();
		init(context);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		init(context);
	}

	private void init(Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding; at density 2.0 this gives (int) 62.5 = 62 px of
		// padding and 30 px text.
		padding = (int) (31 * scale + 0.5f);
		textSize = (int) (15 * scale + 0.5f);
	}

	public void addLine(Line line) {
		// The list is cleared first, so after this call the view holds exactly one line.
		removeAllLines();
		lines.add(line);
		shouldUpdate = true;
		postInvalidate();
	}
	
	public Line getLine(int position) {
		return lines.get(position);
	}

	public int getLineToFill() {
		return lineToFill;
	}

	public ArrayList<Line> getLines() {
		return lines;
	}

	/**
	 * Without a fixed maximum, scans every point of every line for the largest y, seeding from the
	 * first point of the first line; an empty list or an empty first line makes that seed lookup
	 * throw.
	 */
	public float getMaxY() {
		if (isMaxYUserSet) {
			return maxY;
		} else {
			maxY = lines.get(0).getPoint(0).getY();
			for (Line line : lines) {
				for (LinePoint linePoint : line.getPoints()) {
					if (linePoint.getY() > maxY) {
						maxY = linePoint.getY();
					}
				}
			}
		}
		return maxY;
	}

	public int getSize() {
		return lines.size();
	}

	public void init() {
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (fullImage == null || shouldUpdate) {
			paint.reset();

			int graphwidth = padding;
			int bottompadding = padding;

			int graphheight = getHeight() - graphwidth - bottompadding;
			paint.setColor(Color.argb(125, 0xff, 0xff, 0xff));

			paint.setStrokeWidth(1f);
			paint.setTextSize(textSize);

			for (Line line : lines) {

				float maxY = getMaxY();

				if (unit != null) {
					canvas.drawText(unit, 5, bottompadding / 3f, paint);
				}

				// With height 400 and padding 31, graphheight is 338: i = 0 puts "0.00" at y 369
				// and i = 5 puts the maximum at y 31, each label drawn 5 px below its mark.
				for (int i = 0; i <= 5; i++) {
					float y = getHeight() - bottompadding
							- graphheight * (i / (float) 5);
					canvas.drawText(String.format("%.2f", maxY * (i / (float) 5)), 0, y + 5, paint);
				}
			}
		}
	}

	public void removeAllLines() {
		while (lines.size() > 0) {
			lines.remove(0);
		}
		shouldUpdate = true;
		postInvalidate();
	}

	public void setLineToFill(int position) {
		lineToFill = position;
		shouldUpdate = true;
		postInvalidate();
	}

	public void setLines(ArrayList<Line> lines) {
		this.lines = lines;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
