/*
 * Builds a popup that requests up to 50 task names for one category as soon as it is constructed,
 * and shows each name as a tag. It shows a loading indicator while the request runs, an
 * empty-state text when nothing comes back, and a failure panel with a retry button when the
 * request fails. loadTasks drives these states: it shows loading, then the callback hides loading
 * and either fills the tags or shows the failure view. Retry hides the failure view and calls
 * loadTasks again, and the popup is set focusable and outside-touchable.
 */
package app.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnTaskName;
import com.solterix.spring.ui.view.tagcouldlayout.TagCouldLayout;
import com.solterix.ypfree.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.api.GameWishApi;
import app.data.callback.DeviceListCallback;

import java.util.List;

public class TaskRatePopup extends PopupWindow{


    private Context context;
    private RelativeLayout failView;
    private RelativeLayout loadingZone;
    private AVLoadingIndicatorView loadingIndicator;
    private TagCouldLayout tagLayout;
    private TextView emptyText;
    private Button retryButton;

    /**
     * Largest number of task names asked for in one request.
     */
    private int pageSize = 50;
    private String category;

    public TaskRatePopup(Context context, String category) {
        this.context = context;
        this.category = category;
        initView();
    }

    @TargetApi(21)
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_v2_taskrate, null);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        loadingIndicator = (AVLoadingIndicatorView)view.findViewById(R.id.avi_dg_taskrate);
        loadingZone = (RelativeLayout)view.findViewById(R.id.fpb_dg_taskrate);
        failView = (RelativeLayout)view.findViewById(R.id.rl_dg_taskrate_net_fail);
        retryButton = (Button)view.findViewById(R.id.btn_dg_taskrate_net_fail);
        tagLayout = (TagCouldLayout) view.findViewById(R.id.tl_pop_taskrate);//标签
        emptyText = (TextView) view.findViewById(R.id.tv_taskrate_none);

        tagLayout.setVerticalScrollBarEnabled(true);//显示垂直滚动条

        // Retry clears the failure panel first, so only the loading view shows while the new
        // request runs.
        retryButton.setOnClickListener(v->{
            hideFailView();
            loadTasks();
        });

        // The first request starts from the constructor, so creating the popup begins loading
        // before it is shown.
        loadTasks();
    }

    private void loadTasks() {
        showLoading();
        // onSuccess appends to tagLayout without clearing it, so any tags already there stay.
        GameWishApi.fetchTaskList(category,  pageSize, new DeviceListCallback<BnTaskName>(BnTaskName.class) {
            @Override
            public void onSuccess(List<BnTaskName> list) {
                hideLoading();
                // A null list and an empty list both end with the empty-state text showing.
                if (list != null && list.size() > 0) {
                    for(int i=0; i<list.size(); i++){
                        String wish = list.get(i).getTask_name();
                        tagLayout.addTag(wish);
                    }
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode, String errorMsg) {
                super.onFailure(e, statusCode, errorMsg);
                hideLoading();
                showFailView();
            }
        });
    }

    public void showLoading() {
        // Guarded on loadingZone's visibility, so a second call while loading doesn't restart the
        // indicator.
        if (loadingIndicator != null && loadingZone.getVisibility() != View.VISIBLE) {
            loadingZone.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }
    }
    
    public void hideLoading() {
        // Acts only while loading is shown, so calling it twice, or before any load, does nothing.
        if (loadingIndicator != null && loadingZone.getVisibility() == View.VISIBLE) {
            loadingIndicator.setVisibility(View.INVISIBLE);
            loadingIndicator.hide();
            loadingZone.setVisibility(View.GONE);
        }
    }

    public void showFailView(){
        // Only switches from GONE; a failure view that was left INVISIBLE would stay hidden.
        if(failView.getVisibility()==View.GONE){
            failView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFailView(){
        if(failView.getVisibility()==View.VISIBLE){
            failView.setVisibility(View.GONE);
        }
    }


}
