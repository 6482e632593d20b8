/*
 * Shows the games installed for the current user in one list that never pages, refreshes or loads
 * more, and turns a chosen game into a device binding. A row posts message 10412 with its game.
 * chooseGame then adds that game to the device whose id the host activity carries in the "DEVID"
 * extra. After that, checkDeviceGame re-fetches that device and, only if the server returns a
 * match, opens the pre-start screen and finishes the host. The loading dialog is raised before
 * each fetch and cleared on both the success and failure paths.
 */
package app.device.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.holder.v2.HdV4ChooseGame;
import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV4ChooseGame;
import com.solterix.ypfree.R;

import app.main.client.core.common.ProtocolUtil;
import app.common.RequestCallback;
import app.device.delegate.DeviceManager;
import app.ui.meta.HolderGroup;
import app.ui.meta.ItemLayout;
import app.data.callback.DeviceListCallback;
import app.data.callback.ErrorCallback;
import app.api.GameApi;
import app.ui.base.HolderMappedFragment;
import app.ui.holder.HolderCallback;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.widget.label.SpacingItemDecoration;
import app.core2.ToastApp;
import com.solterix.spring.ui.view.MoreTextView;

import java.net.UnknownServiceException;
import java.util.Iterator;
import java.util.List;

/**
 * 选择游戏
 */
@HolderGroup(@ItemLayout(holder = HdV4ChooseGame.class, layoutId = R.layout.item_choose_game_v4))
public class ChooseGameFragment extends HolderMappedFragment {
    public static final String TAG = ChooseGameFragment.class.getSimpleName();
    /** Games in one row of the grid chooser (MdV3ChooseGame). */
    public static final int pageSize = 4;

    static {
        int v = ProtocolUtil.flag;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * The intent's extras become the fragment arguments; the extras read later by checkDeviceGame
     * and chooseGame come from the host activity's own intent, not from these arguments.
     */
    public static ChooseGameFragment newInstance(Intent intent) {
        ChooseGameFragment fragment = new ChooseGameFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void loadData(int page, int pageSize, boolean shouldClear) {
        showLoadingDialog();
        GameApi.getMyInstallGames(new DeviceListCallback<BnChooseGameV4>(BnChooseGameV4.class) {
            @Override
            public void onSuccess(List<BnChooseGameV4> data) {
                dismissLoadingDialog();
                update(MdV4ChooseGame.produceFromBeans(data), true);
            }

            @Override
            public void onFailure(Exception cause, int code, String message) {
                // Base handling runs first, then the list is marked failed with the server code,
                // the server message is shown and the dialog is closed.
                super.onFailure(cause, code, message);
                onLoadFailed(true, code);
                ToastUtils.show(getActivity(), message);
                dismissLoadingDialog();
            }
        });
    }

    public final void checkDeviceGame() {
        Activity activity = getActivity();
        if (activity == null) return;
        // Position hint handed to the pre-start screen; a missing extra gives 0.
        int gotoLocation = activity.getIntent().getIntExtra("item_v2_device_location_top", 0);
        final String deviceId = activity.getIntent().getStringExtra("DEVID");
        showLoadingDialog();
        DeviceManager.fetchDevices(new RequestCallback<List<BnV2Device>>() {

            @Override
            public void onSuccess(List<BnV2Device> t) {
                // Linear search for the requested id. device is reset to null after each miss, so
                // when the loop ends without a break it is null rather than the last element.
                // Example: ids [a, b] searched for c leave device null.
                boolean finded = false;
                if (!StringUtils.isEmpty(t)) {
                    hideProgress();
                    BnV2Device device = null;
                    Iterator<BnV2Device> iterator = t.iterator();
                    while (iterator.hasNext()) {
                        device = iterator.next();
                        if (device != null && StringUtils.equals(device.getDeviceId(), deviceId)) {
                            break;
                        }
                        device = null;
                    }
                    if (device != null) {
                        finded = true;
                        Log.e("devlog", "修改图标");
                        AcV2GamePreStart.start(activity, deviceId, gotoLocation);
                        activity.finish();
                    }
                }
                // An empty list or no match is routed to onFailure with code -1 and a null
                // message, so the generic request-failed string is shown.
                if (!finded) {
                    onFailure(new UnknownServiceException(), -1, null);
                }
            }

            @Override
            public void onFailure(Exception cause, int code, String message) {
                hideProgress();
                ToastApp.showToast(StringUtils.isBlank(message) ? getResources().getString(R.string.string_toast_activity_favchannellist_requestfail) : message);
            }
        }, deviceId);
    }

    /**
     * The add call alone never leaves the screen: navigation happens only inside checkDeviceGame,
     * so a device the server does not list after the add produces only a toast.
     */
    public final void chooseGame(BnChooseGameV4 game) {
        Activity activity = getActivity();
        if (activity == null) return;
        String deviceId = activity.getIntent().getStringExtra("DEVID");
        GameApi.addGame(deviceId, game.getGameId(), String.valueOf(game.getChannelId()), new ErrorCallback<AcV2FavChannelList.FavResponse>(AcV2FavChannelList.FavResponse.class) {
            @Override
            public void onResponse(AcV2FavChannelList.FavResponse data) {
                hideProgress();
                checkDeviceGame();
            }

            @Override
            public void onFailure(Exception cause, int code, String message) {
                // A blank server message falls back to the retry string.
                ToastUtils.show(getActivity(), StringUtils.isBlankText(message) ? getResources().getString(R.string.string_txt_holder_hdv3choosegame_failretry) : message);
                hideProgress();
            }
        });

    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        View emptyview = inflater.inflate(R.layout.view_empty_choose_game, null);
        View tipsbutton = emptyview.findViewById(R.id.tipsbutton);
        // Relays the empty view's tip button to the host's my-game button; nothing happens when
        // detached or when that view is absent.
        tipsbutton.setOnClickListener((v) -> {
            if (getActivity() != null) {
                View mynavClick = getActivity().findViewById(R.id.buttonMyGameLayout);
                if (mynavClick != null) {
                    mynavClick.performClick();
                }
            }
        });
        return emptyview;
    }

    @Override
    public void onViewCreated(View view, RecyclerView mRecyclerView, RecyclerView.LayoutManager mLayoutManager, HolderCallback holderCallback) {
        disableLoadMore();
        if (getContext() == null) return;
        // 12dp converted to pixels is applied only above the first and below the last row; rows
        // themselves get 0 spacing.
        int space = MoreTextView.dpToPx(getContext(), 12);
        SpacingItemDecoration sd = new SpacingItemDecoration(0);
        sd.setFirstItemTop(space);
        sd.setLastItemBottom(space);
        addItemDecoration(sd);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 101 for the list to reload from the
        // first page.
        if (requestCode == 101 && resultCode == 101) {
            loadFirstPage();
        }
    }

    @Override
    public boolean dispatchMessage(Message message) {
        switch (message.what) {
            case 10412:
                // A 10412 whose payload is not a BnChooseGameV4 is ignored, and every message is
                // still passed to the base dispatcher afterwards.
                if (message.obj instanceof BnChooseGameV4) {
                    chooseGame((BnChooseGameV4) message.obj);
                }

                break;
        }

        return super.dispatchMessage(message);
    }
}
