/*
 * Adds a spacing-and-divider decoration to the recycler list set up by the base recycler fragment.
 * onViewCreated reads the divider size and colors once through overridable getters, builds two
 * anti-aliased paints, and installs the decoration from createItemDecoration only when the size is
 * positive. The decoration pushes items down by the divider size. Under each visible item it fills
 * the gap above with the background paint and draws thin lines at its top and bottom edges.
 * Subclasses tune it by overriding the getters and the intercept hooks, which run before the
 * default offset and draw logic.
 */
package app.device.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;

import app.ui.holder.HolderCallback;
import com.solterix.spring.ui.view.MoreTextView;

public abstract class DividerBaseFragment extends AbsFmV2RecyclerBase {
	/**
	 * Read only during onViewCreated; changing it later does not alter a decoration already
	 * installed, because the size is captured then.
	 */
	public int dividerHeight = 12;


	public int getDividerHeight() {
		return dividerHeight;
	}

	public int getDividerColor() {
		return Color.parseColor("#ffcbcbcb");
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public int getBackgroundColor() {
		return Color.parseColor("#e8e8e8");
	}

	/**
	 * Any non-zero height gives 12 dp, so setDividerHeight(5) and setDividerHeight(30) draw the
	 * same gap; only 0 turns the decoration off.
	 */
	public float getDividerSize() {
		if (getDividerHeight() == 0) {
			return 0;
		}
		return 12;
	}

	@Override
	public void onViewCreated(View rootView, RecyclerView recyclerView,
								 RecyclerView.LayoutManager layoutManager, HolderCallback commAdapter) {

		// Both sizes are captured once here and closed over by the decoration; the 1 dp value
		// becomes the line thickness.
		final int dividerSize = MoreTextView.dpToPx(getActivity(), getDividerSize());
		final int dividerHPSize = MoreTextView.dpToPx(getActivity(), 1);
		if (dividerSize > 0) {
			final Paint mDividerPaint = new Paint(); // 创建画笔
			mDividerPaint.setAntiAlias(true);
			mDividerPaint.setColor(getDividerColor());
			final Paint mBgPaint = new Paint();
			mBgPaint.setAntiAlias(true);
			mBgPaint.setColor(getBackgroundColor());
			recyclerView.addItemDecoration(createItemDecoration(dividerSize, dividerHPSize, mDividerPaint, mBgPaint));
		}
	}

	public final RecyclerView.ItemDecoration createItemDecoration(final int dividerSize,
												final int dividerHPSize,
												final Paint mDividerPaint,
												final Paint mBgPaint) {
		return new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view,
									   RecyclerView parent, RecyclerView.State state) {
				// When isFirstSpacingSkipped is true, every view gets the top offset, including
				// position 0 and extra views; otherwise only non-extra views past position 0 do.
				if (!interceptOffsets(outRect, dividerSize, view, parent, state)) {
					//第一行不支持，可以在布局中设置margin实现
					if (isFirstSpacingSkipped()
							|| (!getAdapter().isExtraView(view) &&
							parent.getChildAdapterPosition(view) != 0)) {
						outRect.top = dividerSize;
					}
				}
			}

			@Override
			public void onDraw(Canvas canvas, RecyclerView parent,
							   RecyclerView.State state) {
				super.onDraw(canvas, parent, state);
				if (!interceptDraw(canvas, dividerSize, parent, state, mBgPaint)) {
					int left = parent.getPaddingLeft();
					int right = parent.getWidth() - parent.getPaddingRight();
					int childCount = parent.getChildCount();
					// Decoration onDraw paints beneath the item views, so the background rectangle
					// fills the offset gap above each child; a line thickness below one pixel
					// skips every child.
					for (int i = 0; i < childCount; i++) {
						View child = parent.getChildAt(i);
						if (getAdapter().isExtraView(child)
								|| dividerHPSize < 1) {
							continue;
						}
						if (shouldDrawHorizontalDividers()) {
							canvas.drawLine(left, child.getTop() - dividerHPSize, right, child.getTop(), mDividerPaint);
							canvas.drawLine(left, child.getBottom(), right, child.getBottom() + dividerHPSize, mDividerPaint);
						}
						canvas.drawRect(left, child.getTop() - dividerSize, right, child.getTop(), mBgPaint);
					}
				}
			}
		};
	}

	public boolean isFirstSpacingSkipped() {
		return false;
	}


	public boolean shouldDrawHorizontalDividers() {
		return true;
	}

	public boolean interceptDraw(Canvas canvas, int dividerSize, RecyclerView parent, RecyclerView.State state, Paint mBgPaint) {
		return false;
	}

	/**
	 * 拦截top的默认设定
	 */
	public boolean interceptOffsets(Rect outRect, int dividerSize, View view,
									   RecyclerView parent, RecyclerView.State state) {
		return false;
	}
}
