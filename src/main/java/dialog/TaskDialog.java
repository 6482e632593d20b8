/*
 * A dialog that embeds a FreeTaskFragment. As a FragmentFactory it gives dialog_fragment_container
 * as the place to host it and creates the fragment on request, keeping a reference. onStart calls
 * showFragment with FreeTaskFragment.TAG each time the dialog starts. refreshTask reloads the
 * fragment's first page through that reference.
 */
package dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.ypfree.R;

import app.base.fragment.BaseDialog;
import app.common.FragmentFactory;
import app.free.fragment.FreeTaskFragment;

@SuppressLint("ValidFragment")
public class TaskDialog extends BaseDialog implements FragmentFactory {

    public View rootView;
    public FreeTaskFragment taskFragment;

    public View closeButton;
    /**
     * False by default, so taps on the background close the dialog only after a caller sets this
     * to true.
     */
    public boolean dismissable;

    @Override
    public int getTabIndex(String tabTag) {
        return R.id.dialog_fragment_container;
    }

    @Override
    public Fragment createFragment(String tabTag) {
        // The new fragment is also stored so that refreshTask can reach it later.
        return taskFragment = new FreeTaskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,R.style.FreeTrailDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.dialog_free_task,null);
            closeButton = rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener((v)->{
                dismiss();
            });
            // Taps on the close button always dismiss; taps elsewhere on the root view dismiss
            // only while dismissable is set.
            rootView.setOnClickListener((v)->{
                if(dismissable){
                    dismiss();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        showFragment(FreeTaskFragment.TAG);
    }

    /**
     * Does nothing until createFragment has run.
     */
    public void refreshTask() {
        if(taskFragment != null){
            taskFragment.loadFirstPage();
        }
    }

    public void showTask(Activity activity) {
        FragmentActivity fka = (FragmentActivity) activity;
        // The dialog itself is shown under FreeTaskFragment.TAG, the same tag that onStart passes
        // to showFragment.
        show(fka.getSupportFragmentManager(), FreeTaskFragment.TAG);
    }

}
