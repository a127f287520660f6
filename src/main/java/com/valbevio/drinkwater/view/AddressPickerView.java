package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / area picker over assets/addr.json ([{name, city: [{name, area: [..]}]}]):
 * three wheels, each following the one before it, and a confirm that reports the joined address
 * and its three parts.
 */
public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String province, String city, String area);
    }

    private OnAddressPickerSureListener mListener;
    private JSONArray mProvinces = new JSONArray();
    private List<String> mProvinceNames = new ArrayList<>();
    private List<String> mCityNames = new ArrayList<>();
    private List<String> mAreaNames = new ArrayList<>();
    private WheelPicker mProvinceWheel;
    private WheelPicker mCityWheel;
    private WheelPicker mAreaWheel;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextSize(16);
        sure.setTextColor(Color.rgb(0x21, 0x96, 0xF3));
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        sure.setPadding(padding, padding, padding, padding);
        LayoutParams sureParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sureParams.gravity = Gravity.END;
        addView(sure, sureParams);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        mProvinceWheel = new WheelPicker(context);
        mCityWheel = new WheelPicker(context);
        mAreaWheel = new WheelPicker(context);
        wheels.addView(mProvinceWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        wheels.addView(mCityWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        wheels.addView(mAreaWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        loadData(context);
        mProvinceWheel.setOnWheelChangeListener(new WheelListener() {
            @Override
            public void onWheelSelected(int position) {
                showCities(position);
            }
        });
        mCityWheel.setOnWheelChangeListener(new WheelListener() {
            @Override
            public void onWheelSelected(int position) {
                showAreas(mProvinceWheel.getCurrentItemPosition(), position);
            }
        });
        mProvinceWheel.setData(mProvinceNames);
        showCities(0);

        sure.setOnClickListener(v -> {
            if (mListener == null || mProvinceNames.isEmpty()) {
                return;
            }
            String province = mProvinceNames.get(mProvinceWheel.getCurrentItemPosition());
            String city = mCityNames.isEmpty() ? "" : mCityNames.get(mCityWheel.getCurrentItemPosition());
            String area = mAreaNames.isEmpty() ? "" : mAreaNames.get(mAreaWheel.getCurrentItemPosition());
            mListener.onSureClick(province + city + area, province, city, area);
        });
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mListener = listener;
    }

    private void loadData(Context context) {
        StringBuilder buffer = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("addr.json"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            mProvinces = new JSONArray(buffer.toString());
            for (int i = 0; i < mProvinces.length(); i++) {
                mProvinceNames.add(mProvinces.getJSONObject(i).getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCities(int province) {
        mCityNames = new ArrayList<>();
        try {
            JSONArray cities = mProvinces.getJSONObject(province).getJSONArray("city");
            for (int i = 0; i < cities.length(); i++) {
                mCityNames.add(cities.getJSONObject(i).getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCityWheel.setData(mCityNames);
        mCityWheel.setSelectedItemPosition(0);
        showAreas(province, 0);
    }

    private void showAreas(int province, int city) {
        mAreaNames = new ArrayList<>();
        try {
            JSONObject c = mProvinces.getJSONObject(province).getJSONArray("city").getJSONObject(city);
            JSONArray areas = c.getJSONArray("area");
            for (int i = 0; i < areas.length(); i++) {
                mAreaNames.add(areas.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAreaWheel.setData(mAreaNames);
        mAreaWheel.setSelectedItemPosition(0);
    }

    private abstract static class WheelListener implements WheelPicker.OnWheelChangeListener {
        @Override
        public void onWheelScrolled(int offset) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }
}
