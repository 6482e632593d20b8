/*
 * Shows three linked wheels for province, city and district, filled from the province.json asset
 * that Gson parses into a list of ProvinceBean. The constructor must set the content view before
 * initWheels looks up the wheels, and must load provinces before the wheels are filled. The build
 * methods recompute name lists from provinces on every call. The province wheel is joined to the
 * city wheel by a map keyed by province name, and the city wheel to the district wheel by a map
 * keyed by city name. On confirm, the current positions are turned back into names and passed to
 * the listener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solterix.spring.bean.ProvinceBean;
import com.solterix.spring.ui.view.wheel.WheelView;
import com.solterix.ypfree.R;

import app.ui.wheel.WheelAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ Description:省市区地址选择窗口
 */
public class AddressPickerDialog extends Dialog implements View.OnClickListener {

    public TextView confirmView;
    public TextView cancelView;
    public WheelView provinceWheel,cityWheel,districtWheel;
    public List<ProvinceBean> provinces = null;
    public OnAddressSelectedListener listener = null;
    public AddressPickerDialog(Context context) {
        super(context, R.style.selector_dialog);

        setContentView(R.layout.layout_dg_wheel_address);
        setStatusBarColor(R.color.day_colorPrimaryDarkDim);

        loadProvinces(context);
        initWheels(context);
    }

    /**
     * Maps each city name to its own list of area names, in JSON order. Keys are city names only,
     * so when two provinces hold a city with the same name, the later province's areas replace the
     * earlier ones.
     */
    public final HashMap<String, List<String>> buildAreaMap() {
        HashMap<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < provinces.size(); i++) {
            for (int j = 0; j < provinces.get(i).getCity().size(); j++){
                List<String> areas = new ArrayList<>();
                for (int k= 0;k < provinces.get(i).getCity().get(j).getArea().size();k++){
                    areas.add(provinces.get(i).getCity().get(j).getArea().get(k));
                }
                map.put(provinces.get(i).getCity().get(j).getName(),areas);
            }
        }
        return map;
    }

    /**
     * Province names are kept in list order, so a position on the province wheel is also an index
     * into provinces.
     */
    public final List buildProvinceNames() {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            ret.add(provinces.get(i).getName());
        }
        return ret;
    }

    /**
     * Maps each province name to its city names in JSON order, so a city's index in that list
     * matches a position on the city wheel.
     */
    public final HashMap<String, List<String>> buildCityMap() {
        HashMap<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < provinces.size(); i++) {
            List<String> cities = new ArrayList<>();
            for (int j = 0; j < provinces.get(i).getCity().size(); j++){
                cities.add(provinces.get(i).getCity().get(j).getName());
            }
            map.put(provinces.get(i).getName(), cities);
        }
        return map;
    }

    public final void loadProvinces(Context context) {
        try {
            // Reads the whole asset line by line and joins the lines without separators, which is
            // fine for JSON because line breaks there are only whitespace. On an IOException the
            // trace is printed and provinces keeps its earlier value.
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("province.json"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine())!= null){
                result +=line;
            }
            Type listType = new TypeToken<List<ProvinceBean>>() {}.getType();
            provinces= new Gson().fromJson(result,listType);

            inputReader.close();
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void initWheels(Context context) {
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.textSize = 13;//字体大小px
        style.selectedTextSize = 13;//字体大小px
        provinceWheel = (WheelView) findViewById(R.id.main_wheelview);
        provinceWheel.setWheelAdapter(new WheelAdapter<>(context));
        provinceWheel.setSkin(WheelView.Skin.Holo); //common Holo
        provinceWheel.setWheelData(buildProvinceNames());
        provinceWheel.setStyle(style);

        cityWheel = (WheelView) findViewById(R.id.sub_wheelview);
        cityWheel.setWheelAdapter(new WheelAdapter<>(context));
        cityWheel.setSkin(WheelView.Skin.Holo); //common Holo
        // Starts the city wheel on the cities of the province at the current selection; with
        // selection 0 that is the first province's city list.
        cityWheel.setWheelData(buildCityMap().get(buildProvinceNames().get(provinceWheel.getSelection())));//初始化显示
        cityWheel.setStyle(style);
        provinceWheel.join(cityWheel);//建立关联
        provinceWheel.joinData(buildCityMap());//数据同步引用


        districtWheel = (WheelView) findViewById(R.id.child_wheelview);
        districtWheel.setWheelAdapter(new WheelAdapter<>(context));
        districtWheel.setSkin(WheelView.Skin.Holo); //common Holo
        // Chains the lookups: the province name at the province selection, then that province's
        // city at the city selection, then that city's area list. With selections 0 and 0 this
        // gives the areas of the first city of the first province.
        districtWheel.setWheelData(buildAreaMap().get(buildCityMap().get(buildProvinceNames().get(provinceWheel.getSelection())).get(cityWheel.getSelection())));//初始化显示
        districtWheel.setStyle(style);
        cityWheel.join(districtWheel);//建立关联
        cityWheel.joinData(buildAreaMap());//数据同步引用



        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Colors the status bar only on API 21 and later; any exception is printed and the default
     * color stays.
     */
    public final void setStatusBarColor(int colorId) {
        //设置状态栏颜色
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getContext().getResources().getColor(colorId));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.confirm:
                // Resolves each name from the wheel's getCurrentPosition through the same chain as
                // the first fill. With positions 1, 0 and 2 it passes province 1, that province's
                // city 0 and area 2 of that city, then dismisses.
                listener.onAddressSelected(String.valueOf(buildProvinceNames().get(provinceWheel.getCurrentPosition())),
                        buildCityMap().get(buildProvinceNames().get(provinceWheel.getCurrentPosition())).get(cityWheel.getCurrentPosition()),
                        buildAreaMap().get(buildCityMap().get(buildProvinceNames().get(provinceWheel.getCurrentPosition())).get(cityWheel.getCurrentPosition())).get(districtWheel.getCurrentPosition()));
                this.dismiss();
                break;
        }
    }

    public interface OnAddressSelectedListener {
        public void onAddressSelected(String province, String city, String district);
    }
}
