/*
 * Shows four gift boxes that the user can open while a remaining-open count is above zero. The
 * count comes first from the "num" intent extra and is then replaced by the server value on each
 * resume. A tap checks the count and a busy flag, plays four frames on the tapped box 100 ms
 * apart, and then opens a dialog and asks the server for a reward. A valid reply fills the dialog
 * with a highlighted title, an icon and a click that opens Bouns_DevicesActivity, and lowers the
 * count. Dismissing the dialog turns the box back to its first frame. Both the reply and a failure
 * clear the busy flag.
 */
package com.solterix.spring.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterix.spring.beta.biz.mdata.bean.BnBoxActivity;
import com.solterix.spring.beta.biz.mdata.bean.BnRedInfo;
import com.solterix.ypfree.R;

import app.api.ActivityShareApi;
import app.data.callback.ErrorCallback;
import app.ui.activity.UiBaseActivity;
import app.ui.dialog.ShareDialog;
import app.client.core.view.widget.BoxDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * 活动页面，点击礼包开启奖励。
 */
public class ActivityNewActivityJv extends UiBaseActivity {
    /**
     * Set by canOpenBox and cleared by resetBusy in both reward callbacks, so only one box opening
     * runs at a time.
     */
    public boolean busy = false;

    public ImageView ivBack;
    /**
     * 分享按钮。
     */
    public ImageView ivShare;

    /**
     * Dismissing also fires the dismiss listener set in showBoxDialog, which resets the selected
     * box image.
     */
    public void dismissBoxDialog() {
        if (boxDialog != null) {
            boxDialog.dismiss();
        }
    }

    public BoxDialog boxDialog;

    /**
     * Shows the dialog first and then asks for the reward, so the dialog is open while the request
     * runs.
     */
    public final void showBoxDialog() {
        final BoxDialog dialog = new BoxDialog(this);
        // The close button only dismisses; the dismiss listener then restores the closed box face.
        dialog.setCloseListener(view -> dismissBoxDialog());
        dialog.setOnDismissListener(dialog1 -> resetSelectedBoxImage());
        dialog.show();
        boxDialog = dialog;
        ActivityShareApi.openShareBox(new ErrorCallback<BnBoxActivity>(BnBoxActivity.class) {
            @Override
            public void onResponse(final BnBoxActivity response) {
                super.onResponse(response);
                // Busy is cleared even when the dialog is already gone, so a later tap can still
                // open a box.
                resetBusy();
                // If the dialog was dismissed, for example by onResume, the reply is discarded and
                // num is not lowered.
                if (dialog.isShowing()) {
                    // Both msgid and msgtype must be non-empty; otherwise only a data-error toast
                    // is shown.
                    if (!TextUtils.isEmpty(response.getMsgid()) && !TextUtils.isEmpty(response.getMsgtype())) {
                        String info = StringUtils.formatInfo(response.getInfo());
                        // Offset 6 starts the highlight on info only when the top text is 5
                        // characters long, because the text is top + " " + info + " " + unit.
                        dialog.setBoxContent(
                                buildTitleSpan(6, getResources().getString(R.string.string_dialog_uiview_activitynewactivityjv_titletop)
                                        , info,
                                        dayUnitText(info)), boxIconFor(info), view -> {

                                    Intent intent = new Intent(ActivityNewActivityJv.this, Bouns_DevicesActivity.class);
                                    // msgid and msgtype are sent to Bouns_DevicesActivity as ints,
                                    // with 0 as the default passed to the parser.
                                    intent.putExtra("msgid", StringUtils.parseIntOrDefault(response.getMsgid(), 0));
                                    intent.putExtra("msgtype", StringUtils.parseIntOrDefault(response.getMsgtype(), 0));
                                    ActivityNewActivityJv.this.startActivity(intent);

                                });
                        // Lowers the shown count by one and never below 0; the server count
                        // replaces it on the next resume.
                        num = Math.max(0, num - 1);
                        refreshPrizeTitle();
                    } else {
                        Toast.makeText(ActivityNewActivityJv.this, getString(R.string.string_data_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception ex, int code, String str) {
                // On failure the dialog stays as it is; only busy is cleared and the server
                // message is shown.
                resetBusy();
                ToastUtils.show(ActivityNewActivityJv.this, str);
            }

            // Info that ends with the day text gets the vipdate unit; any other info gets the
            // freedate unit.
            private String dayUnitText(String str) {
                return str.endsWith(getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_day)) ? getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_vipdate) : getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_freedate);
            }

            // Matches the info exactly against each duration string; info with no match returns 0.
            private int boxIconFor(String str) {
                System.out.println("info# " + str);
                int resId = 0;
                if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_onehour))) {
                    resId = R.drawable.box_open_one;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_twohour))) {
                    resId = R.drawable.box_open_two;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_threehour))) {
                    resId = R.drawable.box_open_three;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_fivehour))) {
                    resId = R.drawable.box_open_five;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_sixhour))) {
                    resId = R.drawable.box_open_six;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_eighthour))) {
                    resId = R.drawable.box_open_eight;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_tenhour))) {
                    resId = R.drawable.box_open_ten;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_twelvehour))) {
                    resId = R.drawable.box_open_twelve;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_20hours))) {
                    resId = R.drawable.box_open_20hours;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_oneday))) {
                    resId = R.drawable.box_open_one_day;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_2days))) {
                    resId = R.drawable.box_open_2days;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_threeday))) {
                    resId = R.drawable.box_open_three_days;
                } else if (str.equals(getString(R.string.string_case_uiview_activitynewactivityjv_sevenday))) {
                    resId = R.drawable.box_open_seven_days;
                }
                return resId;
            }
        });
    }

    /**
     * 标题内容。
     */
    public TextView prizeTitleView = null;

    /**
     * 说明内容。
     */
    public TextView infoTextView = null;
    /**
     * 四个礼包。
     */
    public ImageView[] boxViews = new ImageView[4];
    /**
     * Four frames of the box face; index 0 is the closed face used for every reset.
     */
    public Bitmap[] faceBitmaps = new Bitmap[4];

    @Override
    public void finish() {
        // Drops pending frame steps so the dialog is not opened after finishing.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    /**
     * Remaining opens; canOpenBox refuses when it is 0 or less.
     */
    public int num = 0;

    /**
     * 分步设置序列帧。
     */
    public final void animateBoxes(final ImageView imageView, final int position) {
        // Each step waits 100 ms: frames 0 to 3 show at 100, 200, 300 and 400 ms, and position 4
        // opens the dialog at 500 ms.
        handler.postDelayed(() -> {
            if (position >= faceBitmaps.length) {
                showBoxDialog();
            } else {
                imageView.setImageBitmap(faceBitmaps[position]);
                animateBoxes(imageView, position + 1);
            }
        }, 100L);
    }

    /**
     * 序列帧动画的延时调度。
     */
    public Handler handler = new Handler();

    public final void bindViews() {
        infoTextView = (TextView) findViewById(R.id.text_info);
        prizeTitleView = (TextView) findViewById(R.id.text_prize_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        boxViews[0] = (ImageView) findViewById(R.id.box_1);
        boxViews[1] = (ImageView) findViewById(R.id.box_2);
        boxViews[2] = (ImageView) findViewById(R.id.box_3);
        boxViews[3] = (ImageView) findViewById(R.id.box_4);

        // Default of 0 blocks opening until the server count arrives.
        this.num = getIntent().getIntExtra("num", 0);

        ivBack.setOnClickListener((view) -> finish());
        ivShare.setOnClickListener(view -> {
            new ShareDialog(this).show();
        });
    }

    /**
     * 构建带高亮部分的标题文本。
     */
    public final CharSequence buildTitleSpan(int i, String str, String str2, String str3) {
        // Colour, bold and 1.2x size cover [i, i + str2.length()); the text is str + " " + str2 +
        // " " + str3, so i must equal str.length() + 1.
        SpannableString spannableString = new SpannableString(str + " " + str2 + " " + str3);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F1D843")), i, str2.length() + i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), i, str2.length() + i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), i, str2.length() + i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * 配置文本解析。
     */
    public final CharSequence toHtmlText(String text) {
        // A null text becomes an empty string.
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text);
    }

    public final void resetBusy() {
        this.busy = false;
    }


    /**
     * bindViews must run first, because setupContent uses the views and the num it reads.
     */
    public final void init() {
        bindViews();
        setupContent();
    }

    /**
     * All four box ids lead to onBoxClicked with the same id; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.box_1: {
                onBoxClicked(v.getId());
            }
            break;
            case R.id.box_2: {
                onBoxClicked(v.getId());
            }
            break;
            case R.id.box_3: {
                onBoxClicked(v.getId());
            }
            break;
            case R.id.box_4: {
                onBoxClicked(v.getId());
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_activity_new0);
        refreshPage();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any dialog left open, which also restores the box face, and then reloads the
        // count and rules.
        dismissBoxDialog();
        fetchRedInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public final void fetchRedInfo() {
        ActivityShareApi.getShareBoxRules(new ErrorCallback<BnRedInfo>(BnRedInfo.class) {
            @Override
            public void onResponse(BnRedInfo response) {
                // The server count replaces any local count, including the value lowered after an
                // open.
                num = response.getNum();
                refreshPrizeTitle();
                if (response.getInfo() != null) {
                    infoTextView.setText(toHtmlText(response.getInfo()));
                }
            }

            // On failure the current count and text stay unchanged.
            @Override
            public void onFailure(Exception ex, int code, String msg) {
            }
        });
    }

    /**
     * Finds the tapped box by id; selectedBox changes only when canOpenBox allows the opening.
     */
    public final void onBoxClicked(int boxId) {
        for (ImageView imageView : boxViews) {
            if (imageView != null && imageView.getId() == boxId) {
                if (canOpenBox()) {
                    selectedBox = imageView;
                    animateBoxes(selectedBox, 0);
                }
                break;
            }
        }
    }

    /**
     * Replays the animation on the last selectedBox, so a box must already have been selected.
     */
    public final void startOpenAnimation() {
        if (canOpenBox()) {
            animateBoxes(selectedBox, 0);
        }
    }

    /**
     * At 0 or less it shows a toast and returns false without touching busy; otherwise it returns
     * true only when idle and claims busy in the same call.
     */
    public final boolean canOpenBox() {
        if (num <= 0) {
            ToastUtils.show(this, getResources().getString(R.string.string_toast_uiview_activitynewactivityjv_numlittle));

            return false;
        }
        boolean result = !busy;
        if (!busy) {
            busy = true;
        }
        return result;
    }

    public final void refreshPrizeTitle() {
        prizeTitleView.setText(buildTitleSpan(4, getResources().getString(R.string.string_text_uiview_activitynewactivityjv_fixtitlebefore), "" + num, getResources().getString(R.string.string_text_uiview_activitynewactivityjv_fixtitleafter)));
    }

    /**
     * selectedBox is set before any dialog appears, because the dialog is only shown after an
     * animation on it.
     */
    public final void resetSelectedBoxImage() {
        selectedBox.setImageBitmap(faceBitmaps[0]);
    }

    /**
     * Needs faceBitmaps[0] decoded, so it must run after the decoding in setupContent.
     */
    public final void resetBoxImages() {
        for (ImageView imageView : boxViews) {
            imageView.setImageBitmap(faceBitmaps[0]);
        }
    }

    public final void setupContent() {
        // Frames are decoded once here and reused by every animation and reset.
        faceBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left);
        faceBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left2);
        faceBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left3);
        faceBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left4);

        resetBoxImages();
        // The "info" extra is shown until fetchRedInfo replaces it with the server text.
        if (getIntent().getStringExtra("info") != null) {
            infoTextView.setText(toHtmlText(getIntent().getStringExtra("info")));
        }
        refreshPrizeTitle();

        // Opens the share dialog once on start, then removes the flag from the activity's intent.
        if (getIntent().getBooleanExtra("actionShare", false)) {
            ivShare.performClick();
            getIntent().removeExtra("actionShare");
        }
    }

    /**
     * 当前选中图片。
     */
    public ImageView selectedBox;

}
