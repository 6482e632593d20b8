/*
 * Dialog fragment offering a reward video. Its ad button dismisses the dialog and then loads a
 * video for the slot id given to showDialog, and its close button only dismisses. It hosts no
 * child fragments, so the factory methods return fixed values.
 */
package com.solterix.ypfree.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.spring.beta.biz.fragment.BaseFragment2;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.ypfree.R;
import com.solterix.ypfree.ad.AdManager;

@SuppressLint("ValidFragment")
public class NoTimeDialog extends BaseFragment2 implements FragmentFactory {
    private static String tag = "";
    private View rootView;
    private View closeButton;
    private View showAdButton;
    private String adSlotId=null;

    public NoTimeDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FreeTrailDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per instance and is reused when the fragment
        // recreates its view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_free_no_time, null);
            closeButton = rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(v -> onCloseClick(v));
            showAdButton = rootView.findViewById(R.id.btn_show_ad);
            showAdButton.setOnClickListener(v -> onShowAdClick(v));
        }
        return rootView;
    }

    private void onShowAdClick(View v) {
        dismiss();
        // No interaction listener is passed, so nothing reports back about reward completion.
        AdManager.loadRewardVideo(getActivity(), adSlotId,null);
    }


    private void onCloseClick(View v) {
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

    public void showDialog(Activity activity,String adSlotId) {
        show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "");
        // Storing the id after show() is enough, because the field is read only when the ad button
        // is clicked.
        this.adSlotId=adSlotId;
    }

}
