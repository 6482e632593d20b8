/*
 * Extends HolderCallback with one footer row, the shared FooterState instance, kept as the last
 * element of dataList. The state setters change footerItem.state, add the footer if it is absent
 * and refresh the whole list, but only while enabled is true. removeFooter takes the footer out
 * again. addItems and addItem insert rows before the footer, and isEmpty treats a list that holds
 * only the footer as empty. The footer holder is created here and kept for isExtraView.
 */
package app.ui.holder;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.ypfree.R;

import java.util.List;

public class LoadFooterAdapter extends HolderCallback {

    public FooterState footerItem = new FooterState();

    public BaseHolder footerHolder;

    public boolean enabled;
    public boolean loading;

    public LoadFooterAdapter(Activity context, HolderCallback.Listener listener, Handler handler) {
        super(context, listener, handler);
    }

    /**
     * When the flag is true, loading is set to true even while the adapter is disabled. The state
     * change and refresh happen only while enabled. setLoading, setFinished and setEmpty pass
     * true. showLoadingState and setError clear loading first and pass false.
     */
    public final synchronized void setState(int state, boolean clearLoading) {
        if (clearLoading)
            loading = true;
        if (isEnabled()) {
            footerItem.state = state;
            if (ensureFooter()) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears loading and refreshes even if the footer was not in the list. Does nothing while
     * disabled.
     */
    public synchronized void removeFooter() {
        if (isEnabled()) {
            clearLoading();
            if (dataList.contains(footerItem)) {
                dataList.remove(footerItem);
            }
            notifyDataSetChanged();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Appends the footer only when it is absent, so repeated state changes never add it twice.
     */
    public final boolean ensureFooter() {
        boolean result = dataList.size() >= 0;
        if (result && !dataList.contains(footerItem)){
            dataList.add(footerItem);
        }
        return result;
    }

    public synchronized void showLoadingState() {
        clearLoading();
        setState(FooterState.STATE_LOADING, false);
    }

    public synchronized void setLoading() {
        setState(FooterState.STATE_LOADING, true);
    }

    public synchronized void setError() {
        clearLoading();
        setState(FooterState.STATE_ERROR, false);
    }

    public synchronized void setFinished() {
        setState(FooterState.STATE_FINISHED, true);
    }

    public final synchronized void clearLoading() {
        loading = false;
    }

    /**
     * Only a false argument sets the empty state. A true argument leaves the footer untouched.
     */
    public synchronized void setEmpty(boolean mEnableEmptyStateView) {
        if (!mEnableEmptyStateView) {
            setState(FooterState.STATE_EMPTY, true);
        }
    }

    // new items go in front of the footer when it is shown
    @Override
    public void addItems(List<? extends LayoutTyped> items) {
        // For example, three rows plus the footer give size 4 and index 3, so the new rows land
        // just before the footer.
        final int index = dataList.contains(footerItem) ? dataList.size() - 1 : dataList.size();
        dataList.addAll(index, items);
    }

    @Override
    public void addItem(int index, LayoutTyped item) {
        // Requested indexes past the footer are capped at its position while it is present, so
        // the footer stays last.
        index = dataList.contains(footerItem) ? Math.min(index, dataList.size() - 1) : index;
        super.addItem(index, item);
    }

    @Override
    public boolean isEmpty() {
        // A list whose only item is the footer counts as empty. This happens after a state change
        // on a list with no data rows.
        return super.isEmpty() || getItemCount() == 1 && getItems().get(0) == footerItem;
    }

    public static class FooterState implements LayoutTyped {

        /**
         * These values are also indexes into FooterViewHolder.labels, so they must stay between 0
         * and 3.
         */
        private static final int STATE_FINISHED = 0;
        private static final int STATE_LOADING = 1;
        private static final int STATE_ERROR = 2;
        private static final int STATE_EMPTY = 3;
        public int state;

        @Override
        public int getTypeItemLayoutId() {
            return R.layout.item_load_footer;
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_load_footer) {
            // The holder is kept so isExtraView can match its view.
            return footerHolder = new FooterViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public boolean isExtraView(View view) {
        return footerHolder != null && view == footerHolder.itemView;
    }


    public boolean isLoading() {
        return loading;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public static class FooterViewHolder extends ItemHolder<FooterState> {
        public TextView text;
        public ProgressBar progress;
        public String[] labels;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init(View itemView) {
            text = (TextView) itemView.findViewById(R.id.footerText);
            progress = (ProgressBar) itemView.findViewById(R.id.footerProgressbar);
        }

        @Override
        public void set(Activity a, HolderCallback adapter, FooterState item, int position) {
            // Labels are read from resources on the first bind and cached in the holder. The empty
            // state shows no text.
            if (labels == null) {
                labels = new String[4];
                labels[FooterState.STATE_FINISHED] = a.getString(R.string.string_load_adapter_recyclerloadfooteradapter_finished);
                labels[FooterState.STATE_LOADING] = a.getString(R.string.string_load_adapter_recyclerloadfooteradapter_loading);
                labels[FooterState.STATE_ERROR] = a.getString(R.string.string_load_adapter_recyclerloadfooteradapter_error);
                labels[FooterState.STATE_EMPTY] = "";
            }
            text.setText(labels[item.state]);
            // The progress bar shows only in the loading state. Every other state hides it with
            // GONE, so it takes no space.
            progress.setVisibility(item.state == FooterState.STATE_LOADING ? View.VISIBLE : View.GONE);
        }
    }
}
