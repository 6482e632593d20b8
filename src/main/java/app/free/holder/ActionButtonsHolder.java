/*
 * A row with two image buttons. The left button opens a fixed download link through an ACTION_VIEW
 * intent. The right button opens the login screen when no token is stored, and otherwise shows a
 * TaskDialog. The first set call on each holder also clicks the right button once, so the dialog
 * or the login screen appears as soon as the row is first bound.
 */
package app.free.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.holder.v2.IHdV2MoveableDevice;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import app.common.AccountDelegate;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import dialog.TaskDialog;

public class ActionButtonsHolder extends BaseHolder<MdV2Device>  implements IHdV2MoveableDevice {
    public ImageView leftButton,rightButton;
    public TaskDialog taskDialog = null;
    public ActionButtonsHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void outSet(Activity activity, HolderCallback holderCallback, MdV2Device item, int index) {
        super.outSet(activity,holderCallback,item,index);
    }
    @Override
    public void init(View itemView) {
        leftButton=itemView.findViewById(R.id.btn_left);
        rightButton=itemView.findViewById(R.id.btn_right);
    }
    /**
     * Counts the automatic clicks. Because it belongs to the holder instance, rebinding the same
     * holder will not click again, but a new holder will.
     */
    public int clickCount = 0;
    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdV2Device item, int index) {
        if(leftButton!=null){
            leftButton.setOnClickListener((v) -> {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String url = "https://imtt.dd.qq.com/16891/apk/86BA1B717567C690691D55FFA5E1B7CB.apk?fsname=com.solterix.spring_3.5.0.3_3503.apk&csr=1bbd";
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
            });
        }
        if(rightButton!=null){
            rightButton.setOnClickListener((v) -> {
                // Without a token the login screen is launched and no dialog is created.
                if (!AccountDelegate.hasToken()) {
                    AcV2Login.launch(activity, 0);
                    return;
                }
                // Each click builds a new TaskDialog and replaces the one kept in the field.
                taskDialog = new TaskDialog();
                taskDialog.showTask(activity);
            });
        }
        // open the task dialog once on first bind
        if (clickCount == 0) {
            rightButton.performClick();
            clickCount++;
        }
    }

    @Override
    public int getTopOffsetScreenImage() {
        return 0;
    }
}
