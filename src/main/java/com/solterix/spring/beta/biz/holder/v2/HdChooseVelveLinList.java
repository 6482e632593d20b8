/*
 * Binds an installed app (MdChooseVelveLinList) to a row with upload controls, and mirrors the
 * state of its upload session in the buttons and progress bar. set registers the holder as an
 * Observer on its UploadManager session, passing the item's name, APK path, package and version
 * code. Each onChanged call moves to the UI thread and redraws from the UploadContext state. The
 * row's buttons call back into the session to restart or cancel. A cancel with a known upload bean
 * also posts a status change to the server and feeds the outcome back through uploadProxy.update.
 * onDestroy detaches the session.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinList;
import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.spring.beta.service.biz.velvelin.GameUpState;
import com.solterix.ypfree.R;

import android.arch.lifecycle.Observer;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.dialog.BlankDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.cache.PrefsFactory;
import app.data.callback.ActionCallback;
import app.data.callback.RequestBuilder;
import app.data.callback.HttpClient;
import app.velvelin.steps.UploadContext;
import app.velvelin.steps.UploadError;
import app.velvelin.steps.UploadManager;

public class HdChooseVelveLinList extends BaseHolder<MdChooseVelveLinList> implements Observer<UploadContext> {

    public CvDrawableText drawableText;
    public ProgressBar progress;
    public View progressLayout;
    public ProgressBar cancelProgress;
    public TextView progressTips;
    public View uploadLayout;
    public TextView uploadButtonText;
    public View cancelLayout;
    /**
     * The session is created once, when the holder is built, and is reused across binds. set
     * re-attaches it to each newly bound item.
     */
    public UploadManager.UploadSession uploadProxy = UploadManager.getInstance().newSession();
    public Activity activity;
    /**
     * Holds the item last passed to set. The redraw reads this field rather than a captured item,
     * so a recycled row updates whichever item it currently shows.
     */
    public MdChooseVelveLinList mCurrentItem;

    public HdChooseVelveLinList(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        drawableText = itemView.findViewById(jsc.kit.wheel.R.id.icon);
        progress = itemView.findViewById(R.id.progress);
        cancelProgress = itemView.findViewById(R.id.cancel_progress);
        progressLayout = itemView.findViewById(R.id.progress_layout);
        progressTips = itemView.findViewById(R.id.progress_tips);
        uploadLayout = itemView.findViewById(R.id.upload_button);
        uploadButtonText = itemView.findViewById(R.id.upload_button_text);
        cancelLayout = itemView.findViewById(R.id.cancel_button);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach call in set.
        uploadProxy.detach();
    }

    @Override
    public void onChanged(UploadContext t) {
        // The redraw is posted through StringUtils.runOnUiThread so that it touches views on the
        // UI thread, whichever thread delivered the change.
        StringUtils.runOnUiThread(() -> updateUIWithCurrentItemState(t));
    }

    /**
     * 根据当前状态显示不同的UI
     *
     * @param context 当前的上传的任务
     */
    private void updateUIWithCurrentItemState(UploadContext context) {
        MdChooseVelveLinList item = mCurrentItem;
        MdChooseVelveLinList.UpBean upBean = item.getBean();
        GameUpState state = context.getState();
        System.out.println("woshishei#ppppx5 updateUIWithCurrentItemState" + Thread.currentThread().getName() + "/" + state +", "+context.getGameName());
        long t1 = System.currentTimeMillis();
        // 进来就清空
        resetButtons(item, context);
        // This first switch runs on every notification, whether or not the state changed.
        switch (state) {
            case CANCEL:
                item.setBean(null);
                break;
            // For IDLE, the saved bean's status picks the button. Status 0 shows the resume layout
            // and -1 shows the under-review label. Any other status, or no bean at all, keeps the
            // plain upload button and relabels it if this file path was uploaded before.
            case IDLE:
                if (upBean != null) {
                    switch (upBean.getStatus()) {
                        case 0:
                            setButtonStateResume(context);
                            break;
                        case -1:
                            setButtonStateCensoring(context);
                            break;
                        default:
                            if (PrefsFactory.behaviorPrefs().hasUploadedBefore(context.getFilePath())) {
                                uploadButtonText.setText("重新上传");
                            }
                            break;
                    }
                } else {
                    if (PrefsFactory.behaviorPrefs().hasUploadedBefore(context.getFilePath())) {
                        uploadButtonText.setText("重新上传");
                    }
                }
                break;
            case UPLOADING_APK:
            case UPLOADING_LOGO:
                dismissLoading();
                System.out.println("woshishei#ppppx5 UPLOADING_LOGO" + Thread.currentThread().getName() + "/" + state +", "+context.getGameName()+" ,,,,, "+(System.currentTimeMillis()-t1));
                showProgress(context);
                break;
            // A message containing "multipart cancel" is shown as a cancel notice. Any other
            // non-empty message is shown as it is. A null or empty message becomes the game name
            // plus a generic failure text. No toast appears while activity is null.
            case ERROR:
                dismissLoading();
                if (activity != null) {
                    if (context.getErrorMessage() != null && context.getErrorMessage().length() > 0) {
                        if (context.getErrorMessage().indexOf("multipart cancel") != -1) {
                            ToastUtils.show(activity, "上传已取消");
                        } else {
                            ToastUtils.show(activity, context.getErrorMessage());
                        }
                    } else {
                        ToastUtils.show(activity, context.getGameName()+"上传失败，请重试");
                    }
                }
                System.out.println("woshishei#ppppx5 "+Thread.currentThread().getName()+" 任务失败");
                break;
        }
        // The second switch handles effects that should run once per transition, such as storing a
        // bean or marking the path as uploaded. Repeated notifications with an unchanged state
        // stop here.
        if(!context.hasStateChanged()){
            return;
        }
        switch (state) {
            case WAITING:
                showLoading();
                showProgress(context);
                break;
            // Once the upload info arrives, the item gets a bean with status 0 and the returned
            // cid. IDLE later reads that bean to offer the resume button.
            case UPLOAD_TOKEN:
                showProgress(context);
                if (context.getUploadInfo() != null) {
                    item.setBean(new MdChooseVelveLinList.UpBean(item.getPackageName(), 0, context.getUploadInfo().getCid()));
                }
                return;
            case MD5:
                break;
            case UPLOADING_PAUSE_CANCEL_APK:
            case UPLOADING_PAUSE_CANCEL_LOGO:
                setButtonStateResume(context);
                return;
            // Records the file path as uploaded and stores a bean with status -1, the value that
            // IDLE maps to the under-review label.
            case DONE_LOGO:
                PrefsFactory.behaviorPrefs().markUploadedBefore(context.getFilePath());
                dismissLoading();
                if (context.getUploadInfo() != null) {
                    item.setBean(new MdChooseVelveLinList.UpBean(item.getPackageName(), -1, context.getUploadInfo().getCid()));
                }
                uploadButtonText.setText("重新上传");
                return;
            default:
                return;
        }
        // Reached only by states that break rather than return, here WAITING and MD5.
        showProgress(context);
    }

    private boolean isCurrentItem(MdChooseVelveLinList data) {
        return mCurrentItem == data;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdChooseVelveLinList data, int position) {
        this.activity = activity;
        this.mCurrentItem = data;
        drawableText.setDrawable(data.getDrawable());
        drawableText.setText(data.getName());
        // The holder keeps a single session, so binding a different item points the same session
        // at that item's name, APK absolute path, package and version code.
        uploadProxy.attach(this, data.getName(), data.getApkFile().getAbsolutePath(), data.getPackageName(), data.getVersionCode());
    }

    @SuppressLint("SetTextI18n")
    private void showProgress(UploadContext context) {
        uploadLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        progressTips.setVisibility(View.VISIBLE);
        // The progress is treated as a fraction of 1 and truncated. For example, 0.375 × 100 =
        // 37.5, which becomes 37 and is shown as "37%".
        int progres = (int) (context.getProgress() * 100.0);
        progress.setProgress(progres);
        progressTips.setText(progres + "%");
        cancelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 重置所有按钮
     */
    private void resetButtons(final MdChooseVelveLinList data, final UploadContext context) {
        // Restores the default look and reinstalls all three click listeners on every redraw. This
        // matters because setButtonStateCensoring clears the upload listener.
        uploadLayout.setEnabled(true);
        uploadButtonText.setText("上传应用");
        uploadLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        cancelLayout.setVisibility(View.INVISIBLE);
        cancelProgress.setVisibility(View.INVISIBLE);
        uploadButtonText.setBackgroundResource(R.drawable.drawable_bg_choose_game_upload_button_blue);

        // The upload area first asks for confirmation, and only the positive button restarts the
        // session's upload.
        uploadLayout.setOnClickListener(v ->{
            BlankDialog.create(activity)
                    .setTitle("确定上传应用？").setMessage("可能会需要一些时间")
                    .setNegativeButton("取消",(dialog,which)->dialog.dismiss())
                    .setPositiveButton("确定",(dialog,which)-> {
                        uploadProxy.restart();
                        dialog.dismiss();
                    }).show();
        });
        // Cancel shows the loading indicator and cancels the session. When that finishes, it calls
        // doTaskCancel with the item and context captured at this redraw, which asks the server to
        // change the status.
        cancelLayout.setOnClickListener(v -> {
            showLoading();
            uploadProxy.cancel(()->{
                dismissLoading();
                doTaskCancel(data, context);
            });
        });
        // Tapping the progress area cancels only the local session and does not call doTaskCancel.
        progressLayout.setOnClickListener(v -> {
            showLoadingDialog();
            uploadProxy.cancel(()-> dismissLoading());
        });
    }

    /**
     * 取消任务，通知后台取消
     */
    private void doTaskCancel(MdChooseVelveLinList data, UploadContext context) {
        System.out.println("woshishei#ppppx5 "+Thread.currentThread().getName()+" 任务kaishi ");
        // Without an upload bean there is no status id to send, so the cancel stops here with a
        // toast.
        if (data == null || data.getBean()== null) {
            ToastUtils.show(activity, "数据错误，请稍候重试");
            return;
        }
        System.out.println("woshishei#ppppx5 "+Thread.currentThread().getName()+" 任务kaishi2 ");
        showLoadingDialog();
        // Sends a GET with the bean's status id as cid, plat "2" and status 0.
        RequestBuilder request = RequestBuilder.create("Ypaih/Usergames/V2/UpStatus");
        request.addParam("cid", data.getBean().getStatusId());
        request.addParam("plat", "2");
        request.addParam("status", 0);
        // The result is written back into the session. On failure it sets an UploadError with code
        // 201 and the ERROR state; on success it sets the CANCEL state.
        HttpClient.get(request, new ActionCallback() {
            @Override
            public void onFailure(Exception exception, int code, String msg) {
                System.out.println("woshishei#ppppx5 "+Thread.currentThread().getName()+" 任务失败");
                ToastUtils.show(activity, msg);
                dismissLoadingDialog();
                uploadProxy.update((e)->{
                    e.setError(new UploadError(201, msg ,exception));
                    e.setState(GameUpState.ERROR);
                });
            }
            @Override
            public void onSuccess() {
                System.out.println("woshishei#ppppx5 "+Thread.currentThread().getName()+" 成功");
               uploadProxy.update((e)->{
                  e.setState(GameUpState.CANCEL);
               });
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 设置按钮为上传等待状态
     */
    private void setButtonStateResume(UploadContext context) {
        // Shows the cancel button and an enabled upload button labelled to continue the upload.
        // The click listeners stay as resetButtons set them.
        cancelLayout.setVisibility(View.VISIBLE);
        uploadLayout.setEnabled(true);
        uploadButtonText.setText("继续上传");
        uploadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮为审核中状态
     */
    private void setButtonStateCensoring(UploadContext context) {
        // Draws the under-review look: a dark background, no click listener on the upload area,
        // and the cancel button hidden. The next resetButtons restores the listener.
        uploadLayout.setVisibility(View.VISIBLE);
        uploadButtonText.setText("上传成功审核中");
        uploadButtonText.setBackgroundResource(R.drawable.drawable_bg_choose_game_upload_button_dark);
        uploadLayout.setOnClickListener(null);
        cancelLayout.setVisibility(View.INVISIBLE);
    }

}
