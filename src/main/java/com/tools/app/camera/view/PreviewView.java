/*
 * Draws a white square outline centred in the view, two thirds of its shorter side, with a 4 dp
 * stroke scaled by screen density.
 */
package com.tools.app.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The viewfinder frame drawn over the camera preview. */
public final class PreviewView extends View {
	public final Paint paint = new Paint();

	public PreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// E.g. 1080 by 1920 gives size 720, left 180 and top 600.
		int size = Math.min(getWidth(), getHeight()) * 2 / 3;
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		canvas.drawRect(left, top, left + size, top + size, paint);
	}
}
