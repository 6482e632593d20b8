/*
 * Lists phone models by their version text, reusing rows through a holder. The text is colored
 * darker when the model's choice is 1 and lighter otherwise.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.bean.PhoneTypeBean;
import com.solterix.ypfree.R;

import java.util.List;

public class PhoneTypeAdapter extends
        BaseListAdapter<PhoneTypeBean> {

    public PhoneTypeAdapter(Activity activity, List<PhoneTypeBean> items, int layoutId) {
        super(activity, items, layoutId);
    }

    @Override
    public PhoneTypeBean getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return null != this.items ? this.items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneTypeHolder holder;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            convertView = li.inflate(layoutId, parent, false);
            holder = new PhoneTypeHolder();
            holder.versionView = (TextView)convertView.findViewById(R.id.tv_phonetype);
            LinearLayout llView = (LinearLayout) convertView.findViewById(R.id.ll_tv);
            convertView.setTag(holder);

        } else {
            holder = (PhoneTypeHolder) convertView.getTag();
        }
        PhoneTypeBean bean = items.get(position);
        // A null entry skips binding entirely, so a recycled row keeps whatever text and color it
        // last showed.
        if (bean != null) {
            holder.versionView.setText(bean.getVersion());
            // Only exactly 1 gets the darker grey; 0, 2 or any other value gets the lighter one.
            if (bean.getChoice() == 1) {
                holder.versionView.setTextColor(Color.parseColor("#666666"));
            } else {
                holder.versionView.setTextColor(Color.parseColor("#999999"));
            }
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not anything taken from the bean.
        return position;
    }

    public static class PhoneTypeHolder {
        public TextView versionView;
    }
}
