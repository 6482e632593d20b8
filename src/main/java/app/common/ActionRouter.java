/*
 * Routes a URI string to an action. openWithListener normalizes the URI, ActionType.fromUri picks
 * a type from its scheme, and the handlers map supplies the action to run. Each action goes
 * through BaseAction.execute, which wraps the subclass's perform in the listener's start, error
 * and finish callbacks. PageAction hands the URI to an ACTION_VIEW intent, and ShareAction reads
 * its query parameters into a share dialog. A type with no map entry, NONE included, does nothing.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.util.StringUtils;
import app.ui.dialog.ShareDialog;

import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.ypfree.AppContext;

import java.util.HashMap;

public class ActionRouter {

    /**
     * Filled once when the class loads, with entries only for PAGE and SHARE. WIDGET, OTHERS and
     * NONE have no action, so URIs of those types are dropped silently.
     */
    public static HashMap<ActionType, Action> handlers;

    static {
        handlers = new HashMap<>();
        handlers.put(ActionType.PAGE, new PageAction());
        handlers.put(ActionType.SHARE, new ShareAction());
    }

    public static void open(Activity context, String uri) {
        openWithListener(context, uri, null);
    }

    public static void openWithListener(Activity context, String uri, ActionListener listener) {
        uri = StringUtils.normalize(uri);
        // A null result means there is no handler for this type, and then no listener callback
        // fires at all.
        Action action = handlers.get(ActionType.fromUri(uri));
        if (action != null) {
            action.execute(context, uri, listener);
        }
    }

    public static interface ActionListener {
        void onStart(Activity context);

        void onFinish(Activity context);

        void onError(final Exception ex);
    }

    public static class ShareAction extends BaseAction {
        @Override
        public void perform(Activity context, String uri) {
            Uri contentUri = Uri.parse(uri);
            ShareDialog dialog;

            // Unless custom_share equals "true", the dialog is built with null share data. Any
            // parameter that is absent comes back null and is stored as null.
            String useCustom = contentUri.getQueryParameter("custom_share");
            if (StringUtils.isEqual(useCustom, "true")) {
                String title = contentUri.getQueryParameter("title");
                String content = contentUri.getQueryParameter("content");
                String shareUrl = contentUri.getQueryParameter("shareurl");
                String logoUrl = contentUri.getQueryParameter("logourl");
                String qrcode = contentUri.getQueryParameter("qrcode");
                String weixin = contentUri.getQueryParameter("weixin");

                BnShare bnShare = new BnShare();
                bnShare.setContent(content);
                bnShare.setLogourl(logoUrl);
                bnShare.setTitle(title);
                bnShare.setShareurl(shareUrl);
                bnShare.setWeixin(weixin);
                bnShare.setQrcode(qrcode);

                //自定义分享
                dialog = new ShareDialog(context, bnShare);
            } else {
                dialog = new ShareDialog(context, null);
            }

            dialog.show();
        }
    }

    public static class PageAction extends BaseAction {
        @Override
        public void perform(Activity context, String uri) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUri = Uri.parse(uri);
            intent.setData(contentUri);
            // An exception here, such as no activity being able to handle the URI, is caught by
            // execute and passed to onError.
            context.startActivity(intent);
        }
    }

    public abstract static class BaseAction implements Action {

        @Override
        public void execute(Activity context, String uri, ActionListener listener) {
            if (listener != null) {
                listener.onStart(context);
            }

            // Only perform is guarded; an exception thrown from the listener's onStart reaches the
            // caller.
            try {
                perform(context, uri);
            } catch (Exception e) {
                Log.e("YpActionPage#", "go to action view with uri failed for error!", e);
                if (listener != null) {
                    listener.onError(e);
                }
            }

            // onFinish runs after both success and failure, so a failed action calls onError and
            // then onFinish.
            if (listener != null) {
                listener.onFinish(context);
            }
        }

        public abstract void perform(Activity context, String uri);
    }

    public static interface Action {
        void execute(Activity context, String uri, ActionListener listener);
    }

    public enum ActionType {
        PAGE,
        WIDGET,
        SHARE,
        OTHERS,
        NONE;

        public static ActionType fromUri(String uri) {
            ActionType type = NONE;
            if (StringUtils.isEmpty(uri)) {
                return type;
            }

            if (StringUtils.startsWithAny(uri, "http://", "https://")
                    || StringUtils.startsWith(uri, "yp-keeper://")
                    && AppContext.getInstance3().isLoggedIn()) {
                type = PAGE;
            } else if (StringUtils.startsWithAny(uri, "yp-keeper-share://")) {
                type = SHARE;
            }

            return type;
        }
    }
}
