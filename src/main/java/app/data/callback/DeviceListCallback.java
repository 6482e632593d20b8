package app.data.callback;

import com.google.gson.Gson;
import com.solterix.spring.beta.network.http.HEEmptyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表请求：data 是对象数组，parse 把它解析为 List<T> 交给 onSuccess(List)。
 * data 不是数组时覆写 parse，取出数组后交给 super.parse。
 */
public class DeviceListCallback<T> extends ErrorCallback<String> {

    private Class<T> elementType;

    public DeviceListCallback(Class<T> elementType) {
        this(elementType, true);
    }

    public DeviceListCallback(Class<T> elementType, boolean handleErrors) {
        super(String.class, handleErrors);
        this.elementType = elementType;
    }

    @Override
    public void onResponse(String data) {
        List<T> list;
        try {
            list = parse(data);
        } catch (Exception e) {
            onFailure(e);
            return;
        }
        onSuccess(list);
    }

    public List<T> parse(String data) throws JSONException, HEEmptyData {
        List<T> objects = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(data);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                objects.add(new Gson().fromJson(jsonObject.toString(), elementType));
            }
        }
        return objects;
    }

    public void onSuccess(List<T> list) {
    }

}
