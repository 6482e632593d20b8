/*
 * Renders devices as rows showing a name, a plan label and time left, reusing inflated rows
 * through a holder. Each bind resets all three texts to the default color and then picks the label
 * from the device's experience flag, vip_type and autopay flag. Some rows are then greyed. The
 * greyed and filterType values are fixed at construction and decide which rows with a vip_type
 * other than 0 are greyed. Rows with vip_type 0 are greyed only by their limit_game flag.
 */
package app.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnV2SimpleDevice;
import com.solterix.ypfree.R;

import java.util.List;

public class BonusDeviceAdapter extends BaseListAdapter<BnV2SimpleDevice> {

    /**
     * 0 leaves every vip_type-1 row and every other nonzero type in the default color; 1 greys the
     * other nonzero types; 2 greys vip_type-1 rows; any other value greys both.
     */
    public int filterType = 0;
    /**
     * When true, experience rows and every row with a vip_type other than 0 are greyed whatever
     * filterType is; vip_type-0 rows are not affected.
     */
    public boolean greyed = false;

    public BonusDeviceAdapter(Activity activity, List<BnV2SimpleDevice> items, int filterType, boolean greyed, int layoutId) {
        super(activity, items, layoutId);
        this.filterType = filterType;
        this.greyed = greyed;
    }

    @Override
    public BnV2SimpleDevice getItem(int position) {
        return this.items.get(position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BonusHolder holder;
        // The holder is attached to a freshly inflated row, so the three findViewById lookups run
        // once per row view rather than on every bind.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            convertView = li.inflate(layoutId, parent, false);
            holder = new BonusHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_bouns_device_name);
            holder.commonView = (TextView) convertView.findViewById(R.id.tv_bouns_device_common);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_bouns_device_time);
            convertView.setTag(holder);
        } else {
            holder = (BonusHolder) convertView.getTag();
        }

        BnV2SimpleDevice bean = items.get(position);
        holder.nameView.setText(bean.getDevice_name());
        Resources res = convertView.getResources();
        // Reset first because a recycled row may still carry grey from an earlier item, and the
        // branches below only ever switch colors to grey.
        holder.nameView.setTextColor(res.getColor(R.color.default_texts_color));
        holder.commonView.setTextColor(res.getColor(R.color.default_texts_color));
        holder.timeView.setTextColor(res.getColor(R.color.default_texts_color));

        // The experience check comes before vip_type, so an experience device gets the experience
        // label whatever its type, and only greyed, never filterType, can grey it.
        if (bean.getDevice().is_experience()) {
            holder.commonView.setText(res.getString(R.string.combo_experience));
            if (this.greyed) {
                holder.nameView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                holder.commonView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                holder.timeView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
            }
        } else {
            // Neither greyed nor filterType applies to vip_type 0; only limit_game decides between
            // the greyed limit-game label and the plain none label.
            if (bean.getDevice().getVip_type() == 0) {
                if (bean.getDevice().getLimit_game()) {
                    holder.nameView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    holder.commonView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    holder.timeView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    holder.commonView.setText(res.getString(R.string.limit_game));
                } else {
                    holder.commonView.setText(res.getString(R.string.combo_none));
                }
            } else if (bean.getDevice().getVip_type() == 1) {
                // With autopay the label is the vip string followed directly by the autopay
                // string, with no separator added.
                if (bean.getDevice().getAutopay()) {
                    String strAutoPay = res.getString(R.string.autopay);
                    holder.commonView.setText(res.getString(R.string.vip) + strAutoPay);
                } else {
                    holder.commonView.setText(res.getString(R.string.combo_vip));
                }
                if (this.greyed) {
                    holder.nameView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    holder.commonView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    holder.timeView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                } else {
                    // Example: with filterType 2 a vip_type-1 row is greyed, while filterType 0 or
                    // 1 leaves it in the default color.
                    if (this.filterType != 1 && this.filterType != 0) {
                        holder.nameView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                        holder.commonView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                        holder.timeView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    }
                }
            } else {
                // Reached for every vip_type other than 0 and 1, including negative values, all of
                // which get the svip labels.
                if (bean.getDevice().getAutopay()) {
                    String strAutoPay = res.getString(R.string.autopay);
                    holder.commonView.setText(res.getString(R.string.svip) + strAutoPay);
                } else {
                    holder.commonView.setText(res.getString(R.string.combo_svip));
                }
                if (this.greyed) {
                    holder.nameView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    holder.commonView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    holder.timeView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                } else {
                    // Example: with filterType 1 this row is greyed, while filterType 0 or 2
                    // leaves it in the default color.
                    if (this.filterType != 2 && this.filterType != 0) {
                        holder.nameView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                        holder.commonView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                        holder.timeView.setTextColor(res.getColor(R.color.text_c_e4e4e4));
                    }
                }
            }
        }
        // Time left is set after every branch, so every row shows it whatever its label or color.
        holder.timeView.setText(bean.getDevice().getTime_left());
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list draws nothing instead of failing.
        return null != this.items ? this.items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever items are added or removed before
        // that row.
        return position;
    }

    public static class BonusHolder {
        public TextView nameView;
        public TextView commonView;
        public TextView timeView;
    }
}
