/*
 * Base fragment for paged lists shown in a RecyclerView inside a swipe-to-refresh layout, with a
 * LoadFooterAdapter that owns the items and a footer row. Subclasses implement fetchPage.
 * requestPage protects it with the loading flag and a 200 ms throttle; onRefresh asks for page 1
 * and loadNextPage asks for the page worked out from the item count. Results come back through
 * ListHandler or CompatReqHandler into update, onDataLoaded or onLoadFailed. Each of these marks
 * the list loaded, stops the spinners, sets the footer to finished, error or loading, toggles the
 * empty view and clears the loading flag. The views are built once in onCreateView and reused,
 * onStart starts the first refresh once, and adapter Handler messages arrive through
 * handleMessage.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solterix.core.R;
import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.view.CvV2HomeRecyclerView;
import com.solterix.spring.beta.biz.view.CvV2HomeSwipeRefreshLayout;
import com.solterix.spring.interf.IHttpResult;
import com.wang.avi.AVLoadingIndicatorView;

import android.support.v7.widget.SimpleItemAnimator;

import app.data.callback.DeviceListCallback;
import app.ui.activity.UiBaseActivity;
import app.ui.holder.HolderCallback;
import app.ui.holder.LayoutTyped;
import app.ui.holder.LoadFooterAdapter;
import app.base.fragment.DeferredFragment;
import app.util.StringUtils;
import app.widget.label.LayoutParamsFactory;
import app.widget.label.LoadingDialog;

import java.util.List;

public abstract class AbsFmV2RecyclerBase extends DeferredFragment implements Handler.Callback, HolderCallback.Listener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onCreateView; getItems and most state methods use it without a null check, so
     * they need the view to exist first.
     */
    public LoadFooterAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Set by markLoaded after any success or failure and never reset here; together with an empty
     * list it drives isEmptyAndLoaded.
     */
    public boolean loaded;
    /**
     * True while a fetch is in flight; requestPage drops new requests until finishRequest clears
     * it.
     */
    public boolean loading;
    /**
     * Set by the first requestPage; loadPendingIfRequested reloads only after that.
     */
    public boolean loadRequested;
    /**
     * Lets onStart start the automatic refresh only once per fragment instance.
     */
    public boolean firstStartPending = true;

    public CvV2HomeSwipeRefreshLayout swipeRefreshLayout;
    public CvV2HomeRecyclerView recyclerView;

    public RelativeLayout containerLayout;
    public View headerView;
    public View emptyView;

    public LoadingDialog loadingDialog;
    /**
     * Time of the last fetch; requestPage and loadNextPage both ignore calls within 200 ms of it.
     */
    public long lastLoadTime = 0L;

    public abstract void fetchPage(int pageNumber, int pageSize, boolean isRefresh);

    /**
     * Also decides whether more pages exist: in update, a result shorter than this ends paging.
     */
    public int getPageSize() {
        return 10;
    }

    public interface ItemCallback {
        void onItem(LayoutTyped item, int index);
    }

    public boolean isRefreshVisible() {
        return false;
    }

    /**
     * Walks the positions the layout manager reports as visible and skips any position that
     * StringUtils.isFooterAt marks as the footer.
     */
    public void forEachVisibleItem(ItemCallback callback) {
        if (callback == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            if (!StringUtils.isFooterAt(getItems(), i)) {
                callback.onItem(getItems().get(i), i);
            }
        }
    }


    /**
     * Clears the pull spinner only if it is running, and also hides the centre progress overlay.
     */
    public void stopRefreshing() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        hideProgress();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (recyclerView != null && decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Adapts bean responses: fixData turns the bean into list items, which go straight into
     * update. Any exception thrown there, including from fixData, and any code exception end in
     * onFailure.
     */
    public abstract class CompatReqHandler<T extends BaseBean> extends IHttpResult<T> {

        public boolean isRefresh;

        /**
         * Stores null first through the other constructor, then sets clazz from
         * StringUtils.getGenericClass on this handler's runtime class at index 0.
         */
        public CompatReqHandler(boolean isRefresh) {
            this(null, isRefresh);
            clazz = StringUtils.getGenericClass(getClass(), 0);
        }

        public CompatReqHandler(Class<T> clazz, boolean isRefresh) {
            this.clazz = clazz;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(T t) {
            try {
                onHandledSuccess(t);
            } catch (Exception ex) {
                onFailure();
            }
        }

        public void onHandledSuccess(T t) {
            AbsFmV2RecyclerBase.this.update(fixData(t), isRefresh);
        }

        @Override
        public void onCodeException(int requestCode, String message) {
            onFailure();
        }

        @Override
        public void onFinish() {

        }

        /**
         * Resets the loaded state, the views and the loading flag but leaves the footer as it was,
         * unlike onLoadFailed.
         */
        @Override
        public void onFailure() {

            markLoaded();
            updateViewState();
            finishRequest();
        }

        public abstract List<? extends LayoutTyped> fixData(T t);
    }

    /**
     * List callback feeding onDataLoaded; the two-argument constructor passes isCache true.
     * clearOnFailure starts false; set it to empty the list when a refresh fails.
     */
    public class ListHandler<T extends LayoutTyped> extends DeviceListCallback<T> {

        public boolean isRefresh;
        public boolean clearOnFailure;

        public ListHandler(Class<T> clazz, boolean isRefresh) {
            this(clazz, true, isRefresh);

        }

        public ListHandler(Class<T> clazz, boolean isCache, boolean isRefresh) {
            super(clazz, isCache);
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(List<T> result) {
            onDataLoaded(toItems(result), isRefresh);
            onSuccess();
        }

        /**
         * Hook for mapping results to items; by default the list passes through unchanged.
         */
        public List<? extends LayoutTyped> toItems(List<T> result){
            return result;
        }

        public void onSuccess() {

        }

        @Override
        public void onFailure(Exception e, int code, String msg) {
            onLoadFailed(isRefresh, code);
            if (isRefresh && clearOnFailure) {
                clearItems();
            }
        }
    }

    /**
     * Empties the adapter's own list and redraws it.
     */
    public void clearItems() {
        getItems().clear();
        notifyAdapterChanged();
    }

    public void disableLoadMore() {
        adapter.setEnabled(false);
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isAutoRefreshEnabled() {
        return true;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean shouldRefreshOnResume() {
        return false;
    }

    public boolean isLoadRequested() {
        return loadRequested;
    }

    public boolean isEmptyAndLoaded() {
        return loaded && getItems().size() == 0;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean shouldShowNoMore() {
        return true;
    }

    /**
     * Returns adapter.isLoading(); the scroll listener starts no load while it is true.
     */
    public boolean isNoMoreData() {
        return adapter.isLoading();
    }

    /**
     * Returns true only when it actually hid a visible overlay; isValid passes this result on.
     */
    public boolean hideProgress() {
        if (null != containerLayout) {
            AVLoadingIndicatorView avi = (AVLoadingIndicatorView) containerLayout.findViewById(R.id.avi);
            View progressBar = containerLayout.findViewById(R.id.frcenterProgressBar);
            if (null != avi && progressBar.getVisibility() == View.VISIBLE) {
                containerLayout.setClickable(false);
                avi.setVisibility(View.INVISIBLE);
                avi.hide();
                progressBar.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    public void showProgress() {
        if (null != containerLayout) {
            AVLoadingIndicatorView avi = (AVLoadingIndicatorView) containerLayout.findViewById(R.id.avi);
            View progressBar = containerLayout.findViewById(R.id.frcenterProgressBar);
            if (null != avi && progressBar.getVisibility() != View.VISIBLE) {
                containerLayout.setClickable(true);
                progressBar.setVisibility(View.VISIBLE);
                avi.setVisibility(View.VISIBLE);
                avi.show();
            }
        }
    }

    /**
     * The dialog is built once and cannot be cancelled; it is tinted with the status bar colour
     * when the activity is a UiBaseActivity and gets a null colour otherwise.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            Integer color = null;
            if (getActivity() instanceof UiBaseActivity) {
                color = ((UiBaseActivity) getActivity()).getStatusBarColor2();
            }
            loadingDialog = new LoadingDialog(getContext(), color);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    public void setFreezeTouch(boolean freeze) {
        swipeRefreshLayout.setIsFreezingTouchEvent(freeze);
        recyclerView.setIsFreezingTouchEvent(freeze);
    }

    public void loadFirstPage() {
        onRefresh();
    }

    /**
     * A failed refresh only resets the views; a failed next page sets the footer to finished for
     * code 30003 and to error for any other code.
     */
    public void onLoadFailed(boolean isRefresh, int code) {
        markLoaded();
        updateViewState();
        if (!isRefresh) {
            if (code == 30003) {
                getAdapter().setFinished();
            } else {
                getAdapter().setError();
            }

        }
        finishRequest();
    }

    public <T extends LayoutTyped> boolean onDataLoaded(List<T> items, boolean isRefresh) {
        boolean result = update(items, isRefresh);
        finishRequest();
        return result;
    }

    public boolean update(List<? extends LayoutTyped> items, boolean isRefresh) {
        return update(items, isRefresh, false);
    }

    /**
     * With page size 10: a refresh that returns 10 items updates the adapter and scrolls to the
     * top, then shows the footer's loading state after 200 ms. A result of 4 items sets the footer
     * finished, or setEmpty(false) if shouldShowNoMore is false. An empty result leaves the items
     * alone, returns false and sets the footer finished. force skips the adapter update; the
     * public overload passes false.
     */
    private boolean update(List<? extends LayoutTyped> items, boolean isRefresh, boolean force) {
        boolean result = false;
        if (adapter != null) {
            markLoaded();
            adapter.removeFooter();
            int size = items == null ? 0 : items.size();
            if (!force && size != 0) {
                adapter.update(items, isRefresh);
                if (isRefresh) {
                    recyclerView.scrollToPosition(0);
                }
                result = true;
            }
            // The footer is set only when the adapter is not in its empty state.
            if (!getAdapter().isEmptyState()) {
                if (size < getPageSize()) {
                    if (shouldShowNoMore()) {
                        adapter.setFinished();
                    } else {
                        adapter.setEmpty(false);
                    }
                } else {
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAdapter().showLoadingState();
                        }
                    }, 200);
                }
            }
            updateViewState();
        }
        finishRequest();
        return result;
    }

    public void finishRequest() {
        loading = false;
    }

    public LoadFooterAdapter getAdapter() {
        return adapter;
    }

    public List<LayoutTyped> getItems() {
        return adapter.getItems();
    }

    /**
     * Built lazily; a subclass's provideLayoutManager wins, otherwise a vertical non-reversed
     * LinearLayoutManager is used.
     */
    public LinearLayoutManager getLayoutManager() {
        if (layoutManager == null) {
            LinearLayoutManager manager = provideLayoutManager();
            layoutManager = manager == null ? createLayoutManager() : manager;
        }
        return layoutManager;
    }

    public LinearLayoutManager provideLayoutManager() {
        return null;
    }

    public final LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    public View createEmptyView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Posted to the refresh layout's queue. The spinner shows only if both isRefreshEnabled and
     * isRefreshVisible are true (the latter is false by default), but the first page loads either
     * way.
     */
    public void autoRefresh() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isRefreshEnabled() && isRefreshVisible()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                loadFirstPage();
            }
        });
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadNextPage() {
        if ((System.currentTimeMillis() - lastLoadTime) > 200L) {
            requestPage(getPageCount(), getPageSize(), false);
        }
    }

    @Override
    public void onRefresh() {
        requestPage(1, getPageSize(), true);
    }

    /**
     * Integer division: a count of 20 or 25 with page size 10 both give page 3.
     */
    public int getPageCount() {
        return adapter.getItemCount() / getPageSize() + 1;
    }

    public void onViewCreated(View containerView, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, HolderCallback adapter) {

    }

    /**
     * Ignores the superclass result and reports whether the progress overlay was hidden.
     */
    @Override
    public boolean isValid() {
        super.isValid();
        return hideProgress();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ViewGroup getContainerLayout() {
        return containerLayout;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return dispatchMessage(msg);
    }

    // 0/1 freeze or release touch, 2/33 show and 3/49 dismiss the loading dialog
    public boolean dispatchMessage(Message msg) {
        if (msg.what == 1) {
            setFreezeTouch(false);
        } else if (msg.what == 0) {
            setFreezeTouch(true);
        }
        switch (msg.what) {
            case 0:
                setFreezeTouch(true);
                break;
            case 1:
                setFreezeTouch(false);
                break;
            case 33:
            case 2:
                showLoadingDialog();
                break;
            case 49:
            case 3:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
        return true;
    }

    public void setContainerColor(int color) {
        getContainerLayout().setBackgroundColor(color);
    }

    public View createHeaderView(LayoutInflater inflater) {
        return createEmptyView(inflater);
    }

    public HolderCallback.ItemClickListener createAdapterCallback() {
        return StringUtils.createCallback(HolderCallback.ItemClickListener.class, this);
    }

    /**
     * The views are built only when containerLayout is null, so later calls return the same view
     * tree and state. The empty and header views are inserted at index 0, hidden. The adapter is
     * attached after the layout manager and the scroll listener, and the subclass hook runs before
     * the progress overlay is hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (containerLayout == null) {
            containerLayout = (RelativeLayout) inflater.inflate(com.solterix.ypfree.R.layout.fr_v2_base, container, false);
            emptyView = createEmptyView(inflater);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                containerLayout.addView(emptyView, 0, LayoutParamsFactory.createDefaultParams());
            }

            headerView = createHeaderView(inflater);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
                containerLayout.addView(headerView, 0, LayoutParamsFactory.createDefaultParams());
            }

            swipeRefreshLayout = (CvV2HomeSwipeRefreshLayout) containerLayout.findViewById(com.solterix.ypfree.R.id.listWrapperLayout);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_blue_dark);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setEnabled(isRefreshEnabled());
            adapter = new LoadFooterAdapter(getActivity(), this, new Handler(this));
            adapter.setEnabled(isLoadMoreEnabled());
            adapter.setItemClickListener(createAdapterCallback());
            adapter.init();
            recyclerView = (CvV2HomeRecyclerView) swipeRefreshLayout.findViewById(com.solterix.ypfree.R.id.listView);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.getItemAnimator().setChangeDuration(0L);
            LinearLayoutManager layoutManager = getLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            if (isLoadMoreEnabled()) {
                addScrollListener();
            }
            recyclerView.setAdapter(adapter);
            onViewCreated(swipeRefreshLayout, recyclerView, layoutManager, adapter);

            hideProgress();
        }
        return containerLayout;
    }

    /**
     * In the empty state the empty view shows, the list becomes INVISIBLE (it keeps its layout)
     * and pull-to-refresh is disabled. The header is always hidden here.
     */
    public void updateViewState() {
        swipeRefreshLayout.setEnabled(isRefreshEnabled() && !adapter.isEmptyState());
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(adapter.isEmptyState() ? View.VISIBLE : View.GONE);
        }
        swipeRefreshLayout.setVisibility(adapter.isEmptyState() ? View.INVISIBLE : View.VISIBLE);
    }

    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more only when scrolling stops (state 0), no load is running, and the last
                // item is fully visible. The subclass hook runs on every state change.
                if (newState == 0 && !isNoMoreData() && getLayoutManager().findLastCompletelyVisibleItemPosition() == getItems().size() - 1) {
                    // prevent duplicated loading
                    getAdapter().setLoading();
                    loadNextPage();
                }
                AbsFmV2RecyclerBase.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    @Override
    public void onDestroy() {
        hideProgress();
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only if a load finished with no items and the subclass opts in.
        if (isEmptyAndLoaded() && shouldRefreshOnResume()) {
            autoRefresh();
        }
        adapter.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (isAutoRefreshEnabled() && firstStartPending) {
            firstStartPending = false;
            autoRefresh();
        }

        adapter.onStart();
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.onStop();
    }

    public void markLoaded() {
        if (!loaded) {
            loaded = true;
        }
        stopRefreshing();
    }

    /**
     * The choose-game tab clicks call this; it reloads page 1 only if a page was requested before.
     */
    public void loadPendingIfRequested() {
        if (isLoadRequested()) {
            loadPendingIfNeeded();
        }
    }


    /**
     * A call while loading is dropped. A call within 200 ms of the last fetch still sets
     * loadRequested but does not fetch.
     */
    public final void requestPage(int pageNumber, int pageSize, boolean isRefresh) {
        if (loading) {
            return;
        }
        if (!loadRequested) {
            loadRequested = true;
        }
        if ((System.currentTimeMillis() - lastLoadTime) > 200L) {
            lastLoadTime = System.currentTimeMillis();
            loading = true;
            fetchPage(pageNumber, pageSize, isRefresh);
        }
    }

    public void loadPendingIfNeeded() {
        loadFirstPage();
    }
}
