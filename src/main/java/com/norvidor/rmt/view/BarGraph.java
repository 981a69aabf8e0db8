package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws a base series of labelled bars and, over the same slots, an unlabelled up series, both
 * scaled to the base series' largest value. The result is cached in a bitmap that onDraw paints
 * each time. The setters and removeAllBar swap or clear the lists, set shouldUpdate and post an
 * invalidate, so only the next draw rebuilds the image.
 */
public class BarGraph extends View {

	private ArrayList<Bar> mBasePoints = new ArrayList<Bar>();
	private ArrayList<Bar> mUpPoints = new ArrayList<Bar>();

	private int mBaseColor = 0xff38bdde;
	private int mUpColor = 0xffffffff;

	private Bitmap fullImage;

	private Rect r;
	private Paint p = new Paint();
	private Path path = new Path();

	/**
	 * Set by the setters and removeAllBar, cleared once the bitmap has been rebuilt.
	 */
	private boolean shouldUpdate = false;

	public BarGraph(Context context) {
		super(context);
	}

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the live base list; edits made through it do not rebuild the cached image until a
	 * setter or removeAllBar sets shouldUpdate.
	 */
	public ArrayList<Bar> getBars() {
		return mBasePoints;
	}

	@Override
	public void onDraw(Canvas canvas)
	{

		// The image is rebuilt only when none exists or a setter or removeAllBar flagged a change. Otherwise
		// the old bitmap is drawn again.
		if ((fullImage == null) || (shouldUpdate)) {

			// The bitmap matches the view's size at the moment of the rebuild.
			fullImage = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas fullImageCanvas = new Canvas(fullImage);
			fullImageCanvas.drawColor(Color.TRANSPARENT);

			// The bottom 40 px are kept for the baseline and the labels, and bars scale within the
			// rest.
			float height = getHeight() - 40.0F;

			p.setColor(Color.BLACK);
			p.setStrokeWidth(2F);
			p.setAlpha(50);
			p.setAntiAlias(true);
			// The baseline sits 10 px below the bottom of the bars, at getHeight() - 30.
			fullImageCanvas.drawLine(0.0F, getHeight() - 40 + 10, getWidth(),
					getHeight() - 40 + 10, this.p);

			// Each bar has a 3 px margin on each side: a 600 px view with 4 bars gives (600 - 24)
			// / 4 = 144 px per bar.
			float width = (getWidth() - 2.0F * 3 * mBasePoints.size()) / mBasePoints
					.size();

			r = new Rect();
			path.reset();

			float mMax = 0.0F;
			for (Bar tmp : mBasePoints) {
				if (tmp.getValue() > mMax) {
					mMax = tmp.getValue();
				}
			}

			// A zero maximum becomes 1, so all-zero bars get zero height instead of dividing by
			// zero.
			mMax = mMax == 0.0f ? 1 : mMax;

			int i = 0;
			for (Bar tmp : mBasePoints) {
				// Slot i starts at 3 + 6i + width*i. With a view 240 px high, the drawing height
				// is 200, so value 5 of max 10 gives top 200 - 100 = 100 and bottom 200.
				r.set((int) (3 + 2 * 3 * i + width * i),
						(int) (getHeight() - 40 - height
								* (tmp.getValue() / mMax)),
								(int) (3 + 2 * 3 * i + width * (i + 1)),
								getHeight() - 40);

				// The stored path and region extend the bar by 4 px on every side.
				this.path.addRect(new RectF((float) r.left - 4,
						(float) r.top - 4, (float) r.right + 4,
						(float) r.bottom + 4), Path.Direction.CW);
				// Every bar gets the same Path object, which ends the pass holding the padded
				// rectangles of all bars, both series.
				tmp.setPath(this.path);
				tmp.setRegion(new Region(r.left - 4, r.top - 4, r.right + 4,
						r.bottom + 4));
				this.p.setColor(mBaseColor);
				this.p.setAlpha(255);
				fullImageCanvas.drawRect(r, this.p);

				this.p.setTextSize(20.0F);
				// Centres the label under the bar, with its text baseline 5 px above the view's
				// bottom.
				fullImageCanvas.drawText(tmp.getName(), (int) ((r.right + r.left)
						/ 2 - p.measureText(tmp.getName()) / 2.0F),
						getHeight() - 5, this.p);
				i++;
			}

			i = 0;
			// Up bars reuse the slot width and the base series' maximum, so both series share one
			// scale.
			for (Bar tmp : mUpPoints) {
				r.set((int) (3 + 2 * 3 * i + width * i),
						(int) (getHeight() - 40 - height
								* (tmp.getValue() / mMax)),
								(int) (3 + 2 * 3 * i + width * (i + 1)),
								getHeight() - 40);

				this.path.addRect(new RectF((float) r.left - 4,
						(float) r.top - 4, (float) r.right + 4,
						(float) r.bottom + 4), Path.Direction.CW);
				tmp.setPath(this.path);
				tmp.setRegion(new Region(r.left - 4, r.top - 4, r.right + 4,
						r.bottom + 4));
				this.p.setColor(mUpColor);
				this.p.setAlpha(255);

				fullImageCanvas.drawRect(r, this.p);
				i++;
			}

			shouldUpdate = false;

		}

		canvas.drawBitmap(fullImage, 0, 0, null);

	}

	public void removeAllBar() {

		if (!mBasePoints.isEmpty())
			mBasePoints.clear();
		if (!mUpPoints.isEmpty())
			mUpPoints.clear();

		shouldUpdate = true;

		postInvalidate();
	}

	public void setBaseBars(ArrayList<Bar> listBars) {

		// Keeps the caller's list itself, so later changes to it show only after another rebuild.
		mBasePoints = listBars;

		shouldUpdate = true;

		postInvalidate();
	}

	public void setUpBars(ArrayList<Bar> listBars) {

		mUpPoints = listBars;

		shouldUpdate = true;

		postInvalidate();
	}
}
