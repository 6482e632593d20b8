/*
 * Loads one banner express ad when the holder is built and puts it into a container once it
 * renders. init creates the ad loader and calls loadAd. The load callback keeps the first ad,
 * attaches listeners through setAdListeners and renders it, and onRenderSuccess places the
 * rendered view in the container. Each set call renders the stored ad again, and onDestroy
 * releases it. Toasts report load errors, clicks, shows, render results and download progress.
 */
package app.free.holder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solterix.spring.beta.biz.holder.v2.IHdV2MoveableDevice;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import app.util.ToastUtils;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

import java.util.List;

public class AdBannerHolder extends BaseHolder<MdV2Device>  implements IHdV2MoveableDevice {
    /**
     * Starts as the item view's context and is replaced by the activity on each set. The listener
     * toasts use whichever context is current when they fire.
     */
    public Context context;
    public FrameLayout adContainer;
    public TTNativeExpressAd expressAd;
    public TTAdNative adNative;
    public AdSlot adSlot;
    /**
     * Set just before the first render in the load callback. Render logs print the milliseconds
     * elapsed since then. Re-renders started from set do not reset it, so their logs measure from
     * the first render.
     */
    public long lastRenderTime = 0;
    /**
     * Set on the first download-progress callback and not cleared anywhere here, so the
     * "downloading, tap to pause" toast appears once per holder.
     */
    public boolean downloading = false;

    public AdBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        adContainer = itemView.findViewById(R.id.express_container);
        Log.e("--aj-->","HdFreeAD init");
        context = itemView.getContext();
        // adNative has to exist before loadAd, which uses it to send the request.
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        // Asks for one banner with an accepted size of 300 by 130.
        loadAd("YOUR_AD_CODE_ID", 300, 130);
    }
    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdV2Device device, int index) {
        context = activity;
        Log.e("--aj-->","HdFreeAD set");
        // Before the ad has loaded, set only updates the context. After that, every bind renders
        // again, which fires onRenderSuccess or onRenderFail again.
        if (expressAd != null) {
            expressAd.render();
        }
    }

    @Override
    public int getTopOffsetScreenImage() {
        return 0;
    }
    public final void setAdListeners(TTNativeExpressAd ad){
        //设置广告互动监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ToastUtils.show(context,"广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                ToastUtils.show(context,"广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis()-lastRenderTime));
                ToastUtils.show(context,msg+" code:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis()-lastRenderTime));
                ToastUtils.show(context,"渲染成功");
                // The container is emptied first, so it only ever holds the newest rendered view.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });
        //如果是下载类型的广告，设置下载回调监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                ToastUtils.show(context,"点击开始下载",1);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloading){
                    downloading = true;
                    ToastUtils.show(context,"下载中，点击暂停",1);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(context,"下载暂停，点击继续",1);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(context,"下载失败，点击重新下载",1);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                ToastUtils.show(context,"安装完成，点击图片打开",1);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                ToastUtils.show(context,"点击安装",1);
            }
        });
    }
    public final void loadAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // The container is cleared before the new request, so the old banner is gone while this
        // one loads.
        adContainer.removeAllViews();
        //设置广告请求参数
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size
                .build();
        //调用广告请求接口
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.show(context,"load error : " + code + ", " + message);
                adContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves expressAd as it was, which is null before the first
                // load, so set will not render anything.
                if ( ads == null || ads.size() ==0){
                    return;
                }
                expressAd = ads.get(0);
                // 30*1000 = 30000 is passed as the slide interval before the listeners are
                // attached and the ad is rendered.
                expressAd.setSlideIntervalTime(30*1000);
                setAdListeners(expressAd);
                //调用render方法开始渲染广告
                lastRenderTime = System.currentTimeMillis();

                expressAd.render();
            }
        });
    }
    @Override
    public void onDestroy() {
        Log.e("--aj-->","HdFreeAD onDestroy");
        // The base cleanup runs first, then the ad is released, but only if one has loaded.
        super.onDestroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
