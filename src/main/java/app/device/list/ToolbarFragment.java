/*
 * Inflates a shared layout holding a toolbar and configures that toolbar from a ToolbarOptions
 * built by the subclass. onCreateView inflates the layout once, passes getToolbarConfig to
 * setupToolbar and then calls onViewInflated, so subclasses add their content after the toolbar is
 * set up. setupToolbar fills the centred and left titles, up to five icon buttons and an optional
 * custom action view. It routes each button's clicks to an overridable no-op handler. A resource
 * id of 0 in the options means the item is unused.
 */
package app.device.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.base.fragment.DeferredFragment;
import com.solterix.spring.ui.view.MoreTextView;

/**
 * 通用toolbar，包含标题和返回
 */
public abstract class ToolbarFragment extends DeferredFragment {

	/**
	 * Cached root of the inflated layout; setupToolbar looks up every view through it, so it must
	 * be set before that call.
	 */
	public LinearLayout contentView;

	/**
	 * Plain holder of resource ids for the toolbar; setters return the same object so calls can be
	 * chained. Visibility defaults to 0, which is View.VISIBLE, so a fresh instance shows the
	 * toolbar.
	 */
	public static class ToolbarOptions {
		public int visibility;
		public int titleText;
		public int titleColor;
		public int leftTitle;
		public int leftIcon;
		public int right3Icon;
		public int right4Icon;
		public int rightIcon;
		public int right2Icon;
		/**
		 * A negative value means no padding is applied to the right-2 button; values of 0 or more
		 * are dp amounts converted through MoreTextView.dpToPx.
		 */
		public int iconPadding = -1;

		public static int getVisibility(ToolbarOptions options) {
			return options.visibility;
		}

		/**
		 * Static setter that returns the stored value rather than the options object, unlike the
		 * chained instance setters.
		 */
		public static int setVisibility3(ToolbarOptions toolbarOptions, int visibility) {
			toolbarOptions.visibility = visibility;
			return visibility;
		}

		public static int getTitleText(ToolbarOptions options) {
			return options.titleText;
		}

		public static int getTitleColor(ToolbarOptions options) {
			return options.titleColor;
		}
		public static int getLeftTitle(ToolbarOptions options) {
			return options.leftTitle;
		}
		public static int getLeftIcon(ToolbarOptions options) {
			return options.leftIcon;
		}
		public static int getRight3Icon(ToolbarOptions options) {
			return options.right3Icon;
		}
		public static int getRight4Icon(ToolbarOptions options) {
			return options.right4Icon;
		}
		public static int getRightIcon(ToolbarOptions options) {
			return options.rightIcon;
		}
		public static int getRight2Icon(ToolbarOptions options) {
			return options.right2Icon;
		}
		public static int getIconPadding(ToolbarOptions options) {
			return options.iconPadding;
		}
		public ToolbarOptions setLeftTitle(int leftTitle) {
			this.leftTitle = leftTitle;
			return this;
		}
		public ToolbarOptions setRightIcon(int rightIcon) {
			this.rightIcon = rightIcon;
			return this;
		}
		public ToolbarOptions setRight2Icon(int right2Icon) {
			this.right2Icon = right2Icon;
			return this;
		}
		public ToolbarOptions setIconPadding(int iconPadding) {
			this.iconPadding = iconPadding;
			return this;
		}
		public ToolbarOptions setTitleColor(int titleColor) {
			this.titleColor = titleColor;
			return this;
		}

		public ToolbarOptions setVisibility2(int visibility) {
			this.visibility = visibility;
			return this;
		}
	}

	public void onLeftClick(View v) {

	}
	public View getCustomActionView() {
		return null;
	}
	public void onRight2Click(View v) {

	}
	public void onRight3Click(View v) {

	}
	public void onRight4Click(View v) {

	}
	public void onRightClick(View v) {

	}
	public void setupToolbar(ToolbarOptions options) {
		// A null config becomes a hidden toolbar: the default options are marked GONE, and the
		// method returns after hiding it.
		if (options == null) {
			options = new ToolbarOptions();
			ToolbarOptions.setVisibility3(options, View.GONE);
		}
		contentView.findViewById(R.id.toolbar).setVisibility(ToolbarOptions.getVisibility(options));
		if (ToolbarOptions.getVisibility(options) == View.GONE) {
			return;
		}
		TextView titleView = (TextView) contentView.findViewById(R.id.toolbar_title);
		// The title color is a color resource id. It is applied to each title only when that
		// title's text is set, and the same color serves both titles.
		if (ToolbarOptions.getTitleText(options) != 0) {
			titleView.setText(ToolbarOptions.getTitleText(options));
			if (ToolbarOptions.getTitleColor(options) != 0) {
				titleView.setTextColor(getResources().getColor(ToolbarOptions.getTitleColor(options)));
			}
		}
		titleView = (TextView) contentView.findViewById(R.id.toolbar_title_left);
		if (ToolbarOptions.getLeftTitle(options)!= 0) {
			titleView.setText(ToolbarOptions.getLeftTitle(options));
			if (ToolbarOptions.getTitleColor(options) != 0) {
				titleView.setTextColor(getResources().getColor(ToolbarOptions.getTitleColor(options)));
			}
		}

		ImageView leftButton = (ImageView) contentView
				.findViewById(R.id.toolbar_action_button_left);
		// An unset icon makes the button INVISIBLE, which keeps its layout space; the click
		// listener is attached either way.
		if (ToolbarOptions.getLeftIcon(options) == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setImageResource(ToolbarOptions.getLeftIcon(options));
		}
		leftButton.setOnClickListener(this::onLeftClick);

		leftButton = (ImageView) contentView
				.findViewById(R.id.toolbar_action_button_right_3);
		if (ToolbarOptions.getRight3Icon(options) == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setImageResource(ToolbarOptions.getRight3Icon(options));
		}
		leftButton.setOnClickListener(this::onRight3Click);

		leftButton = (ImageView) contentView
				.findViewById(R.id.toolbar_action_button_right_4);
		if (ToolbarOptions.getRight4Icon(options) == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setImageResource(ToolbarOptions.getRight4Icon(options));
		}
		leftButton.setOnClickListener(this::onRight4Click);

		ImageView rightButton = (ImageView) contentView.findViewById(R.id.toolbar_action_button_right);
		if (ToolbarOptions.getRightIcon(options) == 0) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setImageResource(ToolbarOptions.getRightIcon(options));
		}
		rightButton.setOnClickListener(this::onRightClick);

		rightButton = (ImageView) contentView.findViewById(R.id.toolbar_action_button_right_2);
		FrameLayout rightButtonFrame = (FrameLayout) contentView
				.findViewById(R.id.toolbar_action_button_right_2_layout);

		// A custom action view replaces the right-2 icon: the icon is removed from layout and the
		// view is added into its frame. None of the padding, scale or click setup below runs in
		// that case.
		View view = getCustomActionView();
		if (view != null) {
			rightButton.setVisibility(View.GONE);
			rightButtonFrame.addView(view);
		} else {
			if (ToolbarOptions.getRight2Icon(options) == 0) {
				rightButton.setVisibility(View.INVISIBLE);
			} else {
				rightButton.setImageResource(ToolbarOptions.getRight2Icon(options));
			}
			// The padding conversion needs an attached activity; setIconPadding(8) gives each side
			// the pixel value for 8 dp, while the default -1 leaves padding as it was.
			if (ToolbarOptions.getIconPadding(options) >= 0 && getActivity() != null) {
				int padding = MoreTextView.dpToPx(getActivity(), ToolbarOptions.getIconPadding(options));
				rightButton.setPadding(padding, padding, padding, padding);
			}
			rightButton.setScaleType(ImageView.ScaleType.FIT_XY);
			rightButton.setOnClickListener(this::onRight2Click);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Because the layout is inflated only once, the toolbar setup and onViewInflated run on
		// the first call; later calls return the same cached view.
		if (contentView == null) {
			contentView = (LinearLayout) inflater.inflate(R.layout.fr_home_base, container, false);
			setupToolbar(getToolbarConfig());
			onViewInflated();
		}
		return contentView;
	}

	/**
	 * Returning null hides the toolbar.
	 */
	public abstract ToolbarOptions getToolbarConfig();

	public abstract void onViewInflated();
}
