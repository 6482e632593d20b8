package app.ui.holder;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over LayoutTyped rows. Each row's layout id is its view type: the layout is inflated
 * and the listener makes the holder for it. Holders get the handler for their item messages and
 * hear the host's lifecycle through onStart ... onDestroy.
 */
public class HolderCallback extends RecyclerView.Adapter<BaseHolder> {

    public Activity context;
    public List<LayoutTyped> dataList = new ArrayList<>();
    public Listener listener;
    public Handler handler;
    public ItemClickListener itemClickListener;
    /**
     * Every holder this adapter made, for the lifecycle calls.
     */
    public List<BaseHolder> holders = new ArrayList<>();

    public HolderCallback(Activity context, Listener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Makes the holder for a view type, that is for a layout id.
     */
    public interface Listener {
        BaseHolder createHolder(View view, int viewType);
    }

    public interface ItemClickListener<T extends LayoutTyped> {
        void onItemClick(HolderCallback holderCallback, T item, int position);
    }

    /**
     * Starts the adapter with an empty list.
     */
    public void init() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getTypeItemLayoutId();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        BaseHolder holder = listener.createHolder(view, viewType);
        holder.setMessenger(handler);
        holders.add(holder);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseHolder holder, final int position) {
        final LayoutTyped item = dataList.get(position);
        holder.outSet(context, this, item, position);
        // Rows, not extra views such as the footer, report taps to the click listener.
        if (itemClickListener != null && !isExtraView(holder.itemView)) {
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(this, item, position));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * True for views that show no data row; none here.
     */
    public boolean isExtraView(View view) {
        return false;
    }

    public List<LayoutTyped> getItems() {
        return dataList;
    }

    public LayoutTyped getItem(int position) {
        return dataList.get(position);
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /**
     * The list shows its empty state while it holds no rows.
     */
    public boolean isEmptyState() {
        return isEmpty();
    }

    public void addItem(LayoutTyped item) {
        addItem(dataList.size(), item);
    }

    public void addItem(int index, LayoutTyped item) {
        dataList.add(index, item);
    }

    public void addItems(List<? extends LayoutTyped> items) {
        dataList.addAll(items);
    }

    /**
     * Puts the item at exactly this index of the shown rows.
     */
    public void insert(int index, LayoutTyped item) {
        dataList.add(index, item);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * A refresh replaces the rows, otherwise the items are appended.
     */
    public void update(List<? extends LayoutTyped> items, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        addItems(items);
        notifyDataSetChanged();
    }

    public void onStart() {
        for (BaseHolder holder : holders) {
            holder.onStart();
        }
    }

    public void onResume() {
        for (BaseHolder holder : holders) {
            holder.onResume();
        }
    }

    public void onPause() {
        for (BaseHolder holder : holders) {
            holder.onPause();
        }
    }

    public void onStop() {
        for (BaseHolder holder : holders) {
            holder.onStop();
        }
    }

    public void onDestroy() {
        for (BaseHolder holder : holders) {
            holder.onDestroy();
        }
    }
}
