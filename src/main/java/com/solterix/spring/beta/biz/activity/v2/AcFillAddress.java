/*
 * Lets the user enter a contact name, mobile number, region and detailed address for one message
 * and save it through MsgCenterApi. The caller starts it with launch, which puts the done flag,
 * msg_type and msg_id into the intent; onCreate binds the views and then loadAddress reads those
 * extras and fills the fields from the server, locking them if the address was already saved. The
 * shared TextWatcher enables the save button only while all four fields hold text. submit
 * validates the input, saves it, and on success locks the form and sets result 3002. Every exit
 * path goes through confirmExit, which asks before discarding unsaved input.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnMsgAddress;
import com.solterix.ypfree.R;

import app.data.callback.ActionCallback;
import app.data.callback.ErrorCallback;
import app.api.MsgCenterApi;
import app.ui.activity.UiBaseActivity;
import app.ui.dialog.AddressPickerDialog;
import app.ui.dialog.ExplainDialog;
import app.util.ToastUtils;
import app.util.TextStyler;

public class AcFillAddress extends UiBaseActivity implements View.OnClickListener, TextWatcher {

    public TextView titleView;
    public TextView rightButton;
    public RelativeLayout regionLayout;
    public TextView regionText;
    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText infoEdit;
    public ImageView chooseIcon;

    /**
     * True once an address exists for this message; it comes from the done extra and is set again
     * after a successful save. It decides whether fields get locked and whether leaving needs
     * confirmation.
     */
    public boolean done = false;
    public int msgType;
    public int msgId;
    /**
     * province, city and area are kept apart because saveAddress takes them separately; regionText
     * only shows them joined.
     */
    public String province;//省
    public String city;//市
    public String area;//区
    /**
     * Seeds infoEdit on load and is overwritten with infoEdit's text just before saving.
     */
    public String detail;//详细地址

    @Override
    public View createNaviBar() {
        View bar = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView backButton = bar.findViewById(R.id.toolbar_action_button_left);
        backButton.setImageResource(R.drawable.ic_navi_back_arrow);
        backButton.setOnClickListener(this);
        titleView = bar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.fill_address);
        rightButton = bar.findViewById(R.id.toolbar_action_button_right_txt);
        rightButton.setText(R.string.fill_address_save);
        rightButton.setTextColor(getResources().getColor(R.color.text_50_ff_color));
        rightButton.setTextSize(14);
        // Save starts disabled and dimmed; afterTextChanged is the only place that turns it on or
        // off again.
        rightButton.setEnabled(false);
        rightButton.setOnClickListener(this);
        setStatusBarBgRes(R.drawable.shape_home_device_navi_bg_gradient);
        return bar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_address);
        bindViews();
        // Must run after bindViews, because the response callback writes into the bound views.
        loadAddress();

    }


    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same confirmation as the toolbar back arrow.
        confirmExit();
    }

    public final void bindViews() {
        regionLayout = findViewById(R.id.rl_fill_address_region);
        regionText = findViewById(R.id.et_fill_address_region);
        nameEdit = findViewById(R.id.et_fill_address_name);
        mobileEdit = findViewById(R.id.et_fill_address_mobile);
        infoEdit = findViewById(R.id.et_fill_address_info);
        chooseIcon = findViewById(R.id.iv_fill_address_choose);

        regionLayout.setOnClickListener(this);
        // One watcher serves all four views, so an edit in any of them re-checks the whole form.
        nameEdit.addTextChangedListener(this);
        regionText.addTextChangedListener(this);
        mobileEdit.addTextChangedListener(this);
        infoEdit.addTextChangedListener(this);
    }

    /**
     * Does nothing when activity is null; the three extras are read back in loadAddress, and the
     * result arrives through requestCode.
     */
    public static void launch(Activity activity, int msgType, int msgId, boolean isDone, int requestCode) {

        if (activity != null) {
            Intent intent = new Intent(activity, AcFillAddress.class);
            intent.putExtra("done", isDone);//是否填写过
            intent.putExtra("msg_type", msgType);
            intent.putExtra("msg_id", msgId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_action_button_right_txt:
                submit();
                break;
            case R.id.toolbar_action_button_left:
                confirmExit();
                break;
            case R.id.rl_fill_address_region:
                // Each tap builds a new picker. Setting regionText from the chosen parts also
                // fires afterTextChanged, which can enable save.
                AddressPickerDialog addressDialog = new AddressPickerDialog(AcFillAddress.this);
                addressDialog.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(String province, String city, String area) {
                        AcFillAddress.this.province = province;
                        AcFillAddress.this.city = city;
                        AcFillAddress.this.area = area;
                        AcFillAddress.this.regionText.setText(AcFillAddress.this.province + AcFillAddress.this.city + AcFillAddress.this.area);
                    }
                });
                if (!addressDialog.isShowing()) {
                    addressDialog.show();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads all four fields whatever changed, trimmed so whitespace-only counts as empty; e.g.
        // name "Li", mobile and detail filled but region blank keeps save disabled.
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String region = regionText.getText().toString().trim();
        String info = infoEdit.getText().toString().trim();
        if (name.length() > 0 && mobile.length() > 0 && region.length() > 0 && info.length() > 0) {
            rightButton.setEnabled(true);
            rightButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.text_50_ff_color));
            rightButton.setEnabled(false);
        }
    }

    public final void submit() {
        // An empty mobile skips the phone check. Otherwise the trimmed text must pass
        // isPhoneNumber, or focus and the cursor move to the end of the field.
        String mobile = mobileEdit.getText().toString();
        if (mobile.length() != 0 && !TextStyler.getInstance().isPhoneNumber(mobileEdit.getText().toString().trim())) {
            mobileEdit.requestFocus();
            mobileEdit.setSelection(mobileEdit.getText().length());
            ToastUtils.show(this, getString(R.string.fill_address_mobile_error));
            return;
        }
        // Checks stop at the first failure. Lengths count the untrimmed text, so name needs 2 to
        // 15 characters inclusive, e.g. 1 fails and 15 passes.
        if (nameEdit.getText().toString().length() < 2 || nameEdit.getText().toString().length() > 15) {
            ToastUtils.show(this, getString(R.string.fill_address_name_error));
            return;
        }

        // Detail must be 5 to 60 characters, also counted with surrounding spaces.
        if (infoEdit.getText().toString().length() < 5 || infoEdit.getText().toString().length() > 60) {
            ToastUtils.show(this, getString(R.string.fill_address_detail_error));
            return;
        }

        //隐藏输入法
        View view = getCurrentFocus();
        // The keyboard is hidden only when some view holds focus, since its window token is
        // needed.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Stored untrimmed, exactly as typed.
        detail = infoEdit.getText().toString();
        MsgCenterApi.saveAddress(msgType, msgId, nameEdit.getText().toString(), mobileEdit.getText().toString(), province, city, area, detail, new ActionCallback() {
            @Override
            public void onFailure(Exception e, int statusCode, String message) {
                // The server message is shown as is; the fields stay editable so the user can
                // retry.
                ToastUtils.show(AcFillAddress.this, message);
            }

            @Override
            public void onSuccess() {
                // With done set, confirmExit finishes without asking; lockFields stops further
                // edits.
                AcFillAddress.this.done = true;
                lockFields();
                ToastUtils.show(AcFillAddress.this, getString(R.string.fill_address_save_success));
                // The caller of startActivityForResult receives this code once the activity
                // finishes.
                setResult(3002);
            }
        });
    }

    public final void confirmExit() {
        if (!done) {
            // TextView.length counts untrimmed text, so a field holding only spaces still triggers
            // the prompt here, unlike in afterTextChanged.
            if (nameEdit.length() == 0 && mobileEdit.length() == 0 && regionText.length() == 0 && infoEdit.length() == 0) {
                finish();
            } else {//还没保存过文字
                // Leaving happens only through the dialog's close listener, which both dismisses
                // it and finishes the activity.
                final ExplainDialog dialog = new ExplainDialog(AcFillAddress.this, 2, "");
                dialog.setCloseListener(new ExplainDialog.ExplainCloseListener() {
                    @Override
                    public void onExplainDgCloseListener() {
                        dialog.dismiss();
                        AcFillAddress.this.finish();
                    }
                });
                dialog.show();
            }
        } else {//已经保存过
            finish();

        }
    }

    /**
     * Hides save and the picker arrow, makes the three edits unfocusable, and disables the region
     * row so the picker cannot open.
     */
    public final void lockFields() {
        rightButton.setVisibility(View.GONE);
        chooseIcon.setVisibility(View.GONE);
        nameEdit.setFocusable(false);
        nameEdit.setFocusableInTouchMode(false);
        mobileEdit.setFocusable(false);
        mobileEdit.setFocusableInTouchMode(false);
        infoEdit.setFocusable(false);
        infoEdit.setFocusableInTouchMode(false);
        regionLayout.setEnabled(false);
    }

    public final void loadAddress() {
        // Missing extras give done false and ids of -1.
        done = getIntent().getBooleanExtra("done", false);
        msgType = getIntent().getIntExtra("msg_type", -1);
        msgId = getIntent().getIntExtra("msg_id", -1);

        // The done flag is passed on with the ids. A null response leaves every field empty.
        MsgCenterApi.getAddress(msgType, msgId, done, new ErrorCallback<BnMsgAddress>(BnMsgAddress.class) {
            @Override
            public void onResponse(BnMsgAddress bnMsgAddress) {
                if (bnMsgAddress != null) {
                    province = bnMsgAddress.getProvince_name();
                    city = bnMsgAddress.getCity_name();
                    area = bnMsgAddress.getArea_name();
                    detail = bnMsgAddress.getDetail();
                    nameEdit.setText(bnMsgAddress.getLink_name());
                    mobileEdit.setText(bnMsgAddress.getLink_mobile());
                    // Each setText fires afterTextChanged, so a fully loaded address enables save
                    // before any lock.
                    regionText.setText(province + city + area);
                    infoEdit.setText(detail);
                    // Puts the cursor at the end of the loaded detail.
                    infoEdit.requestFocus();
                    infoEdit.setSelection(detail.length());
                    if (done) {
                        lockFields();
                    }

                }
            }
        });
    }

}
