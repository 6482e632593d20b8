/*
 * Builds a collapsible text block: a TextView above an expand icon in a vertical layout. The
 * constructor creates the views, then reads the styled attributes into bindText, then installs the
 * tap toggle. bindText fixes the height to the collapsed line count and, after layout, shows the
 * icon only when the text has more lines than that. A tap animates the height between the
 * collapsed and full sizes and rotates the icon to match.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.ypfree.R;

public class MoreTextView extends LinearLayout {
	public String text;
	public float textSize;
	public int defaultTextColor = Color.BLACK;
	public int defaultTextSize = 12;
	public int defaultLines = 3;
	public int collapsedLines;
	public TextView textView;
	public ImageView expandIcon;
	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initViews must run first, because readAttributes calls bindText, which uses textView and
		// expandIcon.
		initViews();
		readAttributes(context, attrs);
		initExpandToggle();
	}
	
	public void initExpandToggle() {
		setOnClickListener(new View.OnClickListener() {
			// The expanded state is held by the listener itself, so each view keeps its own.
			boolean expanded = false;

			@Override
			public void onClick(View v) {
				int maxLines = textView.getLineCount();
				// Only text longer than collapsedLines toggles; otherwise a tap does nothing.
				if (maxLines > collapsedLines) {
					expanded = !expanded;
					textView.clearAnimation();
					final int deltaValue;
					final int startValue = textView.getHeight();
					Log.e("DEBUG", "length sameId:"+maxLines);
					if (expanded) {
						// With line height 20 and 6 lines at a current height of 60, the delta is
						// 60; collapsing from 120 to 3 lines gives 60 - 120 = -60.
						deltaValue = textView.getLineHeight() * textView.getLineCount() - startValue;
						RotateAnimation animation = new RotateAnimation(0, 180,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(350);
						// fillAfter keeps the icon at its final angle after the 350 ms rotation,
						// which matches the height animation's duration.
						animation.setFillAfter(true);
						expandIcon.startAnimation(animation);

					} else {
						deltaValue = textView.getLineHeight() * collapsedLines - startValue;
						RotateAnimation animation = new RotateAnimation(180, 0,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(350);
						animation.setFillAfter(true);
						expandIcon.startAnimation(animation);
					}
					// Interpolates the height on each frame; because setHeight fixes the height,
					// the final size stays after the animation ends.
					Animation animation = new Animation() {
						@Override
						public void applyTransformation(float interpolatedTime, Transformation t) {
							textView.setHeight((int) (startValue + deltaValue * interpolatedTime));
						}
					};
					animation.setDuration(350);
					textView.startAnimation(animation);
				}
			}
		});
	}


	public void bindText(int textColor, float textSize, final int lines, String text) {
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setText(text);
		// The collapsed height is fixed before layout; the line count is known only after layout,
		// hence the posted check.
		textView.setHeight(textView.getLineHeight() * lines);
		post(new Runnable() {
			@Override
			public void run() {
				int maxLines = textView.getLineCount();
				expandIcon.setVisibility(maxLines > lines ? VISIBLE : GONE);
			}
		});
	}

	public void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreTextStyle);
		// Reads the MoreTextStyle entries by position: 0 collapsed lines, 1 text, 2 colour, 3
		// size.
		int textColor = a.getColor(2, defaultTextColor);
		// The default of 12 is returned unchanged, so it counts as 12 pixels rather than 12 sp.
		textSize = a.getDimensionPixelSize(3, defaultTextSize);
		collapsedLines = a.getInt(0, defaultLines);
		text = a.getString(1);
		bindText(textColor, textSize, collapsedLines, text);
		a.recycle();
	}

	public static int dpToPx(Context context, float value) {
		// Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
		int v = (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
		return v;
	}

	public void initViews() {
		setOrientation(VERTICAL);
		setGravity(Gravity.RIGHT);
		textView = new TextView(getContext());
		addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		expandIcon = new ImageView(getContext());
		int iconPaddingVertical = MoreTextView.dpToPx(getContext(), 5);
		expandIcon.setPadding(iconPaddingVertical, iconPaddingVertical, iconPaddingVertical, iconPaddingVertical);
		expandIcon.setImageResource(R.drawable.text_ic_expand);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(expandIcon, lp);
	}
	
	public TextView getTextView(){
		return this.textView;
	}

	public void setColor(int color){
		textView.setTextColor(color);
	}

	/**
	 * Unlike bindText, this resets neither the height nor the icon visibility.
	 */
	public void setText(CharSequence s){
		textView.setText(s);
	}
}
