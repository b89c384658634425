/*
 * A view that draws a filled circle, an optional ring and a centered label from four settable
 * values. Each setter stores its value and calls invalidate, so onDraw repaints with the new
 * state. A single Paint is reused for all three draws, so onDraw resets the style and color before
 * each one.
 */
package com.mirovex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日历中的一天：填充的圆，边框和居中的文字
 */
public class CircleTextImageView extends View {

	private String mText = "";
	private int mTextColor = Color.BLACK;
	private int mFillColor = Color.TRANSPARENT;
	private int mBorderWidth = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The size is 14 scaled pixels, so the label follows the user's font size setting.
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setFillColor(int color) {
		mFillColor = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		mBorderWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mFillColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		if (mBorderWidth > 0) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mBorderWidth);
			mPaint.setColor(mTextColor);
			// The stroke is centered on the path, so the radius shrinks by half the width to keep
			// the ring inside the view. For example, width 4 on radius 20 draws at 18 and covers
			// 16 to 20.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mTextColor);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// until the glyphs are centered vertically on cy.
		canvas.drawText(mText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
