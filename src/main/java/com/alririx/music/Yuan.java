/*
 * Draws a progress ring: an orange arc that starts at the top and sweeps clockwise in proportion
 * to prog over mMax. setMax and setProgress supply the values, and setProgress asks for a redraw.
 * The view measures itself square from its width, or from the background's minimum width.
 * onSizeChanged then refits the arc's rectangle inside the new size.
 */
package com.alririx.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class Yuan extends View {

	private int prog;
	private int mMax;
	/**
	 * mPaintWidth and mInsideInvel only set the inset that autoFix uses; the stroke actually drawn
	 * is 9 pixels wide.
	 */
	private int mPaintWidth = 4;
	private Paint paint;
	/**
	 * Bounds of the arc: 300 by 300 until the first onSizeChanged replaces them.
	 */
	private RectF rect;

	private int mInsideInvel = 2;

	private Drawable mBackgroundPicture;

	public Yuan(Context context){
		this(context, null);
	}

	public Yuan(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public Yuan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		prog = 0;
		
		rect = new RectF();
		rect.set(0, 0, 300, 300);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
    }

	//设置进度的最大值
	public void setMax(int max){
		mMax = max;
	}

	/**
	 * Insets the arc rectangle from each edge by half the paint width plus mInsideInvel plus 2.
	 * With the defaults 4 and 2 that is 6 pixels, so a 300 by 300 view gives (6,6) to (294,294).
	 * With mInsideInvel at 0 the view's padding is used instead.
	 */
	public void autoFix(int w, int h) {
		System.out.println("width is "+w);
		System.out.println("h is "+h);
		if (mInsideInvel != 0) {
			rect.set(mPaintWidth / 2 + mInsideInvel + 2, mPaintWidth / 2 + mInsideInvel + 2, w - mPaintWidth / 2
					- mInsideInvel - 2, h - mPaintWidth / 2 - mInsideInvel - 2);
		} else {
			rect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		mBackgroundPicture = getBackground();
		if (mBackgroundPicture != null) {
			// With a background set, its minimum size replaces the sizes taken from the measure
			// specs.
			w = mBackgroundPicture.getMinimumWidth();
			h = mBackgroundPicture.getMinimumHeight();
		}

		// 宽高都按宽度计算，保持正方形
		int widthSize = resolveSize(w, widthMeasureSpec);
		int heightSize = resolveSize(w, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		autoFix(w, h);
	}

	/**
	 * Uses the same instance lock as onDraw; invalidate schedules onDraw to redraw with the new
	 * value.
	 */
	public synchronized void setProgress(int progress) {
		this.prog = progress;
		//重绘
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		
		// Example: prog 30 with mMax 120 gives a rate of 0.25 and a 90-degree sweep; the start
		// angle of -90 puts the arc's beginning at twelve o'clock.
		float  subRate = (float)prog/mMax;
		float  subSweep = 360 * subRate;
		
		// Paint settings are reapplied on each draw, and the fill style set in the constructor is
		// switched to stroke here.
		paint.setStrokeWidth(9);
		paint.setAntiAlias(true);// 画笔的抗锯齿
		paint.setStyle(Paint.Style.STROKE);// 仅绘制轮廓
		paint.setAlpha(100);
		paint.setColor(getResources().getColor(android.R.color.black));
		paint.setColor(getResources().getColor(android.R.color.holo_red_dark));
		paint.setARGB(255, 255, 174, 0);
		canvas.drawArc(rect, -90f, subSweep, false, paint);
	}
}
