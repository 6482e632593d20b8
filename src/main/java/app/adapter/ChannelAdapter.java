/*
 * Lists channels by name and marks the row whose channel_id equals the channelId saved in
 * preferences with a check icon and blue text. The saved value is read again for every row as it
 * is bound, so after a new id is saved, the mark moves once the list redraws.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.bean.ChannelBean;
import com.solterix.ypfree.R;

import app.util.SharedPrefs;

import java.util.List;

public class ChannelAdapter extends BaseListAdapter<ChannelBean> {

    public ChannelBean selected;
    public OnChannelSelectedListener listener;

    public interface OnChannelSelectedListener {
        void onChannelSelected(String channelId);
    }

    public String tag = ChannelAdapter.class.getSimpleName();

    public ChannelAdapter(Activity activity, List<ChannelBean> items, int layoutId) {
        super(activity, items, layoutId);
    }

    @Override
    public ChannelBean getItem(int position) {
        return this.items.get(position);
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelHolder holder;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            convertView = li.inflate(layoutId, parent, false);
            holder = new ChannelHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.channelName);
            holder.iconView = (ImageView)convertView.findViewById(R.id.text_desc);
            convertView.setTag(holder);
        } else {
            holder = (ChannelHolder)convertView.getTag();
        }

        // Binding only draws the row; a pick is handled by the list's OnItemClickListener.
        ChannelBean bean = items.get(position);
        holder.nameView.setText(bean.getChannel_name());
        // With nothing saved the default 52 applies, so the row whose channel_id is 52 is marked;
        // a saved value of 0 or less marks no row.
        final int channelId = SharedPrefs.getInt2(activity, "channelId", 52);
        // Both branches set the icon and the color, so a recycled row never keeps the previous
        // channel's mark.
        if (channelId > 0 && channelId == bean.getChannel_id()) {
            holder.iconView.setImageResource(R.drawable.duigou);
            holder.nameView.setTextColor(Color.parseColor("#02aaff"));
        } else {
            // the tag is no file path, so this clears the check mark
            holder.iconView.setImageDrawable(Drawable.createFromPath(tag));
            holder.nameView.setTextColor(Color.parseColor("#292929"));
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // A null list yields zero rows.
        return null != this.items ? this.items.size() : 0;
    }

    public static class ChannelHolder {
        public ImageView iconView;
        public TextView nameView;
    }
}
