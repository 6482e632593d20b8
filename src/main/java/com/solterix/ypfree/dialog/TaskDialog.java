/*
 * Dialog fragment that hosts a FreeTaskFragment as a child inside its dialog_fragment_container
 * view. onStart asks the base class to show the child under the key FreeTaskFragment.EMPTY. The
 * FragmentFactory methods supply the container id and a new FreeTaskFragment for that key.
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
import com.solterix.ypfree.freetask.FreeTaskFragment;

@SuppressLint("ValidFragment")
public class TaskDialog extends BaseFragment2 implements FragmentFactory {
    private static String tag = "";
    private View rootView;
    private View closeButton;
    private boolean completed;
    private FreeTaskFragment taskFragment;

    public TaskDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FreeTrailDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_free_task, null);
            closeButton = rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(v -> onCloseClick(v));
            // Tapping anywhere on the dialog view dismisses it only once completed is true; the
            // close button always dismisses.
            rootView.setOnClickListener(v -> onRootClick(v));
        }
        return rootView;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onRootClick(View v) {
        if (completed)
            dismiss();
    }

    @Override
    public int indexOf(String key) {
        return R.id.dialog_fragment_container;
    }

    @Override
    public Fragment getFragment(String key) {
        // A new child is built on every call, and the field keeps only the latest one.
        taskFragment = new FreeTaskFragment();
        return taskFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from the background, with the same key that
        // showDialog passes as the tag.
        showChildFragment(FreeTaskFragment.EMPTY);
    }

    public void showDialog(Activity activity) {
        show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), FreeTaskFragment.EMPTY);
    }
}
