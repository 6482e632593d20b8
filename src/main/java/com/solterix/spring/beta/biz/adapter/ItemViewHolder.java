/*
 * Base RecyclerView holder that separates one-time view lookup from per-position data binding.
 * bind calls initView only on the first bind of a holder, then calls bindData on every bind.
 * bindWithListener binds data and attaches an item click listener that reports the bound item and
 * position. Subclasses can send status messages through an optional Handler set by setHandler.
 * Lifecycle hooks default to no-ops for subclasses to override.
 */
package com.solterix.spring.beta.biz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Viewholder 基类.
 */

public abstract class ItemViewHolder<B extends TypeItem> extends RecyclerView.ViewHolder {
    /**
     * The flag lets initView run once per holder, even though RecyclerView rebinds the same holder
     * for many positions.
     */
    private boolean loaded = false;
    private View rootView;
    private Handler handler;

    public ItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void bindOnce() {
        if (!isLoaded()) {
            loaded = true;
            initView(rootView);
        }
    }

    /**
     * The order matters because bindData uses the views that initView looks up.
     */
    public void bind(Activity activity, ItemContext itemContext, B b, int position) {
        bindOnce();
        bindData(activity, itemContext, b, position);
    }

    void bindWithListener(Activity activity, ItemContext itemContext, B b, int position, ItemContext.ItemClickListener itemClickListener) {
        bindData(activity, itemContext, b, position);
        // The lambda captures this binding's item and position; with a null listener, any listener
        // set by an earlier binding stays on the view.
        if (itemClickListener != null) {
            itemView.setOnClickListener(v -> onItemClicked(itemClickListener, itemContext, b, position, v));
        }
    }

    private static void onItemClicked(ItemContext.ItemClickListener itemClickListener, ItemContext itemContext, TypeItem b, int position, View v) {
        itemClickListener.onItemClick(itemContext, b, position);
    }

    protected abstract void initView(View rootView);
    protected abstract void bindData(Activity activity, ItemContext itemContext, B b,  int position);
    protected boolean isLoaded() {
        return loaded;
    }

    protected void sendMessage(int what, Object obj) {
        // Without a handler the message is dropped; obtainMessage takes a pooled Message that
        // sendToTarget posts to that same handler.
        if(handler != null) {
            Message message = handler.obtainMessage();
            message.obj =obj;
            message.what = what;
            message.sendToTarget();
        }
    }

    protected void sendEmptyMessage(int what) {
        if(handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void sendStateTwo() {
        sendEmptyMessage(2);
    }

    protected void sendStateThree() {
        sendEmptyMessage(3);
    }

    protected View getRootView() {
        return rootView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean shouldRefresh() {
        return true;
    }

    public void onAttach() {}

    public void onDetach() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void handleIntent(Intent intent) {}
}
