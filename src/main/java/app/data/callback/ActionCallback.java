package app.data.callback;

import android.app.Activity;

/**
 * 只关心成败的请求：成功时 onSuccess()。传入 Activity 时，成功返回的 msg 会以 toast 显示。
 */
public class ActionCallback extends ErrorCallback<String> {

    public ActionCallback() {
        super(String.class);
    }

    public ActionCallback(Activity activity) {
        this();
        setActivity(activity);
    }

}
