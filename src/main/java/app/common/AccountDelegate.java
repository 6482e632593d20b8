/*
 * Wraps the LoginApi account requests and keeps the stored account in PrefsFactory.accountPrefs()
 * in step with their results before reporting to the caller's callback. Password, code and Wechat
 * logins run in two steps: the login response is saved first, then fetchAccountInfo requests the
 * account, merges it into the stored copy and only then notifies the caller. Token and login
 * checks read back from the same preferences. clearAccount and removeWechatAccount undo that state
 * on logout, and authorizeWechat sends the ShareSDK Wechat profile on to the bind request.
 */
package app.common;

import android.app.Activity;
import android.os.AsyncTask;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnWechatLoginUserInfo;
import com.solterix.spring.beta.network.http.HENeedReToken;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.api.LoginApi;
import app.cache.PrefsFactory;
import app.core2.ToastApp;
import app.data.callback.ActionCallback;
import app.data.callback.ErrorCallback;
import app.data.callback.ResponseCallback;
import app.util.StringUtils;

import java.util.HashMap;

public class AccountDelegate {

    /**
     * Returns true unconditionally, so callers that check it always take the supported path.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Sends the values to LoginApi.register. The success string goes to onSuccess, and only the
     * exception goes to onError, so errorNo and strMsg are dropped. A null callback is allowed and
     * makes this fire-and-forget.
     */
    public static void requestSmsCode(String mobile, String password, String smsCode, String platformUid, final ResultCallback<String> callback) {
        LoginApi.register(mobile, password, smsCode, platformUid, new ResponseCallback<String>(String.class) {
            @Override
            public void onResponse(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Exception error, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Two chained requests: the Wechat login result is saved, then the account is fetched. The
     * caller hears onSuccess only after the second request succeeds, and a failure at either step
     * goes to the same onFailure.
     */
    public static void loginWithWechatInfo(String code, String refreshToken, String openid, String userName, String platformUid
            , final RequestCallback<BnAccountInfo> callback) {
        LoginApi.wechatLogin(code, refreshToken, openid, userName, platformUid, new ErrorCallback<BnWechatLoginUserInfo>(BnWechatLoginUserInfo.class, false) {
            @Override
            public void onResponse(BnWechatLoginUserInfo user) {
                // Builds a partial account from the login reply so that token, user id and rtime
                // are stored before the account request is sent. With isUpdate true, they are
                // merged into any account already saved.
                BnAccountInfo info = new BnAccountInfo();
                info.setToken(user.getToken());
                info.setUser_id(user.getId());
                info.setRtime(user.getRtime());

                saveAccountInfo(info, true);
                loadAccount();
            }

            // Uses fetchAccountInfo, which merges and saves the fetched account itself, so only
            // the caller needs notifying here.
            private void loadAccount() {
                fetchAccountInfo(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {

                    @Override
                    public void onResponse(BnAccountInfo info) {
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(e, code, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(e, code, msg);
                }
            }
        });
    }

    /**
     * Passes the caller's callback straight through, so nothing is saved locally on success.
     */
    public static void requestSignedString(String unionid, String openid, String nickname, String headimgurl, String sex, final ErrorCallback<String> callback) {
        LoginApi.bindWechat(unionid, openid, nickname, headimgurl, sex, callback);
    }

    /**
     * 登录
     */
    public static void loginWithCode(String mobile, String password, String code, final ErrorCallback<BnAccountInfo> callback) {
        // The response is routed through wrapAccountCallback, so the caller receives the account
        // fetched afterwards, not the login reply.
        LoginApi.quickLogin(mobile, password, code, wrapAccountCallback(callback));
    }

    /**
     * 登录
     */
    public static void loginWithPassword(String mobile, String password, String code, final ErrorCallback<BnAccountInfo> callback) {
        LoginApi.mobileLogin(mobile, password, code, wrapAccountCallback(callback));
    }

    public static void registerAccount(String mobile, String password, String device, String smsCode, ErrorCallback<BnAccountInfo> callback) {
        LoginApi.loginWithDeviceVcode(mobile, password, smsCode, device, wrapAccountCallback(callback));
    }

    /**
     * Shared handler for the phone-based logins. If the reply says verification is needed, it
     * reports HENeedReToken with code -1001 and an empty message, and nothing is stored. Otherwise
     * it stores the reply and fetches the account, and that fetch delivers the result to the same
     * callback.
     */
    public static ResponseCallback wrapAccountCallback(final ErrorCallback<BnAccountInfo> callback) {
        return new ResponseCallback<BnAccountInfo>(BnAccountInfo.class) {

            @Override
            public void onResponse(BnAccountInfo info) {
                if (info.needVerify()) {
                    callback.onFailure(new HENeedReToken(), -1001, "");
                } else {
                    // isUpdate false replaces the stored account outright instead of merging, so
                    // fields of a previously saved account are not carried into the new login.
                    saveAccountInfo(info, false);
                    fetchAccountInfo(callback);
                }
            }

            @Override
            public void onFailure(Exception error, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onFailure(error, errorNo, strMsg);
                }
            }
        };
    }

    /**
     * Clears the account preferences synchronously. The Wechat removal that follows runs in the
     * background and may finish after this returns.
     */
    public static void clearAccount() {
        PrefsFactory.accountPrefs().clearAll();
        removeWechatAccount();
    }

    /**
     * 移除微信
     */
    public static void removeWechatAccount() {
        // Runs on THREAD_POOL_EXECUTOR so the ShareSDK call stays off the calling thread and in
        // parallel with other tasks. The listener ignores every outcome, and exceptions are only
        // printed, so a failed removal is silent.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object[] objects) {
                try {
                    Platform plat = ShareSDK.getPlatform (Wechat.NAME);
                    plat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                        });
                    plat.removeAccount(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The bind reply is merged into the stored account (isUpdate true) before the caller sees it.
     * No follow-up account fetch happens here.
     */
    public static void loginAccount(String mobile, String password, String vcode, final ErrorCallback<BnAccountInfo> callback) {
        LoginApi.bindPhone(mobile, password, vcode, new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo info) {
                saveAccountInfo(info, true);
                if (callback != null) {
                    callback.onResponse(info);
                }
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(e, code, msg);

                }
            }
        });
    }


    /**
     * 保存账户信息
     *
     * @param bnAccountInfo 账户信息
     * @param isUpdate      是否是更新（true:已保存的账户存在时先与其合并再保存，false:直接保存）
     */
    public static void saveAccountInfo(BnAccountInfo bnAccountInfo, boolean isUpdate) {
        // With isUpdate, the stored account absorbs the incoming values and that stored object is
        // what gets saved. If nothing is stored yet, the incoming object is saved as is. Without
        // isUpdate, the incoming object overwrites the stored one.
        if (isUpdate) {
            BnAccountInfo account = PrefsFactory.accountPrefs().getAccountInfo();
            if (account != null) {
                account.mergeFromUpdateHttpApi(bnAccountInfo);
                bnAccountInfo = account;
            }
        }
        PrefsFactory.accountPrefs().saveAccount(bnAccountInfo);
        // The first-registration flag is only ever set to true here; a later save for an existing
        // user does not clear it.
        if (bnAccountInfo.isNewUser()) {
            PrefsFactory.behaviorPrefs().setRegistFirst(bnAccountInfo.isNewUser());
        }
    }

    public static void saveToken(String token) {
        updateToken(token);
    }

    /**
     * Only changes an account that is already stored. With no stored account the token is
     * discarded, not saved by itself.
     */
    public static void updateToken(String token) {
        BnAccountInfo account = PrefsFactory.accountPrefs().getAccountInfo();
        if (account != null) {
            account.setToken(token);
            PrefsFactory.accountPrefs().saveAccount(account);
        }
    }

    public static boolean isWhiteListUser() {
        BnAccountInfo info = getAccountInfo();
        return info != null && info.isOnWhiteList();
    }

    /**
     * Reads the token through the preferences' own getter rather than from the stored account
     * object; isLoggedIn checks both.
     */
    public static String getToken2() {
        return PrefsFactory.accountPrefs().getToken();
    }

    public static BnAccountInfo getAccountInfo() {
        BnAccountInfo info = PrefsFactory.accountPrefs().getAccountInfo();
        return info;
    }

    public static boolean hasToken() {
        return !StringUtils.isEmpty(getToken2());
    }

    /**
     * Requests authorization and the user profile, then installs a listener that acts only on
     * ACTION_USER_INFOR. On completion it notifies the caller's listener and then sends the
     * profile fields to the bind request with actionCallback.
     */
    public static void authorizeWechat(final ActionCallback actionCallback, final PlatformActionListener platformActionListener) {
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.authorize();
        weixin.showUser(null);
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                if (action == Platform.ACTION_USER_INFOR) {
                    if (platformActionListener != null) {
                        platformActionListener.onComplete(platform, action, data);
                    }

                    // String.valueOf turns a missing key into the text "null", so every field sent
                    // on is non-null.
                    final String openid = String.valueOf(data.get("openid"));
                    final String unionid = String.valueOf(data.get("unionid"));
                    final String nickname = String.valueOf(data.get("nickname"));
                    final String headimgurl = String.valueOf(data.get("headimgurl"));
                    final String sex = String.valueOf(data.get("sex"));

                    forwardSignedRequest(unionid, openid, nickname, headimgurl, sex, actionCallback);
                } else {
                    // A completion for any other action is turned into onError with a new
                    // UnknownError, so the caller only ever sees onComplete for the profile
                    // result.
                    if (platformActionListener != null) {
                        platformActionListener.onError(platform, action, new UnknownError());
                    }
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (action == Platform.ACTION_USER_INFOR) {
                    if (platformActionListener != null) {
                        platformActionListener.onError(platform, action, throwable);
                    }
                }
                // Runs for every action, including those the caller's listener is not told about.
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (i == Platform.ACTION_USER_INFOR) {
                    if (platformActionListener != null) {
                        platformActionListener.onCancel(platform, i);
                    }
                }
            }
        });
    }

    public static void forwardSignedRequest(String unionid, String openid, String nickname, String headimgurl, String sex, ErrorCallback callback) {
        requestSignedString(unionid, openid, nickname, headimgurl, sex, callback);
    }

    /**
     * Passes a null activity, so AcV2Login.launch receives no context from here.
     */
    public static void logout() {
        logoutAndGoLogin(null);
    }

    /**
     * Clears local and Wechat state first, then opens the login screen with request value 1.
     */
    public static void logoutAndGoLogin(Activity activity) {
        clearAccount();
        AcV2Login.launch(activity, 1);
    }

    /**
     * On success only the token is written back through saveToken, which needs an account already
     * stored. The rest of the reply is handed to the caller without being saved.
     */
    public static void refreshAccount(final ErrorCallback<BnAccountInfo> callback) {
        LoginApi.autoLogin(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo bnAccountInfo) {
                saveToken(bnAccountInfo.getToken());
                if (callback != null) {
                    callback.onResponse(bnAccountInfo);
                }
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(e, code, msg);
                }
            }
        });
    }

    /**
     * 拉取账户信息
     */
    public static void fetchAccountInfo(final ErrorCallback<BnAccountInfo> callback) {
        // Merges the reply into the stored account before notifying, so the callback runs after
        // the preferences already hold the new values. Both login paths end here.
        LoginApi.getAccountInfo(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo bnAccountInfo) {
                saveAccountInfo(bnAccountInfo, true);
                if (callback != null) {
                    callback.onResponse(bnAccountInfo);
                }
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(e, code, msg);
                }
            }
        });
    }

    /**
     * The returned token is ignored. On success the caller gets the localized success message
     * instead of server data.
     */
    public static void updatePassword(String mobile, String newPassword, final ResponseCallback<String> callback) {
        LoginApi.sendSmsCodeType4(mobile, newPassword, new ResponseCallback<String>(String.class) {
            @Override
            public void onResponse(String token) {
                if (callback != null) {
                    callback.onResponse(AppContext.getInstance3().getResources().getString(R.string.string_callback_content_v2accountdelegate_success));
                }
            }

            @Override
            public void onFailure(Exception error, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onFailure(error, errorNo, strMsg);
                }
            }
        });
    }

    /**
     * Unlike the neighbouring methods, the server string is passed through unchanged.
     */
    public static void verifyPhone(String mobile, String smsCode, final ResponseCallback<String> callback) {
        LoginApi.sendSmsCodeType3(mobile, smsCode, new ResponseCallback<String>(String.class) {
            @Override
            public void onResponse(String token) {
                if (callback != null) {
                    callback.onResponse(token);
                }
            }

            @Override
            public void onFailure(Exception error, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onFailure(error, errorNo, strMsg);
                }
            }
        });
    }

    /**
     * Adapts an ActionCallback to the caller's ResponseCallback. Success becomes the localized
     * message, and a failure forwards only the exception.
     */
    public static void changePassword(String mobile, String smsCode, final ResponseCallback<String> callback) {
        LoginApi.sendSmsCodeType7(mobile, smsCode, new ActionCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onResponse(AppContext.getInstance3().getResources().getString(R.string.string_callback_content_v2accountdelegate_success));
                }
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * The server reply is dropped in favour of the localized success message, and on failure only
     * the exception is forwarded.
     */
    public static void bindPhone(String mobile, String smsCode, final ResponseCallback<String> callback) {
        LoginApi.sendSmsCodeType2(mobile, smsCode, new ResponseCallback<String>(String.class) {
            @Override
            public void onResponse(String token) {
                if (callback != null) {
                    callback.onResponse(AppContext.getInstance3().getResources().getString(R.string.string_callback_content_v2accountdelegate_success));
                }
            }

            @Override
            public void onFailure(Exception error, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Stores only the returned token into the existing account; other fields of the reply are not
     * saved.
     */
    public static void bindAccount(String mobile, String password, String smsCode, final ActionCallback callback) {
        LoginApi.changePassword(mobile, password, smsCode, new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo bnAccountInfo) {
                saveToken(bnAccountInfo.getToken());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(e, code, msg);
                }
            }
        });
    }

    /**
     * Uses AppContext's login flag, not isLoggedIn below. When it is false, this shows a toast and
     * opens the login screen, then returns false so the caller can stop.
     */
    public static boolean ensureLoggedIn(Activity activity) {
        boolean assumed = AppContext.getInstance3().isLoggedIn();
        if (!assumed) {
            ToastApp.showToast(activity.getResources().getString(R.string.string_toast_content_v2accountdelegate_tiplogin));
            AcV2Login.launch(activity, 1);
        }
        return assumed;
    }

    /**
     * True only when the preference token is non-empty and a stored account exists whose own token
     * is also non-empty. The account is read from preferences twice.
     */
    public static boolean isLoggedIn() {
        return hasToken() && getAccountInfo() != null && !StringUtils.isEmpty(getAccountInfo().getToken());
    }
}
