/*
 * Shows the list of free tasks and runs a task's action when its row is tapped. fetchPage shows a
 * progress indicator and requests the whole list, and FreeTaskLoadCallback hides the indicator
 * when the request succeeds or fails. A tap on an unclaimed row does one of three things, chosen
 * by the task type: it loads a reward video, starts account binding, or opens a share dialog. A
 * reward callback or a successful WeChat authorization calls loadPendingIfRequested, which fetches
 * the list again so that claimed states show.
 */
package app.free.fragment;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solterix.spring.beta.biz.activity.v2.AcV2BindPhone;
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.ypfree.R;
import com.solterix.ypfree.bean.FreeTaskBean;

import app.common.AccountDelegate;
import app.data.callback.ActionCallback;
import app.api.DeviceApi;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.holder.LayoutTyped;
import ad.AdManager;
import dialog.ShareDialog;
import app.free.holder.FreeTaskHolder;

import java.util.HashMap;

public class FreeTaskFragment extends AbsFmV2RecyclerBase {
    public static final String TAG = FreeTaskFragment.class.getSimpleName();
    /**
     * This Handler is bound to the looper of the thread that builds the fragment. The platform
     * callbacks in bindWechat post their action-8 toasts through it, so those toasts run on that
     * thread.
     */
    public Handler handler = new Handler();
    /**
     * Wraps the list handler so that the progress shown in fetchPage is hidden however the request
     * ends. super runs first in both callbacks, and the progress is hidden after it.
     */
    public class FreeTaskLoadCallback extends ListHandler<FreeTaskBean> {
        private final FreeTaskFragment fragment;

        /**
         * fillViewAsync receives the isNew flag from fetchPage.
         */
        public FreeTaskLoadCallback(FreeTaskFragment fragment, Class<FreeTaskBean> dataClass, boolean fillViewAsync) {
            super(dataClass, fillViewAsync);
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Exception error, int statusCode, String content) {
            super.onFailure(error, statusCode, content);
            hideProgressOnError(this.fragment);
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            hideProgressOf(this.fragment);
        }
    }
    /**
     * Only onRewardVerify acts; every other ad event is ignored. The list is reloaded whatever
     * rewardVerify, rewardAmount or errorCode report.
     */
    public TTRewardVideoAd.RewardAdInteractionListener  rewardListener=new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdVideoBarClick() {

        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            loadPendingIfRequested();
        }

        @Override
        public void onSkippedVideo() {

        }
    };
    /**
     * The list is a single page, with no load-more and no pull-to-refresh. New data comes only
     * through loadPendingIfRequested or the base class calling fetchPage.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Every row uses FreeTaskHolder, whatever the holderType is.
     */
    @Override
    public BaseHolder createHolder(View view, int holderType) {
        return new FreeTaskHolder(view);
    }

    @Override
    public HolderCallback.ItemClickListener createAdapterCallback() {
        return new HolderCallback.ItemClickListener() {
            @Override
            public void onItemClick(HolderCallback callback, LayoutTyped item, int index) {
                if (item == null)return;
                FreeTaskBean taskBean = (FreeTaskBean) item;
                // A status above zero marks the task as claimed. Such a tap only shows a toast
                // saying the reward is already claimed and to come back tomorrow; FreeTaskHolder
                // uses the same test to pick its label.
                if(taskBean.getStatus()>0){
                    ToastUtils.show(getContext(), "奖励已领取，请明日再来");
                    return;
                }
                // 2: reward video ad, 3: WeChat / phone binding, 4: share
                if(taskBean.getType()==2){
                    // The task string goes to AdManager together with rewardListener, so a reward
                    // callback reloads the list. Type values other than 2, 3 and 4 do nothing.
                    AdManager.loadRewardAd(getContext(),taskBean.getTask(),rewardListener);
                }else if(taskBean.getType()==3){
                    // WeChat binding is checked first. The phone-binding screen opens only when
                    // WeChat is already bound, and if both are bound the tap does nothing.
                    BnAccountInfo accountInfo = AccountDelegate.getAccountInfo();
                    if(!accountInfo.isWechatBinded()){
                        bindWechat();
                    }else {
                        if(!accountInfo.isPhonenumBinded()){
                            startActivity(new Intent(getActivity(),AcV2BindPhone.class));
                        }
                    }
                }else if(taskBean.getType()==4){
                    if (getActivity() == null) {
                        return;
                    }
                    // For share tasks the task string must be a decimal integer, because
                    // Integer.parseInt throws NumberFormatException on anything else.
                    new ShareDialog().showShare(getActivity(),Integer.parseInt(taskBean.getTask()));
                }
            }
        };
    }
    @Override
    public void fetchPage(int lastID, int pageSize, boolean isNew) {
        // lastID and pageSize are not used, so each call fetches the full list. isNew is passed on
        // as the fillViewAsync flag.
        showProgress();
        DeviceApi.getFreeTaskList(new FreeTaskLoadCallback(this, FreeTaskBean.class, isNew));
    }
    /**
     * Starts WeChat authorization with two listeners. The ActionCallback gets the overall result:
     * on failure it shows the server message, and on success it shows a success toast and reloads.
     * The PlatformActionListener gets the platform's own authorize events.
     */
    public final void bindWechat() {
        AccountDelegate.authorizeWechat(new ActionCallback(){
            @Override
            public void onFailure(Exception error, int statusCode, String content) {
                String bizToast = content;
                // The server message is shown only when it is not empty.
                if (!StringUtils.isEmpty(bizToast)) {
                    ToastUtils.show(getContext(), bizToast, 0);
                }
            }
            @Override
            public void onSuccess() {
                // If the fragment is detached when the callback arrives, there is no context, so
                // neither the toast nor the reload happens.
                if (getContext() == null) {
                    return;
                }
                ToastUtils.show(getContext(), getContext().getString(R.string.string_toast_activity_setting_bindsuccess));
                loadPendingIfRequested();
            }
        }, new PlatformActionListener() {
            @Override
            public void onCancel(final Platform platform, int action) {
                // Cancel, complete and error toast only for action code 8, and they post through
                // the fragment's Handler. In onComplete, any other code shows the error toast
                // directly on the calling thread.
                if (action == 8) {
                    getHandler(FreeTaskFragment.this).post(() -> {
                        if (getContext() != null) ToastUtils.show(getContext(), getContext().getString(R.string.string_toast_activity_setting_torightcancle));
                    });
                }
            }
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
                if (action == 8) {
                    getHandler(FreeTaskFragment.this).post(() -> {
                        if (getContext() != null) ToastUtils.show(getContext(), getContext().getString(R.string.string_toast_activity_setting_torightsuccess));
                    });
                } else {
                    if (getContext() != null) ToastUtils.show(getContext(), getContext().getString(R.string.string_toast_activity_setting_torighterror));
                }
            }
            @Override
            public void onError(final Platform platform, int action, Throwable t) {
                if (action == 8) {
                    getHandler(FreeTaskFragment.this).post(() -> {
                        if (getContext() != null) ToastUtils.show(getContext(), getContext().getString(R.string.string_toast_activity_setting_torighterror));
                    });
                }
                // The stack trace is printed for every action code, not only for 8.
                t.printStackTrace();
            }
        });
    }
    /**
     * Static helper that forwards to the fragment's own hideProgress and returns its result. The
     * success and failure paths share it.
     */
    public static boolean hideProgressOf(FreeTaskFragment fragment){
        // Returns whatever hideProgress returns.
        return fragment.hideProgress();
    }
    public static boolean hideProgressOnError(FreeTaskFragment fragment){
        return hideProgressOf(fragment);
    }

    public static TTRewardVideoAd.RewardAdInteractionListener getRewardListener(FreeTaskFragment fragment){
        return fragment.rewardListener;
    }
    public static void bindWechatFromTask(FreeTaskFragment fragment){fragment.bindWechat();}

    public static Handler getHandler(FreeTaskFragment fragment) {
        return fragment.handler;
    }
    /**
     * Reloads as a new list. The 0 and 10 arguments are ignored by fetchPage, so the full list is
     * requested again.
     */
    @Override
    public void loadPendingIfRequested() {
        Log.e("---aj---","------reload-----");
        fetchPage(0,10,true);
    }
}
