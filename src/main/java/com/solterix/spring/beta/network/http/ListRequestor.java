/*
 * Callback for responses whose data is a JSON array of objects. It registers as a String callback,
 * so HttpCallback passes the body through convert. There parseResponse decodes it into results on
 * the worker thread or records the exception. Later, on the main thread, onSuccess calls
 * parseJson, which delivers either onResults(results) or onError(error, 0, null).
 */
package com.solterix.spring.beta.network.http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public abstract class ListRequestor<T> extends ErrorHandlingCallback {

    private List<T> results;
    private Exception error;
    private Class<T> elementType;

    @Override
    public void onSuccess(Object data) {
        parseJson((String) data);
    }

    @Override
    protected Object convert(String body) {
        return parseResponse(body);
    }

    public ListRequestor(Class elementType) {
        this(elementType, true);
    }
    /**
     * The second argument reaches ErrorHandlingCallback as handleErrors, not as HttpCallback's
     * showError.
     */
    public ListRequestor(Class elementType, boolean showError) {
        super(String.class, showError);
        this.elementType = elementType;
        setAllowEmpty(false);
    }

    public final void parseJson(String json) {
        if (error != null)
            onError(error, 0, null);
        else
            onResults(results);
    }

    protected String parseResponse(String response) {
        try {
            this.results = parseData(response);
        } catch (Exception e) {
            this.error = e;
        }
        return (String) super.convert(response);
    }

    /**
     * An element that is not an object makes getJSONObject throw, which parseResponse stores as
     * the error. An empty array yields an empty list.
     */
    protected List<T> parseData(String data) throws JSONException, HEEmptyData {
        List<T> objects = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    objects.add(new Gson().fromJson(jsonObject.toString(), elementType));
                }
            }
        }
        return objects;
    }

    public List<T> getResults() {
        return results;
    }

    public abstract void onResults(List<T> list);

}
