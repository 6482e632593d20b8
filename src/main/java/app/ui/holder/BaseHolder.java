package app.ui.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one list row. init(itemView) runs once, on the first bind (outSet), not in the
 * constructor, so a subclass's own fields are set before it looks up its views. Holders built by
 * hand extend ItemHolder, which runs initialize() at once.
 */
public abstract class BaseHolder<B extends LayoutTyped> extends RecyclerView.ViewHolder {
    private boolean initialized;
    private Handler messenger;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void init(View itemView);

    public abstract void set(Activity activity, HolderCallback holderCallback, B item, int position);

    /**
     * Looks up the views once; later calls do nothing.
     */
    public void initialize() {
        if (!initialized) {
            initialized = true;
            init(itemView);
        }
    }

    public void outSet(Activity activity, HolderCallback holderCallback, B item, int position) {
        initialize();
        set(activity, holderCallback, item, position);
    }

    public View getRootView() {
        return itemView;
    }

    /**
     * The adapter hands its handler here; item messages go to the host through it.
     */
    public void setMessenger(Handler messenger) {
        this.messenger = messenger;
    }

    public void sendItemMessage(int what) {
        sendItemMessage(what, null);
    }

    /**
     * Does nothing until setMessenger has supplied a handler.
     */
    public void sendItemMessage(int what, Object obj) {
        if (messenger != null) {
            Message message = messenger.obtainMessage(what, obj);
            message.sendToTarget();
        }
    }

    public void showLoading() {
        sendItemMessage(2);
    }

    public void dismissLoading() {
        sendItemMessage(3);
    }

    public void showLoadingDialog() {
        sendItemMessage(33);
    }

    public void dismissLoadingDialog() {
        sendItemMessage(49);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
