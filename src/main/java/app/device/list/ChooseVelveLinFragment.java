/*
 * Builds a list of installed launcher apps whose package names appear in a package-list file,
 * pairs each with the user's upload record from GameApi.getMyGames, and shows the result with a
 * trailing tips item. The device comes from the DEVID argument in onViewCreated, and
 * loadUploadList returns at once while it is null. The list work runs in the background and its
 * result is posted back to the UI thread. Between onResume and onPause the fragment observes
 * UploadManager, showing a success dialog or, for error code 100 with a selected record, a dialog
 * that cancels that record's task and reloads.
 */
package app.device.list;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.activity.v2.AcChooseVelveLinList;
import com.solterix.spring.beta.biz.holder.v2.HdChooseVelveLinList;
import com.solterix.spring.beta.biz.holder.v2.HdChooseVelveLinLocalTips;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinList.UpBean;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinLocalTips;
import com.solterix.ypfree.R;

import android.arch.lifecycle.Observer;

import io.FileUtils;
import io.callback.ValueFilter;
import app.ui.dialog.BlankDialog;
import app.ui.meta.HolderGroup;
import app.ui.meta.ItemLayout;
import app.common.PathUtil;
import app.common.BackgroundTask;
import app.common.SystemServices;
import app.data.callback.RequestBuilder;
import app.data.callback.HttpClient;
import app.data.callback.DeviceListCallback;
import app.data.callback.ActionCallback;
import app.ui.holder.HolderCallback;
import app.ui.holder.LayoutTyped;
import app.ui.base.HolderMappedFragment;
import app.api.GameApi;
import app.device.delegate.DeviceManager;
import app.velvelin.steps.UploadContext;
import app.velvelin.steps.UploadManager;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@HolderGroup({@ItemLayout(holder = HdChooseVelveLinList.class, layoutId = R.layout.item_choose_game_upload_list),
        @ItemLayout(holder = HdChooseVelveLinLocalTips.class, layoutId = R.layout.item_choose_game_tips_upload_local)})
public class ChooseVelveLinFragment extends HolderMappedFragment implements Observer<UploadContext> {
    public static final String TAG = ChooseVelveLinFragment.class.getSimpleName();
    public BnV2Device device;

    // The intent's extras become the fragment arguments that onViewCreated reads DEVID from.
    public static ChooseVelveLinFragment newInstance(Intent intent) {
        ChooseVelveLinFragment fragment = new ChooseVelveLinFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void loadData(int offset, int count, boolean append) {
        loadUploadList();
    }

    public final void loadUploadList() {
        if (device == null) {
            return;
        }
        showLoadingDialog();
        GameApi.getMyGames(new DeviceListCallback<UpBean>(UpBean.class) {
            @Override
            public void onSuccess(List<UpBean> rs) {
                // The launcher query, the map building and the file read in processUploads run off
                // the UI thread.
                BackgroundTask.runInBackground(() -> {processUploads(rs);});
            }

            public final void processUploads(List<UpBean> rs) {
                try {
                    Activity context = getActivity();
                    List<MdChooseVelveLinList> rt = new ArrayList<>();
                    // Without an attached activity nothing is scanned, so only the tips item is
                    // shown.
                    if (context != null) {
                        // Keyed by package name and holding only apps with a non-empty public or
                        // private source path; a package with several launcher activities keeps
                        // the last one.
                        Map<String, ResolveInfo> settingPackages = new HashMap<>();
                        for (ResolveInfo info : SystemServices.getLauncherActivities(context)) {
                            String path = info.activityInfo.applicationInfo.publicSourceDir;
                            if (path == null || path.length() == 0) {
                                path = info.activityInfo.applicationInfo.sourceDir;
                            }
                            if (path != null && path.length() != 0) {
                                settingPackages.put(info.activityInfo.applicationInfo.packageName, info);
                            }
                        }
                        Map<String, UpBean> upBeanMap = new HashMap<>();
                        // For duplicate package names the later record wins.
                        for(UpBean bean: rs){
                            upBeanMap.put(bean.getPackageName(), bean);
                        }

                        Set<String> rtPackageNames = settingPackages.keySet();
                        // A status-0 record whose package is not installed becomes the selected
                        // upBean; with several such records the last one stays. An earlier
                        // selection is cleared first.
                        setSelectedUpBean(ChooseVelveLinFragment.this, null);
                        for(UpBean bean: rs){
                            if(bean != null && bean.getStatus() == 0){
                                String packageName = bean.getPackageName();
                                if(!rtPackageNames.contains(packageName)){
                                    setSelectedUpBean(ChooseVelveLinFragment.this, bean);
                                }
                            }
                        }

                        // Called for each line of the package list. A line matching an installed
                        // package adds an item carrying its server record, or null when there is
                        // none, so a package listed twice is added twice; lines naming apps that
                        // are not installed are skipped.
                        ValueFilter<String> filter = packageName -> {
                            if (settingPackages.containsKey(packageName)) {
                                MdChooseVelveLinList board = MdChooseVelveLinList.fromPackageInfo(context.getPackageManager(), settingPackages.get(packageName));
                                if (board != null) {
                                    board.setBean(upBeanMap.get(board.getPackageName()));
                                    rt.add(board);
                                }
                            }
                            return false;
                        };
                        InputStream stream = null;
                        File localPNS = new File(PathUtil.getBaseDir() + "/libPackNames");
                        if (localPNS.exists() && localPNS.isDirectory()) {
                            // Among the .pns files in libPackNames, the one with the latest
                            // modification time is read; for example, with times 100 and 200 the
                            // second file wins.
                            File[] files = localPNS.listFiles(candidate -> {
                                return candidate != null && candidate.getAbsolutePath().endsWith(".pns");
                            });
                            if (files != null && files.length > 0) {
                                Arrays.sort(files, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
                                stream = new FileInputStream(files[files.length - 1]);
                            }
                        }
                        // 本地没有列表文件时，使用assets里面的列表
                        if (stream == null) {
                            stream = getActivity().getAssets().open("pns");
                        }
                        FileUtils.readLines(stream, filter);
                    }

                    // In-status items come first; within each group, larger APK files come first,
                    // for example 30 MB before 10 MB.
                    Collections.sort(rt, (o1, o2) -> {
                        if (o1.isInStatus() && !o2.isInStatus()) return -1;
                        else if (!o1.isInStatus() && o2.isInStatus()) return 1;
                        else return (int) (o2.getApkFile().length() - o1.getApkFile().length());
                    });
                    List<LayoutTyped> rrs = new ArrayList<>(rt);
                    // The tips item always closes the list and is told whether any app item came
                    // before it.
                    rrs.add(new MdChooseVelveLinLocalTips(rrs.size() == 0));
                    showUploads(rrs);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while scanning, reading or sorting ends in a toast and hides the
                    // loading dialog instead of updating the list.
                    showDataError();
                }
            }

            public final void showDataError() {
                // Both result paths post to the UI thread, since processUploads runs in the
                // background, and each dismisses the dialog opened by loadUploadList.
                StringUtils.runOnUiThread(() -> {
                    ToastUtils.showToast(getContext(), "数据错误");
                    dismissLoadingDialog();
                });
            }

            public final void showUploads(List<LayoutTyped> uploads) {
                StringUtils.runOnUiThread(() -> {
                    update(uploads, true);
                    dismissLoadingDialog();
                });
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                // On failure the load is marked failed, the server message is shown when there is
                // one, and the dialog closes.
                onLoadFailed(true, -1);
                if(msg != null) {
                    ToastUtils.showToast(getContext(), msg);
                }
                dismissLoadingDialog();
            }
        });

    }

    // Sends the UpStatus request for this cid with status 0; on success the dialog closes and the
    // first page reloads, which rebuilds both the list and the selected record.
    public final void cancelUpload(int cid) {
        showLoadingDialog();
        RequestBuilder builder = RequestBuilder.create("Ypaih/Usergames/V2/UpStatus");
        builder.addParam("cid", cid);
        builder.addParam("plat", "2");
        builder.addParam("status", 0);
        HttpClient.get(builder, new ActionCallback() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                System.out.println("woshishei#ppppx5 "+
                        Thread.currentThread().getName() + " 任务失败");
                ToastUtils.showToast(getActivity(), msg);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess() {
                System.out.println("woshishei#ppppx5 "+
                        Thread.currentThread().getName() + " 成功");
                dismissLoadingDialog();
                loadFirstPage();
            }
        });
    }

    // The record picked in processUploads; onChanged offers the expired dialog only when it is
    // set, and that dialog's cancel uses its status id.
    public UpBean upBean;
    public static UpBean setSelectedUpBean(ChooseVelveLinFragment fragment, UpBean upBean) {
        fragment.upBean = upBean;
        return upBean;
    }
    public void openUploadList(){
        startActivity(new Intent(getActivity(), AcChooseVelveLinList.class));
    }
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
    @Override
    public void onChanged(UploadContext uploadContext) {
        if(uploadContext != null){
            switch (uploadContext.getState()){
                case DONE_LOGO:
                    // Dialogs are posted to the UI thread because the state may arrive on another
                    // thread; states other than these two are ignored.
                    StringUtils.runOnUiThread(this::showUploadSuccessDialog);
                    break;
                case ERROR:
                    if(uploadContext.getError().getCode() == 100 && upBean != null) {
                        StringUtils.runOnUiThread(this::showExpiredDialog);
                    }
                    break;
            }
        }
    }

    public final void showExpiredDialog() {
        if (getActivity() != null) {
            BlankDialog dialog = BlankDialog.create(getActivity());
            dialog.setTitle("温馨提示");
            dialog.setMessage("您的上传任务已失效，请确认取消任务后重新上传\n点击“确认取消”，取消原任务，点击“返回”隐藏对话框");
            // upBean is read when the button is pressed, so a reload in between changes which task
            // is cancelled.
            dialog.setPositiveButton("取消", (dialog1, which) -> {
                cancelUpload(upBean.getStatusId());
                dialog1.dismiss();
            });
            dialog.setNegativeButton("返回", (dialog1, which) -> dialog1.dismiss());
            dialog.show();
        }
    }

    public final void showUploadSuccessDialog() {
        if (getActivity() != null) {
            BlankDialog dialog = BlankDialog.create(getActivity());
            dialog.setTitle("应用上传成功");
            dialog.setMessage("我们会在1-3个工作日审核，结果请留意消息中心");
            dialog.setSingleButton("知道了", (dialog1, which) -> {
                dialog1.dismiss();
            });
            dialog.show();
        }
    }

    @Override
    public void onViewCreated(View root, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, HolderCallback holderCallback) {
        disableLoadMore();
        if (getContext() == null) {
            return;
        }
        String devId = getStringArg("DEVID");
        // The lookup result may be null, and then loadUploadList sends no request.
        device = DeviceManager.getDeviceById(devId);

        getIntArg("item_v2_device_location_top");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final int REQUEST_CODE_UPLOAD = 101;
        // The activity closes only when both the request code and the result code are 101.
        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == REQUEST_CODE_UPLOAD) {
            closeActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so upload states are handled only while the
        // fragment is resumed.
        UploadManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UploadManager.getInstance().addListener(this);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            // Message 10411 opens the upload list screen; every message still goes on to the base
            // class.
            case 10411:
                openUploadList();
                break;
        }

        return super.dispatchMessage(msg);
    }

}
