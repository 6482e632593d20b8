/*
 * Privacy consent dialog showing a fixed Chinese notice with two underlined clickable spans that
 * open the user protocol and privacy agreement screens. The agree button calls the stored callback
 * with true and then dismisses. Cancel just closes the dialog, and taps on the background are only
 * logged.
 */
package com.solterix.ypfree.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2UserPrivacyAgreement;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserProtocol;
import com.solterix.spring.beta.biz.fragment.BaseFragment2;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.util.DialogHelper;
import com.solterix.ypfree.R;

@SuppressLint("ValidFragment")
public class PrivacyDialog extends BaseFragment2 implements FragmentFactory {
    private static String tag = "";
    private View rootView;
    private TextView descText;
    private View cancelButton;
    private View okButton;
    private DialogHelper.ClickCallback callback;

    public PrivacyDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FreeTrailDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building happens once per instance; later onCreateView calls return the cached view with
        // its spans and listeners intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_free_splash, null);
            rootView.setOnClickListener(v -> onRootClick(v));
            descText = (TextView) rootView.findViewById(R.id.txt_desc);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString txt_1 = new SpannableString("请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，为了更好的提供服务，我们需要收集你的存储及设备信息。可以在“设置”中查看、变更、删除个人信息并管理授权。你可以阅读");
            SpannableString txt_2 = new SpannableString("");
            // Each link part gets both an underline and a click span over the same 0 to 6 range,
            // so the linked text looks and acts as one link.
            txt_2.setSpan(new UnderlineSpan(), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the user protocol screen with the fragment's current context.
                    AcV2UserProtocol.start(PrivacyDialog.this.getContext());
                }
            }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString txt_4 = new SpannableString("");
            txt_4.setSpan(new UnderlineSpan(), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_4.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AcV2UserPrivacyAgreement.start(PrivacyDialog.this.getContext());

                }
            }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString txt_3 = new SpannableString("了解详细信息。如同意，请点击“同意”开始接受服务。");
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans,
            // so the links would not respond.
            descText.setMovementMethod(LinkMovementMethod.getInstance());
            // The append order sets the reading order: lead text, protocol link, privacy link,
            // then the closing sentence.
            descText.setText(builder.append(txt_1).append(txt_2).append("").append(txt_4).append(txt_3));
            cancelButton = rootView.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(v -> onCancelClick(v));
            okButton = rootView.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(v -> onOkClick(v));
        }
        return rootView;
    }

    private static void onRootClick(View v) {
        Log.e(tag, "root click");
    }

    private void onCancelClick(View v) {
        // dismissAllowingStateLoss lets cancel close the dialog even after the activity state has
        // been saved; no callback runs on cancel.
        dismissAllowingStateLoss();
    }

    private void onOkClick(View v) {
        // A null callback is allowed, and the dialog still closes.
        if (callback != null)
            callback.onClick(true);
        dismiss();
    }

    @Override
    public int indexOf(String key) {
        return 0;
    }

    @Override
    public Fragment getFragment(String key) {
        return null;
    }


    public void showDialog(Activity activity, DialogHelper.ClickCallback callback) {
        show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "0");
        // Setting the callback after show() still works, because it is read only when the agree
        // button is clicked.
        this.callback = callback;
    }
}
