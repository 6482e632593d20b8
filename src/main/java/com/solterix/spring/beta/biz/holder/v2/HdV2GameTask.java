/*
 * Binds a game task row: an icon loaded with Glide, the task name, and an add/remove button whose
 * icon shows whether the task is already added. Button clicks go to the listener given at
 * construction, with an operation code taken from the model's added and multiple flags. The whole
 * row also forwards clicks, but only for an added task that allows multiple entries.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask;
import com.solterix.ypfree.R;

import com.bumptech.glide.Glide;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.device.list.BaseGameTaskFragment;

public class HdV2GameTask extends BaseHolder<MdV2GameTask> {
    public BaseGameTaskFragment.TaskEventListener mTaskEventListener;
    public int mNameColor;

    @Override
    public void init(View view) {
        mIcon = (ImageView) view.findViewById(R.id.img_v2_task_icon);
        mButtonIcon = (ImageView) view.findViewById(R.id.button_icon_v2_task_oprator);
        mButton = view.findViewById(R.id.button_v2_task_oprator);
        mLabel = ((TextView)view.findViewById(R.id.text_v2_task_name));
        // Records the label's text color from the layout at creation time.
        mNameColor = mLabel.getCurrentTextColor();
    }

    @Override
    public void set(Activity act, HolderCallback holderCallback, MdV2GameTask gameTaskEntity, int pos) {
        // 设置图标
        com.bumptech.glide.DrawableRequestBuilder request = Glide.with(act).load(gameTaskEntity.getTask_icon());
        // The placeholder shows while the image loads; the error image replaces a failed load.
        request.placeholder(R.drawable.btn_plus_blue_normal_2x);
        request.error(R.drawable.btn_game_default_big_2x);
        request.into(mIcon);

        // 标签
        mLabel.setText(gameTaskEntity.getTask_name());
        mButtonIcon.setImageResource(gameTaskEntity.isAdded() ? R.drawable.ic_v2_button_remove_task :
                R.drawable.ic_v2_button_add_task);

        View.OnClickListener click = v -> {
            if (null != mTaskEventListener) {
                // Op codes: added gives 2, not added but multiple gives 1, otherwise 0; for
                // example, a new single-entry task sends 0. The flags are read when the click
                // happens, from the entity bound in this set call.
                int op = gameTaskEntity.isAdded() ? 2 : (
                        gameTaskEntity.isMultiple() ? 1 : 0);
                mTaskEventListener.onTaskEvent(v, gameTaskEntity, op);
            }
        };

        // Row clicks send op 1 only when the task is both added and multiple; every other row
        // click does nothing.
        getRootView().setOnClickListener(v -> {
            if (gameTaskEntity.isAdded() && gameTaskEntity.isMultiple() && null != mTaskEventListener)
                mTaskEventListener.onTaskEvent(v, gameTaskEntity, 1);
        });

        mButton.setOnClickListener(click);
    }

    public HdV2GameTask(View rootView, BaseGameTaskFragment.TaskEventListener listener) {
        super(rootView);
        mTaskEventListener = listener;
    }

    public ImageView mIcon;
    public TextView mLabel;
    public View mButton;
    public ImageView mButtonIcon;
}
