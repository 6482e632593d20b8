/*
 * A game download control that mirrors a download task's state on a capsule progress button and a
 * secondary extra button. The constructor creates a DownloadHub operator with this view as its
 * listener. bind() sets the click handlers and reattaches that operator whenever the download URL
 * changes. The operator reports each change through onOperating, which rebuilds the view in
 * updateUIs: it first resets to the idle look, then restyles the button for the reported state and
 * swaps its click handler to the matching pause, resume, start, install or launch action.
 */
package com.solterix.spring.beta.biz.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.fragment.v2.DiscoveryFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.biz.view.progress.CvCapsuleProgress;
import app.util.StringUtils;
import com.solterix.spring.beta.content.ConfirmDialogs;
import app.share.util.operation.AbsOperator;
import app.share.util.operation.AppDownloadState;
import app.share.util.operation.DownloadHub;
import app.share.util.operation.OperationId;
import com.solterix.spring.ui.view.RoundProgressView;
import app.util.ApkUtils;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import java.io.File;

/**
 * 游戏-単下载控件
 *
 */
public class CvV3GameDownCpt extends RelativeLayout
        implements AbsOperator.OperatingListener<BnV2GameAppBrief, AppDownloadState> {
    /**
     * Flag read by getmIsDowing; only the value 1 changes behaviour: the default state then keeps
     * the current progress and hides the extra button, and updateUIs draws the task's progress.
     */
    private int isDowing;
    /**
     * Starts as an empty brief (see initViews) so resetToDefaultState can read getPlaying before
     * bind supplies the real game.
     */
    private BnV2GameAppBrief gameAppBrief;
    private TextView extraButton;
    private CvCapsuleProgress progressButton;
    private RoundProgressView startOrPauseProgress;
    private RoundProgressView stopProgress;
    private View progressLayout;
    /**
     * URL of the currently attached download; updateUIs ignores callbacks whose brief carries a
     * different URL, and it stays null until bind.
     */
    private String downloadUrl;

    private DownloadHub.DownloadOperator controller;

    public CvV3GameDownCpt(Context context) {
        super(context);
        initViews();
        controller = DownloadHub.getInstance().newOperator(this);
    }

    public CvV3GameDownCpt(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views must be inflated before the styled attributes are applied, so initViews runs right
        // after obtaining them; attributes are read by styleable index and applied only when
        // non-zero or non-empty, leaving the layout defaults otherwise.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CvV3GameDownCpt);
        initViews();
        int extraButtonBackgroundWhenPlaying = a.getResourceId(2, 0);
        if (extraButtonBackgroundWhenPlaying != 0) {
            extraButton.setBackgroundResource(extraButtonBackgroundWhenPlaying);
        }
        int extraButtonBackground = a.getResourceId(0, 0);
        int extraButtonTextColorWhenPlaying = a.getColor(4, 0);
        if (extraButtonTextColorWhenPlaying != 0) {
            extraButton.setTextColor(extraButtonTextColorWhenPlaying);
        }
        int extraButtonTextColor = a.getColor(1, 0);
        String extraButtonText = a.getString(3);
        if (!StringUtils.isEmpty(extraButtonText)) {
            extraButton.setText(extraButtonText);
        }
        // The TypedArray must be recycled once read; the operator is created only after the
        // attributes are applied.
        a.recycle();
        controller = DownloadHub.getInstance().newOperator(this);
    }

    private void initViews() {
        // Inflates with attachToRoot true, so the layout's children become children of this
        // RelativeLayout and findViewById can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_v2_download_game_component, this, true);
        extraButton = (TextView) findViewById(R.id.buttonExtra);
        progressButton = (CvCapsuleProgress) findViewById(R.id.btnDownload);
        startOrPauseProgress = (RoundProgressView) findViewById(R.id.roundProgressStartOrPause);
        stopProgress = (RoundProgressView) findViewById(R.id.roundProgressStop);
        progressLayout = findViewById(R.id.downloadProgressLayout);
        gameAppBrief = new BnV2GameAppBrief();
        progressButton.setTextColor(Color.parseColor("#222222"));
    }

    /**
     * Calls start on the operator, then restores the idle look at once instead of waiting for the
     * next state callback.
     */
    private void onStopClicked(View v) {
        controller.start();
        resetToDefaultState();
    }

    private void onStartClicked(View v) {
        controller.resume();
    }

    /**
     * Click handlers are replaced on every call, but the operator is detached and reattached only
     * when the URL differs from the stored one, so rebinding the same URL keeps the current
     * attachment. The brief is stored before attaching so state callbacks and resetToDefaultState
     * see the new game.
     */
    public void bind(Activity activity, String cmd, BnV2GameAppBrief gameOrTask, String newDownloadUrl) {
        this.gameAppBrief = gameOrTask;
        stopProgress.setOnClickListener(v -> onStopClicked(v));
        progressButton.setOnClickListener(v -> onStartClicked(v));
        if (!StringUtils.isEqual(this.downloadUrl, newDownloadUrl)) {
            this.downloadUrl = newDownloadUrl;
            controller.detach();
            controller.attach(cmd, gameOrTask);
        }
    }

    public int getmIsDowing() {
        return isDowing;
    }

    public void setmIsDowing(int mIsDowing) {
        this.isDowing = mIsDowing;
    }

    /**
     * Idle look: the button shows the download text on the blue progress color with full progress
     * (1f) unless isDowing is 1, and its click resumes the operator. The extra button is visible
     * only when getPlaying is "1" and isDowing is not 1; the progress layout is hidden but keeps
     * its space.
     */
    private void resetToDefaultState() {
        progressButton.setVisibility(VISIBLE);
        if (gameAppBrief.getPlaying() != null &&
                gameAppBrief.getPlaying().equals("1") && (getmIsDowing() != 1)) {
            extraButton.setVisibility(View.VISIBLE);
        } else {
            extraButton.setVisibility(View.GONE);
        }
        progressLayout.setVisibility(View.INVISIBLE);
        if (getmIsDowing() != 1) {
            progressButton.setProgress(1f);
        }
        progressButton.setTextColor(Color.WHITE);
        progressButton.setTextSize(12f);
        progressButton.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_down));
        progressButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_2da5ff));
        progressButton.setOnClickListener(v -> onIdleClicked(v));
        startOrPauseProgress.setCenterBitmap(R.drawable.ic_game_store_item_download_start);
    }

    private void onIdleClicked(View v) {
        controller.resume();
    }

    /**
     * Restyles the extra button with dark text on a grey background, overriding any XML attributes
     * applied in the constructor.
     */
    public void setExtrabutton(String extra) {
        extraButton.setText(extra);
        extraButton.setTextColor(Color.parseColor("#222222"));
        extraButton.setBackgroundResource(R.drawable.shape_v2_bg_dialog_update_bottom_solid_grey);
    }

    public void setExtraListener(OnClickListener listener) {
        extraButton.setOnClickListener(listener);
    }

    /**
     * Always resets to the idle look first, so a state branch only sets what differs; a state that
     * sets no listener, such as PAUSE, keeps the idle resume handler. Callbacks for a brief whose
     * URL differs from the bound one leave only the idle look.
     */
    private void updateUIs(BnV2GameAppBrief brief, AppDownloadState task, OperationId key) {
        resetToDefaultState();
        if (getmIsDowing() == 1) {
            progressButton.setProgress(task.getProgress());
        }
        CvCapsuleProgress button = progressButton;
        if (StringUtils.isEqual(brief.getDownload_url(), this.downloadUrl)) {
            switch (task.getState()) {
                case DOWNING:
                    // Percent text is written only when both size and downloaded are positive;
                    // e.g. size 2000 and downloaded 500 give 500 / 2000 * 100 = 25, shown as
                    // "25%". Otherwise the idle text stays while the progress still updates.
                    if (task.getSize() > 0 && task.getDownloaded() > 0) {
                        double tmp = task.getSize();
                        double tmpStr = task.getDownloaded();
                        tmp = tmpStr / tmp * 100;
                        button.setText(String.format("%.0f", tmp) + "%");
                    }
                    button.setProgress(task.getProgress());
                    button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    button.setTextColor(Color.parseColor("#222222"));
                    button.setOnClickListener(v -> onProgressClicked(v));
                    break;
                case PAUSE:
                    button.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_goon));
                    button.setProgress(task.getProgress());
                    button.setTextColor(Color.parseColor("#222222"));
                    button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    button.setStopProgressShow(task.getProgress());
                    break;
                case WAITING:
                    button.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_waitingfor));
                    button.setTextColor(Color.parseColor("#222222"));
                    button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    button.setStopProgressShow(task.getProgress());
                    button.setOnClickListener(v -> onWaitingClicked(v));
                    break;
                case UPGRADE:
                    button.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_update));
                    button.setTextColor(Color.WHITE);
                    button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_2da5ff));
                    // Upgrading calls start and then resume on the operator.
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            controller.start();
                            controller.resume();
                        }
                    });
                    break;
                case INS_ED:
                    button.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_start));
                    button.setTextColor(Color.WHITE);
                    button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_2da5ff));
                    button.setOnClickListener(v -> openApp(brief, v));
                    break;
                case DOWN_ED:
                    button.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_install));
                    button.setTextColor(Color.parseColor("#222222"));
                    button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    button.setOnClickListener(v -> installApk(task, v));
                    break;
                case EXCEPTION:
                    button.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_goon));
                    button.setProgress(task.getProgress());
                    button.setTextColor(Color.parseColor("#222222"));
                    button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    button.setStopProgressShow(task.getProgress());
                    button.setOnClickListener(v -> onExceptionClicked(task, v));
                    break;

                case INTERVENTION:
                    // The continue styling appears only when a size is known; otherwise the idle
                    // look remains.
                    if (task.getSize() > 0) {
                        button.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_goon));
                        button.setProgress(task.getProgress());
                        button.setTextColor(Color.parseColor("#222222"));
                        button.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                        button.setStopProgressShow(task.getProgress());
                    }
                    // The confirm dialog opens only when the key's self id matches this operator,
                    // and confirming runs the task's runInterpose.
                    if (controller.matchesId(key.getSelfId())) {
                        ConfirmDialogs.ConfirmDialog.showConfirm(getContext(), task::runInterpose);
                    }
                    break;
            }
        }
    }

    /**
     * When no size is known the operator is started again before resuming; otherwise it just
     * resumes.
     */
    private void onExceptionClicked(AppDownloadState task, View v) {
        if (task.getSize() <= 0) controller.start();
        controller.resume();
    }

    /**
     * Operator callback; every reported state change redraws the whole control through updateUIs.
     */
    @Override
    public void onOperating(BnV2GameAppBrief ext, AppDownloadState task, OperationId key) {
        updateUIs(ext, task, key);
    }

    private void onProgressClicked(View v) {
        controller.pause();
    }

    private void onWaitingClicked(View v) {
        controller.pause();
    }

    private void openApp(BnV2GameAppBrief gameItem, View v) {
        ApkUtils.launchApp(getContext(), gameItem.getPkgname());
    }

    /**
     * Created lazily on the first install click and reused after that.
     */
    LocalBroadcastManager localBroadcastManager;

    /**
     * Sends the discovery refresh broadcast first, then installs the APK at the task's target path
     * only if that file exists.
     */
    private void installApk(AppDownloadState task, View v) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        }
        Intent intent = new Intent(DiscoveryFragment.ACTION_REFRESH_DISCOVERY);
        intent.putExtra("isRefresh", "1");
        localBroadcastManager.sendBroadcast(intent);
        File apk = new File(task.getTargetPath());
        if (apk.exists()) ApkUtils.installApk(getContext(), apk);
    }

    /**
     * Detaches the operator from its current download but keeps downloadUrl, so a later bind with
     * the same URL does not reattach.
     */
    public void refresh() {
        if (controller != null) controller.detach();
    }
}
