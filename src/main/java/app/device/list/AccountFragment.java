/*
 * Shows the account panel: a signed-in block with name, ID and a bind link, or a signed-out block
 * with login and register buttons, plus the app version and a fixed notice. onCreateView builds
 * and caches the view and wires its buttons to this fragment. onStart and onResume each request
 * account info, and each successful response ends in updateAccountView, which reads the cached
 * account from AccountDelegate and fills the views. updateSignedState also toggles the two blocks,
 * from the app-wide login flag, so whichever of the two runs last decides what is visible.
 */
package app.device.list;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.base.fragment.DeferredFragment;
import app.common.AccountDelegate;
import app.cache.PrefsFactory;
import app.data.callback.ErrorCallback;
import app.env.Environment2;
import app.update.UpdateChecker;
import app.util.StringUtils;
import app.util.ToastUtils;

public class AccountFragment extends DeferredFragment implements View.OnClickListener {
    public static final String TAG = AccountFragment.class.getSimpleName();

    public View rootView = null;

    public View signedLayout, unsignedLayout; // 账户信息 登录和未登录部分的布局
    public TextView nameText, idText, bindText;


    public ImageView firstRechargeTag;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls, so the listeners and view fields
        // below are set only on the first pass; until then the fields are null, and
        // updateAccountView needs them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fr_v2_account, container, false);
            rootView.findViewById(R.id.button_account_setting_entry).setOnClickListener(this);
            rootView.findViewById(R.id.button_account_go_recharge).setOnClickListener(this);
            rootView.findViewById(R.id.button_account_login).setOnClickListener(this);
            rootView.findViewById(R.id.button_account_register).setOnClickListener(this);
            rootView.findViewById(R.id.button_account_privilege).setOnClickListener(this);
            rootView.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
            rootView.findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);

            // The wallet entry is only bound to this fragment's click listener; the returned
            // reference is not kept.
            CvDrawableText accountWallet = findClickableView(rootView, R.id.button_account_wallet_entry);

            nameText = (TextView) rootView.findViewById(R.id.text_account_name);
            bindText = (TextView) rootView.findViewById(R.id.tv_tobind);
            idText = (TextView) rootView.findViewById(R.id.text_account_id);
            firstRechargeTag=(ImageView)rootView.findViewById(R.id.iv_account_first_recharge_tag);


            TextView notificationText = (TextView) rootView.findViewById(R.id.text_account_info);
            TextView versionName = (TextView) rootView.findViewById(R.id.text_account_app_version);
            signedLayout = rootView.findViewById(R.id.layout_account_profile_signed);
            unsignedLayout = rootView.findViewById(R.id.layout_account_profile_unsigned);

            notificationText.setText(getString(R.string.string_text_fragment_account_nowmark));
            // The version line is the label string followed directly by
            // Environment2.getVersionName(), with no separator added here.
            versionName.setText(getString(R.string.string_text_fragment_account_version) + Environment2.getVersionName());
        }
        return rootView;
    }

    /**
     * Looks up id inside v, makes this fragment its click listener and returns it cast to the
     * caller's view type; the id must be in v's tree, otherwise setOnClickListener is called on
     * null.
     */
    public final <T extends View> T findClickableView(View v, int id) {
        T rt = v.findViewById(id);
        rt.setOnClickListener(this);
        return rt;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A failed request leaves the panel as it was; only a response repaints it through
        // refreshAccountInfo.
        UpdateChecker.fetchAccountInfo(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo data) {
                refreshAccountInfo(AccountFragment.this);
            }

            @Override
            public void onFailure(Exception exception, int code, String message) {
                /* 失败什么都不做 */
            }
        });
    }

    /**
     * Static bridge the fetch callbacks use to repaint the given fragment; it touches the view
     * fields, so onCreateView must have run first.
     */
    public static void refreshAccountInfo(AccountFragment fragment) {
        fragment.updateAccountView();
    }

    public final void loadAccountInfo() {
        AccountDelegate.fetchAccountInfo(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo data) {
                // The base callback's handling runs before the repaint, and the repaint reads the
                // account back from AccountDelegate rather than from data.
                super.onResponse(data);
                refreshAccountInfo(AccountFragment.this);
            }

            @Override
            public void onFailure(Exception exception, int code, String message) {
                /* 失败的话什么都不做 */
            }
        });
    }

    public final void checkSession() {
        if(!AccountDelegate.hasToken()) {

        }
    }


    @SuppressLint("SetTextI18n")
    public final void updateAccountView() {
        BnAccountInfo accountInfo = AccountDelegate.getAccountInfo();
        // Signed means an account is cached and its token is non-empty; for example, an account
        // with an empty token shows the signed-out block.
        boolean signed = !(accountInfo == null || StringUtils.isEmpty(accountInfo.getToken()));
        signedLayout.setVisibility(signed ? View.VISIBLE : View.GONE);
        unsignedLayout.setVisibility(signed ? View.GONE : View.VISIBLE);

        // Only the three bind combinations below set the texts; with neither Wx nor phone bound,
        // the name and ID views keep what they last showed.
        if (signed) {
            if(accountInfo.isWechatBinded() && accountInfo.isPhonenumBinded()){
                // When both are bound, the phone number stands in for an empty name, and the ID
                // line shows the phone number.
                nameText.setText(StringUtils.isEmpty(accountInfo.getName())?accountInfo.getMobile():accountInfo.getName());
                idText.setText("ID："+accountInfo.getMobile());
                bindText.setVisibility(View.GONE);
            }else if(accountInfo.isWechatBinded()){
                nameText.setText(StringUtils.isEmpty(accountInfo.getName())?"*****":accountInfo.getName());
                // Wx-only accounts get masked placeholders for an empty name or number, and the
                // underlined bind link is shown.
                idText.setText("ID:"+(StringUtils.isEmpty(accountInfo.getNumber())?"*****  ":accountInfo.getNumber())+"  ");
                bindText.setVisibility(View.VISIBLE);
                bindText.setText(Html.fromHtml("<u>去绑定</u>"));
            }else if(accountInfo.isPhonenumBinded()){
                // Phone-only accounts show the number as the name and a blank ID line.
                nameText.setText(accountInfo.getMobile());
                idText.setText("");
                bindText.setVisibility(View.VISIBLE);
                bindText.setText(Html.fromHtml("<u>去绑定</u>"));
            }
            // Copies from the ID line. The branch and the empty checks use accountInfo as captured
            // when this view was built, while the copied value comes from the account cached at
            // press time: the mobile when a phone was bound, otherwise the number. Returning true
            // consumes the long press.
            View.OnLongClickListener longClickListener = view -> { BnAccountInfo info = AccountDelegate.getAccountInfo();
                if (info == null || getActivity() == null) return true;
                if (accountInfo.isPhonenumBinded()) {
                    if (!StringUtils.isEmpty(accountInfo.getMobile())) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText("text", info.getMobile());
                            clipboard.setPrimaryClip(clip);
                            ToastUtils.showToastWithDuration(getActivity(), getActivity().getResources().getString(R.string.string_toast_fragment_account_copysuccess), Toast.LENGTH_SHORT);
                        }
                    }
                }else {
                    if (!StringUtils.isEmpty(accountInfo.getName())) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText("text", info.getNumber());
                            clipboard.setPrimaryClip(clip);
                            ToastUtils.showToastWithDuration(getActivity(), getActivity().getResources().getString(R.string.string_toast_fragment_account_copysuccess), Toast.LENGTH_SHORT);
                        }
                    }
                }
                return true;
            };
            // Copies whatever the name line currently shows and toasts the result; the press is
            // always consumed.
            nameText.setOnLongClickListener(view -> {
                if (getActivity() == null) return true;
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    String id = idText.getText().toString();
                    if (id != null) {
                        ClipData clip = ClipData.newPlainText("text", nameText.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        ToastUtils.showToastWithDuration(getActivity(), getString(R.string.string_toast_fragment_account_copysuccess), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToastWithDuration(getActivity(), getString(R.string.string_toast_fragment_account_copyfail), Toast.LENGTH_SHORT);
                    }
                }
                return true;
            });

            // The first-recharge tag is shown only when the core prefs report isRecharge as true.
            firstRechargeTag.setVisibility(!PrefsFactory.corePrefs().isRecharge()? View.GONE:View.VISIBLE);
            // Listeners are set again on each signed repaint, replacing the earlier ones; taps on
            // the bind link go to onClick.
            idText.setOnLongClickListener(longClickListener);
            bindText.setOnClickListener(this);
        }
    }

    /**
     * Uses the app-wide login flag instead of the token, and INVISIBLE rather than GONE, so the
     * hidden block keeps its space until updateAccountView sets it to GONE. The null checks cover
     * calls made before the layouts are found.
     */
    public void updateSignedState(){
        if(signedLayout!=null)
            signedLayout.setVisibility(AppContext.getInstance3().isLoggedIn()?View.VISIBLE:View.INVISIBLE);
        if(unsignedLayout!=null)
            unsignedLayout.setVisibility(AppContext.getInstance3().isLoggedIn()?View.INVISIBLE:View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the fetch in onStart, each return to the fragment requests account info
        // twice.
        loadAccountInfo();
        checkSession();

        updateSignedState();
    }
}
