/*
 * Parses one page of device logs from the "list" array of a response object, and shows a short
 * toast when that array is empty. The empty list is still passed on to the base parse.
 */
package app.device.list;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLog;
import com.solterix.spring.beta.network.http.HEEmptyData;

import app.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogListLoader extends AbsFmV2RecyclerBase.ListHandler<MdV2DeviceLog>{
    public final DeviceLogFragment fragment ;

    public DeviceLogListLoader(DeviceLogFragment fragment, Class<MdV2DeviceLog> type, boolean isUpdate) {
        // ListHandler is an inner class of the recycler fragment, so the fragment is given as the
        // enclosing instance of the superclass constructor call.
        fragment.super(type, isUpdate);
        this.fragment = fragment;
    }

    @Override
    public List<MdV2DeviceLog> parse(String src) throws JSONException, HEEmptyData {
        if (new JSONObject(src).getJSONArray("list").length() == 0){
            ToastUtils.show(fragment.getActivity(), "暂无数据");
        }
        return super.parse(new JSONObject(src).optJSONArray("list").toString());
    }


}
