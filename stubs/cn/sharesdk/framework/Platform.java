// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), an outside sharing / sign-in service.
// No app or server is contacted. Results come on the main thread to the listener set at that
// time, as with the SDK:
// - share() completes (onComplete with ACTION_SHARE);
// - authorize() / showUser() sign in with the identity the platform is given (see
//   Wechat.setUserInfo and the WECHAT_USER_INFO setting): onComplete, with the user's fields for
//   ACTION_USER_INFOR; without an identity they report onCancel. authorize() followed at once by
//   showUser() is answered once, as ACTION_USER_INFOR.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();
    private int pendingAction = 0;
    private boolean ssoDisabled = false;

    public abstract String getName();

    /** The identity a sign-in gives, or null when there is none. */
    protected abstract HashMap<String, Object> userInfo();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void removeAccount(boolean removeCookie) {
        db.signOut();
    }

    public void authorize() {
        requestSignIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        requestSignIn(ACTION_USER_INFOR);
    }

    private synchronized void requestSignIn(int action) {
        boolean posted = pendingAction != 0;
        if (!posted || action == ACTION_USER_INFOR) {
            pendingAction = action;
        }
        if (!posted) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    deliverSignIn();
                }
            });
        }
    }

    private void deliverSignIn() {
        int action;
        synchronized (this) {
            action = pendingAction;
            pendingAction = 0;
        }
        PlatformActionListener l = listener;
        HashMap<String, Object> user = userInfo();
        if (user == null) {
            if (l != null) {
                l.onCancel(this, action);
            }
            return;
        }
        db.signIn(user);
        if (l != null) {
            l.onComplete(this, action, action == ACTION_USER_INFOR ? user : new HashMap<String, Object>());
        }
    }

    public void share(ShareParams params) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What to share. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String imageUrl;
        private Bitmap imageData;
        private String url;
        private String text;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
