/*
 * Shows a privacy consent dialog whose text carries two tappable links, one to the service
 * agreement screen and one to the privacy policy screen. The caller opens it with
 * showPrivacyDialog, which shows the dialog and stores a ResultCallback. OK reports true and
 * Cancel reports false to that callback before the dialog closes. The view is built on the first
 * onCreateView and reused after that. The FragmentFactory methods return fixed values and create
 * no child fragment.
 */
package dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2UserPrivacyAgreement;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserProtocol;
import com.solterix.ypfree.R;

import app.util.DialogHelper;
import app.base.fragment.BaseDialog;
import app.common.FragmentFactory;

@SuppressLint("ValidFragment")
public class PrivacyDialog extends BaseDialog implements FragmentFactory {
    /**
     * Cached root view: once set, onCreateView returns it as is, so the text and click handlers
     * are built only once per dialog instance.
     */
    public View rootView;
    public View okButton;
    public View cancelButton;
    public TextView descText;
    public DialogHelper.ResultCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE,R.style.FreeTrailDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.dialog_free_splash,null);
            // consume clicks on the background
            rootView.setOnClickListener((v)->{

            });
            descText = rootView.findViewById(R.id.txt_desc);
            // The message is made of five pieces in order: span1, the agreement link, the word for
            // "and", the policy link, and span4.
            SpannableStringBuilder text = new SpannableStringBuilder();
            SpannableString span1 = new SpannableString("请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，为了更好的提供服务，我" +
                                                        "们需要收集你的存储及设备信息。可以在“设置”中查看、变更、删除个人信息并管理授权。你可以阅读");
            SpannableString span2 = new SpannableString("《服务协议》");
            // The range 0 to 6 covers the whole of 《服务协议》, which is six characters with both
            // brackets, so changing this text means changing the end index too.
            span2.setSpan(new UnderlineSpan(), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // getActivity() is the host of the dialog, so the agreement screen opens on
                    // top of it.
                    AcV2UserProtocol.start(getActivity());
                }
            }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString span3 = new SpannableString("《隐私政策》");
            span3.setSpan(new UnderlineSpan(), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span3.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    AcV2UserPrivacyAgreement.start(getActivity());
                }
            }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString span4 = new SpannableString("了解详细信息。如同意，请点击“同意”开始接受服务。");

            // Without LinkMovementMethod, taps on the text never reach the ClickableSpan handlers
            // and the links do nothing.
            descText.setMovementMethod(LinkMovementMethod.getInstance());
            descText.setText(text.append(span1).append(span2).append("和").append(span3).append(span4));

            cancelButton = rootView.findViewById(R.id.btn_cancel);
            // A refusal is an answer too: the listener hears false, then the dialog closes.
            cancelButton.setOnClickListener((v)->{
                if(listener != null){
                    listener.onResult(false);
                }
                onCancelClick();
            });

            okButton = rootView.findViewById(R.id.btn_ok);
            // Accepting reports true before the dialog is dismissed, so the callback runs while
            // the dialog is still attached.
            okButton.setOnClickListener((v)->{
                if(listener != null){
                    listener.onResult(true);
                }
                PrivacyDialog.this.dismiss();
            });
        }

        return rootView;
    }


    /**
     * Each call replaces the stored callback; the dialog is shown under the fragment tag "0" in
     * the activity's support FragmentManager.
     */
    public void showPrivacyDialog(Activity activity, DialogHelper.ResultCallback listener) {
        FragmentActivity fka = (FragmentActivity) activity;
        // show only queues the fragment transaction, and the buttons exist once onCreateView has
        // run, so a listener assigned right after show is in place before any click.
        this.show(fka.getSupportFragmentManager(),"0");
        this.listener = listener;
    }

    @Override
    public int getTabIndex(String tabTag) {
        // Placeholder FragmentFactory result: this dialog hosts no child fragments.
        return 0;
    }

    @Override
    public Fragment createFragment(String tabTag) {
        return null;
    }
}
