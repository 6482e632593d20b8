/*
 * Binds one wallet gain-log row: the date and time taken from create_time, the content and the
 * gains amount, with the date and amount in bold; the dotted line above the first row's marker is
 * hidden.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdWalletTestData;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class HdV2Wallet extends BaseHolder<MdWalletTestData.Mdgains_log> {

    public TextView tv_date;
    public TextView tv_time;
    public View v_dottopline;
    public TextView tv_content;
    public TextView tv_mongynum;

    public HdV2Wallet(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        tv_date=itemView.findViewById(R.id.tv_date);
        tv_time=itemView.findViewById(R.id.tv_time);
        tv_content=itemView.findViewById(R.id.tv_content);
        tv_mongynum=itemView.findViewById(R.id.tv_mongynum);
        v_dottopline=itemView.findViewById(R.id.v_dottopline);

        // The bold typeface is applied once in init, because every bind reuses the same views.
        Typeface typeface=Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD);//设置字体加粗
        tv_date.setTypeface(typeface);
        tv_mongynum.setTypeface(typeface);
    }

    @Override
    public void set(Activity ctx, HolderCallback callback, MdWalletTestData.Mdgains_log data, int pos) {
        if(pos==0){//日志顶部圆点线隐藏
            // INVISIBLE rather than GONE keeps the line's space, so the first row stays aligned
            // with the rows below it.
            v_dottopline.setVisibility(View.INVISIBLE);
        } else {
            v_dottopline.setVisibility(View.VISIBLE);
        }
        if(data.getCreate_time()!=null){
            // For a value shaped like yyyy-MM-dd HH:mm:ss, the first ten characters give the date
            // and the last eight the time. A value shorter than ten characters throws
            // StringIndexOutOfBoundsException, and a null value leaves the texts from the row's
            // previous binding.
            String date=data.getCreate_time().substring(0,10);
            String time=data.getCreate_time().substring(data.getCreate_time().length()-8,data.getCreate_time().length());
            tv_date.setText(date);
            tv_time.setText(time);
        }
        tv_content.setText(data.getContent());
        tv_mongynum.setText(data.getGains());
    }
}
