/*
 * Shows push logs for one device and game, created through newInstance, which stores the ids as
 * fragment arguments. fetchPage reads them back on every call and passes the response to
 * DeviceLogListLoader, which also gets this fragment so it can show a toast. Pull-to-refresh is
 * off.
 */
package app.device.list;

import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceLog;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLog;

import app.api.DeviceApi;
import app.base.fragment.DeferredFragment;
import app.ui.holder.BaseHolder;
import app.util.StringUtils;

public class DeviceLogFragment extends AbsFmV2RecyclerBase {
    public static final String TAG = DeviceLogFragment.class.getSimpleName();

    public static DeviceLogFragment newInstance(String gameId, String devId, String chanleId) {
        DeviceLogFragment fragment = new DeviceLogFragment();
        // Keys here must match those read in fetchPage, which reads GAME_ID and DEVID.
        DeferredFragment.withArguments(fragment, DeferredFragment.newIntent()
                .putExtra("GAME_ID", gameId)
                .putExtra("DEVID", devId)
                .putExtra("CHAN_ID", chanleId)
                .getExtras());
        return fragment;
    }

    @Override
    public void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
        // Without both ids no request is made and the list stays as it is.
        if (StringUtils.isAnyEmpty(getStringArg("DEVID"), getStringArg("GAME_ID"))) {
            return;
        }
        if (isRefresh) {
            // Progress is shown only when isRefresh is set, not for later pages.
            showProgress();
        }
        DeviceApi.getPushLog(pageNum, pageSize, getStringArg("GAME_ID"), getStringArg("DEVID"),new DeviceLogListLoader(this,MdV2DeviceLog.class, isRefresh));
    }


    @Override
    public BaseHolder createHolder(View view, int viewtype) {
        return new HdV2DeviceLog(view);
    }


    @Override
    public boolean isRefreshEnabled(){
        return false;
    }


}
