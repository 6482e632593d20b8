/*
 * Draws its text centred in a yellow-to-red linear gradient. onDraw does not call super, so the
 * normal TextView drawing is replaced. The shader is rebuilt from the measured width on every
 * draw.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextview extends TextView {
	public Paint paint;
	public int viewWidth = 0;
	public LinearGradient gradient;
	public Rect textBounds = new Rect();

	public GradientTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		viewWidth = getMeasuredWidth();
		paint = getPaint();
		String txt = getText().toString();
		paint.getTextBounds(txt, 0, txt.length(), textBounds);

		// The gradient runs from (0,0) to (width,90) and repeats, so it slants instead of being
		// purely horizontal.
		gradient = new LinearGradient(0, 0, viewWidth, 90,
				new int[] { Color.YELLOW, Color.RED }, null, Shader.TileMode.REPEAT);
		paint.setShader(gradient);

		// Centres the text bounds: width 200 with text 80 wide gives left 60; top is the baseline
		// at half height plus half the text height.
		int left = getMeasuredWidth()/2 - textBounds.width()/2;
		int top = getMeasuredHeight()/2 + textBounds.height()/2;
		canvas.drawText(txt, left, top, paint);
	}
}
