/*
 * Lists the launcher apps installed on the device, each paired with the server-side upload record
 * for the same package name, and reacts to upload events. loadData fetches the records through
 * GameApi.getMyGames, builds one row per launcher activity with a known APK path, sorts the rows
 * and passes them to update. The same pass stores in upBean a status-0 record whose package has no
 * row. onChanged and the expired-task dialog read upBean, and that dialog can call cancelUpload,
 * which reloads the first page. The fragment is registered with UploadManager only between
 * onResume and onPause.
 */
package app.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.holder.v2.HdChooseVelveLinList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinList;
import com.solterix.ypfree.R;

import android.arch.lifecycle.Observer;

import app.api.GameApi;
import app.common.SystemServices;
import app.data.callback.ActionCallback;
import app.data.callback.DeviceListCallback;
import app.data.callback.HttpClient;
import app.data.callback.RequestBuilder;
import app.velvelin.steps.UploadContext;
import app.velvelin.steps.UploadManager;
import app.ui.base.HolderMappedFragment;
import app.ui.dialog.BlankDialog;
import app.ui.empty.DividerDecoration;
import app.ui.holder.HolderCallback;
import app.ui.meta.HolderGroup;
import app.ui.meta.ItemLayout;

import app.util.StringUtils;
import app.util.ToastUtils;

import com.solterix.spring.ui.view.MoreTextView;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows use HdChooseVelveLinList bound to item_choose_game_upload_list; the list holds
 * MdChooseVelveLinList items built in loadData.
 */
@HolderGroup(@ItemLayout(holder = HdChooseVelveLinList.class, layoutId = R.layout.item_choose_game_upload_list))
public class ChooseVelveLinFragment extends HolderMappedFragment implements Observer<UploadContext> {

    /**
     * Recomputed on every successful load. It stays null when no status-0 record lacks an
     * installed row, and onChanged then skips the expired-task dialog.
     */
    public MdChooseVelveLinList.UpBean upBean;

    @Override
    public void loadData(int p, int pageCount, boolean isRefresh) {
        // The activity is captured once and used inside the callback for the package manager. When
        // the fragment is detached, no request is started.
        Activity activity = getActivity();
        if (activity == null)
            return;
        showProgress();
        GameApi.getMyGames(new DeviceListCallback<MdChooseVelveLinList.UpBean>(MdChooseVelveLinList.UpBean.class) {
            @Override
            public void onSuccess(List<MdChooseVelveLinList.UpBean> list) {
                hideProgress();
                // The fragment may have been detached while the request ran. In that case the
                // result is dropped, but the progress indicator has already been hidden.
                if (getActivity() != null) {
                    // Keyed by package name, so when two records share a package the later one
                    // replaces the earlier one.
                    Map<String, MdChooseVelveLinList.UpBean> upBeanMap = new HashMap<>();
                    for (MdChooseVelveLinList.UpBean bean : list) {
                        if (bean == null) continue;
                        upBeanMap.put(bean.getPackageName(), bean);
                    }
                    List<MdChooseVelveLinList> game = new ArrayList<>();
                    Set<String> hasPk = new HashSet<>();
                    List<ResolveInfo> resolveInfos= SystemServices.getLauncherActivities(activity);
                    for (ResolveInfo info : resolveInfos) {
                        // publicSourceDir is preferred and sourceDir is the fallback. An app with
                        // neither path gets no row.
                        String dir = info.activityInfo.applicationInfo.publicSourceDir;
                        if (dir == null || dir.length() == 0)
                            dir = info.activityInfo.applicationInfo.sourceDir;
                        if (dir == null || dir.length() == 0)
                            continue;
                        // A null result from fromPackageInfo is skipped. A row with no matching
                        // record gets a null bean. hasPk collects only the packages that produced
                        // a row.
                        MdChooseVelveLinList genMpItem = MdChooseVelveLinList.fromPackageInfo(activity.getPackageManager(), info);
                        if (genMpItem != null) {
                            genMpItem.setBean(upBeanMap.get(genMpItem.getPackageName()));
                            hasPk.add(genMpItem.getPackageName());
                            game.add(genMpItem);
                        }
                    }
                    // Reset before the scan so a record from an earlier load does not survive. If
                    // several records qualify, the last one in list order is kept.
                    ChooseVelveLinFragment.this.upBean = null;
                    // remember an upload with status 0 whose package is not among the installed apps
                    for (MdChooseVelveLinList.UpBean upBean : list) {
                        if (upBean == null)
                            continue;
                        if (upBean.getStatus() != 0)
                            continue;
                        if (hasPk.contains(upBean.getPackageName())) {
                            continue;
                        }
                        ChooseVelveLinFragment.this.upBean = upBean;
                    }
                    // Rows whose isInStatus is true come first, and within each group larger APK
                    // files come first. For example, with o1 at 5 MB and o2 at 8 MB, o2 minus o1
                    // is positive, so the 8 MB row sorts ahead.
                    Collections.sort(game, (o1, o2) -> {
                        if (o1.isInStatus() && !o2.isInStatus())
                            return -1;
                        else if (!o1.isInStatus() && o2.isInStatus())
                            return 1;
                        else {
                            return (int) (o2.getApkFile().length() - o1.getApkFile().length());
                        }
                    });
                    update(game, true);
                }
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                // A null message shows no toast. The progress indicator is hidden in either case.
                if (msg != null) {
                    ToastUtils.show(getContext(), msg);
                }
                hideProgress();
            }
        });
    }

    /**
     * Sends a GET to UpStatus with the given id as cid, plat 2 and status 0. On success the list
     * reloads through loadFirstPage. On failure the server message is toasted. The loading dialog
     * is dismissed in both branches.
     */
    public final void cancelUpload(int statusID) {
        showLoadingDialog();
        RequestBuilder b = RequestBuilder.create("Ypaih/Usergames/V2/UpStatus");
        b.addParam("cid", statusID);
        b.addParam("plat", "2");
        b.addParam("status", 0);
        HttpClient.get(b, new ActionCallback() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                ToastUtils.show(getActivity(), msg);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                loadFirstPage();
            }
        });
    }


    /**
     * DONE_LOGO shows the success dialog. For ERROR, only code 100 is handled, and only while
     * upBean holds a record, because the dialog it opens cancels that record's task. Every other
     * state and code does nothing.
     */
    @Override
    public void onChanged(UploadContext uploadContext) {
        if (uploadContext == null) return;
        switch (uploadContext.getState()) {
            case DONE_LOGO:
                // Dialogs go through StringUtils.runOnUiThread and are not shown from inside the
                // listener call.
                StringUtils.runOnUiThread(this::showUploadSuccess);
                break;
            case ERROR:
                switch (uploadContext.getError().getCode()) {
                    case 100:
                        if (upBean != null) {
                            StringUtils.runOnUiThread(this::showExpiredDialog);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Does nothing once the fragment has no activity. The positive button cancels the task of
     * upBean as it stands when tapped, then closes the dialog. The negative button only closes it.
     */
    public final void showExpiredDialog() {
        if (getActivity() != null) {
            BlankDialog dialog = BlankDialog.create(getActivity());
            dialog.setTitle("温馨提示");
            dialog.setMessage("您的上传任务已失效，请确认取消任务后重新上传\n" +
                    "点击“确认取消”，取消原任务，点击“返回”隐藏对话框");
            dialog.setPositiveButton( "取消",  (dialog1, which) -> {
                cancelUpload(upBean.getStatusId());
                dialog1.dismiss();
            });
            dialog.setNegativeButton("返回",  (dialog12, which) -> {
                dialog12.dismiss();
            });
            dialog.show();
        }
    }

    public final void showUploadSuccess() {
        if (getActivity() != null) {
            BlankDialog dialog = BlankDialog.create(getActivity());
            dialog.setTitle("应用上传成功");
            dialog.setMessage("我们会在1-3个工作日审核，结果请留意消息中心");
            dialog.setSingleButton( "知道了", (dialog1, which) -> {
                dialog1.dismiss();
            });
            dialog.show();
        }
    }

    @Override
    public void onViewCreated(View view, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, HolderCallback adapter) {
        super.onViewCreated(view, recyclerView, layoutManager, adapter);
        if (getContext() != null) {
            // 77 dp converted to pixels becomes the divider's left inset, so separators start 77
            // dp from the left edge.
            int height = MoreTextView.dpToPx(getContext(), 77.0F);
            DividerDecoration divider = new DividerDecoration(adapter, Color.parseColor("#ededed"), 1);
            divider.setLeftOffset(height);
            recyclerView.addItemDecoration(divider);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener on pause and adding it again on resume means events that arrive
        // while paused never reach this fragment, so no dialog opens behind another screen.
        UploadManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UploadManager.getInstance().addListener(this);
    }
}
