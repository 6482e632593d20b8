/*
 * An abstract holder base for MdV2GameSubTask rows that carries an ITaskCompactor given to the
 * constructor. Subclasses call compactTask, which forwards the item, a sign string and an int
 * reference to the compactor's onCompacting. The int constants on ITaskCompactor are plain codes
 * that a caller can pass as the reference.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.view.View;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

import app.ui.holder.BaseHolder;

/**
 * HdAbsV2SubTaskBase
 *      封装一些公共操作
 */
public abstract class HdAbsV2SubTaskBase extends BaseHolder<MdV2GameSubTask> {

    public ITaskCompactor mCompactor;

    public HdAbsV2SubTaskBase(View itemView, ITaskCompactor compactor) {
        super(itemView);
        mCompactor = compactor;
    }

    /**
     * 做一下压缩处理
     */
    public void compactTask(MdV2GameSubTask data, String sign, int refrence) {
        // With a null compactor, compactTask does nothing. The compactor is read through
        // getCompactor on each call, so an override of that getter in a subclass is used here.
        if (getCompactor() != null) {
            getCompactor().onCompacting(data, sign, refrence);
        }
    }


    /**
     * ITaskCompactor
     *      任务的压缩处理
     */
    public interface ITaskCompactor {

        //丢弃
        int ID_DROP = 0;
        //---- 收集相关 ----
        //1.收集(团结&军团)
        int ID_COLLECT = 1;
        //2.说明
        int SPEAKER = 2;

        //---- 点击相关 ----
        //横坐标
        int LOCATION_X = 3;
        //纵坐标
        int LOCATION_Y = 4;

        //---- 移动相关 ----
        //是否选中
        int CHECKED_GROUP_ID = 5;
        //没选中
        int UNCHECKED_GROUP_ID = 6;

        //---- 定时任务 ----
        //次数
        int TIME_VALUES = 7;
        //---- 重复性任务
        int COUNT_VALUES = 8;

        /**
         * 压缩的时候
         */
        void onCompacting(MdV2GameSubTask data, String sign, int refrence);
    }

    public ITaskCompactor getCompactor() {
        return mCompactor;
    }
}
