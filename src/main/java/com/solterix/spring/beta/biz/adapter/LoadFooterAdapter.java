/*
 * Adapter that keeps a single status footer at the end of the list, showing finished, loading,
 * error or no-more. Each show method sets the footer's state, adds the footer if it is absent, and
 * refreshes. The list is left unchanged while loading is disabled. addItems and addItemAt insert
 * before the footer so that it stays last. The loading flag is tracked separately: the forced
 * paths set it, while showLoading, showError and hideFooter clear it.
 */
package com.solterix.spring.beta.biz.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.ypfree.R;

import java.util.List;

/**
 * 自动加载更多[下拉]adapter.
 */
public class LoadFooterAdapter extends ItemContext {
    /**
     * canLoad starts false, so until setCanLoad(true) every status call returns before it touches
     * the list.
     */
    private boolean canLoad;
    private boolean loading;
    /**
     * A single footer instance serves for the adapter's whole life; contains and remove match it
     * by identity, since FooterItem does not override equals.
     */
    private FooterItem footerItem = new FooterItem();
    private ItemViewHolder footerHolder;
    Activity activity;
    public LoadFooterAdapter(Activity activity, ItemContext.Callback b, Handler handler) {
        super(activity, b, handler);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return  createFooterHolder(parent, viewType);
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    /**
     * loading ends false here, because it is cleared and then updated without force;
     * showLoadingNow sets it true instead.
     */
    public synchronized void showLoading() {
        clearLoading();
        updateState(FooterViewHolder.FOOTER_LOADING, false);
    }

    public synchronized void showLoadingNow() {
        updateState(FooterViewHolder.FOOTER_LOADING, true);
    }

    public synchronized void showError() {
        clearLoading();
        updateState(FooterViewHolder.FOOTER_ERROR, false);
    }

    public synchronized void showFinished() {
        updateState(FooterViewHolder.FOOTER_FINISHED, true);
    }

    public synchronized void showNoMore(boolean isMyBottom) {
        // When isMyBottom is true, nothing happens; otherwise the footer shows the no-more state,
        // whose text is empty.
        if(!isMyBottom) {
            updateState(FooterViewHolder.FOOTER_NO_MORE, true);
        }
    }

    public synchronized void hideFooter() {
        // When loading is disabled, this returns early and leaves the loading flag and the list as
        // they were.
        if(!isEnabled()) {
            return;
        }
        clearLoading();
        if(items.contains(footerItem)) {
            items.remove(footerItem);
        }
        refresh();
    }

    private synchronized void updateState(int  state, boolean force) {
        // force sets loading before the enabled check, so it applies even when loading is
        // disabled: showFinished with canLoad false sets loading to true and leaves the footer
        // untouched.
        if(force) {
            loading = true;
        }
        if(!isEnabled()) {
            return;
        }
        footerItem.state = state;
        if(attachFooter()) {
            refresh();
        }
    }

    private boolean attachFooter() {
        boolean contains = items.size() >= 0;
        // The footer is appended once; later calls leave the existing entry where it is.
        if(contains && !items.contains(footerItem)) {
            items.add(footerItem);
        }
        return contains;
    }

    private synchronized void clearLoading() {
        loading = false;
    }
    public boolean isLoading() {
        return loading;
    }

    private boolean isEnabled() {
        return canLoad;
    }

    @Override
    public boolean isLoadingAtEnd() {
        // Also counts as loading at the end when getDataCount() is 1 and that one item is the
        // footer.
        return super.isLoadingAtEnd() || (getDataCount() == 1 && getItems().get(0) == footerItem);
    }

    @Override
    protected void addItems(List<? extends TypeItem> list) {
        // For 5 entries ending in the footer, size is 4, so new items go in at index 4 and the
        // footer shifts after them.
        int size = items.contains(footerItem) ? items.size() - 1 : items.size();
        items.addAll(size, list);
    }

    @Override
    public void addItemAt(int position, TypeItem item) {
        // With the footer present, position is clamped to size-1: for 5 entries, position 10
        // becomes 4, just before the footer.
        super.addItemAt(items.contains(footerItem) ? Math.min(position, items.size() - 1) : position, item);
    }

    @Override
    public ItemViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        if(viewType == R.layout.item_load_footer) {
            // The created holder is stored so that isFooterView can compare views against it.
            return footerHolder = new FooterViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        } else {
            return super.createFooterHolder(parent, viewType);
        }
    }

    public boolean isFooterView(View view){
        return footerHolder != null && view == footerHolder.itemView;
    }

    private static class FooterItem implements TypeItem {
        int state;

        @Override
        public int getTypeItemLayoutId() {
            return R.layout.item_load_footer;
        }
    }

    /**
     * The state constants index the messages array; the progress bar shows only in the loading
     * state.
     */
    private static class FooterViewHolder extends BaseHolder<FooterItem> {
        private static final int FOOTER_FINISHED = 0;
        private static final int FOOTER_LOADING = 1;
        private static final int FOOTER_ERROR = 2;
        private static final int FOOTER_NO_MORE = 3;

        private String[] messages;
        private TextView footerText;
        private ProgressBar progressBar;

        FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View rootView) {
            footerText = (TextView) rootView.findViewById(R.id.footerText);
            progressBar = (ProgressBar) rootView.findViewById(R.id.footerProgressbar);
        }

        @Override
        public void bindData(Activity activity,ItemContext itemContext, FooterItem item, int position) {
            // The strings are loaded on first bind, when an Activity is available, and cached for
            // this holder.
            if(messages == null) {
                messages = new String[4];
                messages[FOOTER_FINISHED] = activity.getString(R.string.string_load_adapter_recyclerloadfooteradapter_finished)  ;
                messages[FOOTER_LOADING] = activity.getString(R.string.string_load_adapter_recyclerloadfooteradapter_loading);
                messages[FOOTER_ERROR] = activity.getString(R.string.string_load_adapter_recyclerloadfooteradapter_error);
                messages[FOOTER_NO_MORE] = "";
            }
            // state only ever takes one of the four constants; its default of 0 shows the finished
            // text.
            footerText.setText(messages[item.state]);
            progressBar.setVisibility(item.state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
        }
    }

}
