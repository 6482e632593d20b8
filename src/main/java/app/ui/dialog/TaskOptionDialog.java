/*
 * Shows a full-screen, untitled dialog that lists text options in a vertical RecyclerView, with a
 * title and a container whose size and offset callers can set. Callers open it through
 * showOptions, which sets the title, installs a fresh OptionAdapter over the given strings and
 * then calls the base show; the overridden show does nothing. OptionAdapter copies the strings and
 * builds one OptionViewHolder per row, giving every row the same OptionSelectListener, which
 * receives the tapped row's index. Tapping the root view dismisses the dialog, while choosing an
 * option only reports its index and leaves dismissal to the listener.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solterix.ypfree.R;

import java.util.ArrayList;
import java.util.List;

public class TaskOptionDialog extends Dialog {

    /**
     * Box that holds the option list; setContainerBounds resizes and moves it.
     */
    private FrameLayout container;
    private RecyclerView optionList;

    public TaskOptionDialog(Context context) {
        super(context, R.style.V2TaskOption);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dg_v2_task_option_selector, null);
        container = (FrameLayout) dialogView.findViewById(com.solterix.core.R.id.container);
        optionList = (RecyclerView) dialogView.findViewById(R.id.taskOptionRecyclerView);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clicks that reach the root close the dialog; the option buttons handle their own clicks,
        // so taps on them don't get here.
        dialogView.setOnClickListener(v -> {
            dismiss();
        });
        setContentView(dialogView);
    }

    /**
     * Sizes the container in pixels through its layout params and places it by translation rather
     * than margins, so x and y shift it from where the layout put it. For example, (40, 120, 600,
     * 800) makes it 600 by 800 and moves it 40 right and 120 down. The cast needs the container's
     * parent to be a FrameLayout, and setLayoutParams runs last so the new size triggers a
     * relayout.
     */
    public void setContainerBounds(int x, int y, int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.width = width;
        lp.height = height;
        container.setTranslationY(y);
        container.setTranslationX(x);
        container.setLayoutParams(lp);
    }

    public void showOptions(List<String> options, String title, OptionSelectListener listener) {
        ((TextView) findViewById(jsc.kit.wheel.R.id.title)).setText(title);
        // Each call installs a new adapter, so the new list replaces any earlier options instead
        // of adding to them.
        optionList.setAdapter(new OptionAdapter(options, listener));
        super.show();
    }

    /**
     * Does nothing, so a plain show() leaves the dialog hidden; showOptions reaches the base show
     * through super.
     */
    @Override
    @Deprecated
    /**
     * @See{@link TaskOptionDialog#showOptions(List, String, OptionSelectListener)}
     */
    public void show() {
    }

    /**
     * The index passed back is the row's position in the list given to showOptions.
     */
    public interface OptionSelectListener {
        void onOptionSelected(int index);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {

        private Button textView;
        private OptionSelectListener listener;
        private View dividerLine;

        public OptionViewHolder(View itemView, OptionSelectListener listener) {
            super(itemView);
            textView = (Button) itemView.findViewById(jsc.kit.wheel.R.id.text);
            dividerLine = itemView.findViewById(R.id.divider_line);
            this.listener = listener;
        }

        /**
         * Styles the row by its place in the list. With count 3, position 2 is the last row, so it
         * gets the bottom-round-corner background and its divider is hidden. The divider is set to
         * INVISIBLE rather than GONE, so it keeps its space.
         */
        void bind(String option, final int position, int count) {
            textView.setText(option);
            int backgroundResourceId = position == count - 1 ?
                    com.solterix.core.R.drawable.selector_v2_common_item_bottom_round_corner_bg
                    : com.solterix.core.R.drawable.selector_v2_common_item_bg;
            textView.setBackgroundResource(backgroundResourceId);
            dividerLine.setVisibility(position >= count - 1 ? View.INVISIBLE : View.VISIBLE);
            // The click listener is replaced on every bind, so a recycled holder reports the
            // position it was last bound to. With a null listener, taps do nothing.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionSelected(position);
                    }
                }
            });
        }
    }

    static class OptionAdapter extends RecyclerView.Adapter {

        /**
         * The adapter keeps its own copy of the options, so later changes to the caller's list
         * don't reach it; null options give an empty list.
         */
        private List<String> items = new ArrayList<>();
        private OptionSelectListener listener;

        public OptionAdapter(List<String> options, OptionSelectListener listener) {
            if (options != null) {
                items.addAll(options);
            }
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OptionViewHolder viewHolder = (OptionViewHolder) holder;
            viewHolder.bind(items.get(position), position, getItemCount());
        }

        @Override
        @SuppressLint("InflateParams")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The item is inflated with a null parent, so this call does not apply the item root's
            // XML layout_ attributes.
            View view = inflater.inflate(R.layout.item_v2_task_option_selector, null);
            return new OptionViewHolder(view, listener);
        }
    }
}
