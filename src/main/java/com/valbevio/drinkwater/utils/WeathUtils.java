/*
 * Fetches weather for the city string saved under "city" in DataShare. getData finds city entries
 * whose city_name occurs in that string. On the first call it downloads the city list on a
 * background thread and caches it in mCityList. For each match it calls getWeather, which requests
 * that city's forecast on its own thread and copies several fields into the shared mCurModel. init
 * separately parses the bundled city_code.txt on a background thread and only logs its entry
 * count. Both static fields are written from worker threads, so callers may see the previous value
 * until a request finishes.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.http.HttpRespons;
import com.valbevio.drinkwater.model.WeathJsonModel;
import com.valbevio.drinkwater.model.WeathModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeathUtils {

    /**
     * getWeather assigns fields on this object but never creates it, so it must be non-null first;
     * otherwise the write throws and is only logged.
     */
    public static WeathModel mCurModel;
    /**
     * Stays null or empty until the first download in getData succeeds; later calls reuse it
     * without another request.
     */
    public static List<WeathJsonModel> mCityList;

    public static void init(Context context) {

        new Thread(() -> {
            try {
                String jsonPath = "city_code.txt";
                //先创建一个AssetManager对象
                AssetManager assetManager = context.getAssets();
                //使用AssetManager对象打开制定目录下的文件,返回的是一个InputStream(字节流)
                try (InputStream inputStream = assetManager.open(jsonPath);
                     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                String readLine = null;
                String json = "";
                // Lines are appended with no separator, so the JSON is rebuilt as a single line.
                while ((readLine = bufferedReader.readLine()) != null) {
                    json += readLine;
                }
                // The parsed list is local and only its size is printed; it is not stored in
                // mCityList.
                List<WeathJsonModel> drinkEntryJsonList = (List<WeathJsonModel>) new Gson().fromJson(json, new TypeToken<List<WeathJsonModel>>() {
                }.getType());
                System.out.println("WeathUtils == " + drinkEntryJsonList.size());
                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("WeathUtils == " + e.getMessage() + "  " + e.getCause());
            }

        }).start();
    }

    /**
     * Generic Gson helper; callers must cast the returned Object to the class they passed.
     */
    public static Object JSONToObject(String json, Class c) {
        Gson gson = new Gson();
        return gson.fromJson(json, c);
    }

    public static void getData(Context cxt) {
        String city = DataShare.getStringValue("city");
        // With no saved city, no request is made and nothing changes.
        if (TextUtils.isEmpty(city)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // An empty cached list counts the same as none, so it is downloaded again.
        if (mCityList == null || mCityList.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        HttpRequester httpRequester = new HttpRequester();
                        String url = "http://cdn.sojson.com/_city.json";
                        HttpRespons httpRespons = httpRequester.sendGet(url, params, null);
                        Gson gson = new Gson();
                        String jsonData = httpRespons.content;
                        System.out.println("WeathUtils == " + jsonData.length());
                        mCityList = gson.fromJson(jsonData, new TypeToken<List<WeathJsonModel>>() {
                        }.getType());


                        System.out.println("WeathUtils == " + mCityList.size());
                        for (WeathJsonModel model : mCityList) {
                            // Matching is by substring: a saved city "Chengdu Shi" matches the
                            // entry "Chengdu". Every matching entry starts its own getWeather
                            // request.
                            if (city.contains(model.city_name)) {
                                getWeather(cxt, model.city_code);
                            }
                        }

                    } catch (Exception e) {
                        Log.i("", "sp checkConfig exception = " + e.getMessage() + "  " + e.getCause());
                        e.printStackTrace();
                    }


                }
            }).start();
        } else {
            for (WeathJsonModel model : mCityList) {
                if (city.contains(model.city_name)) {
                    getWeather(cxt, model.city_code);

                }
            }
        }


    }

    public static void getWeather(Context context, String cityCode) {
        Map<String, String> params = new HashMap<String, String>();
        // cityCode is appended to the path unchanged.
        String url = "http://t.weather.sojson.com/api/weather/city/" + cityCode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequester httpRequester = new HttpRequester();
                    HttpRespons httpRespons = httpRequester.sendGet(url, params, null);
                    Gson gson = new Gson();
                    String jsonData = httpRespons.content;
                    // Expects a "data" object that holds a "forecast" array and string fields; a
                    // missing key throws JSONException, which is caught below.
                    JSONObject object = new JSONObject(jsonData);
                    JSONObject dataObject = object.getJSONObject("data");
                    List<WeathModel> WeathModels = gson.fromJson(dataObject.getJSONArray("forecast").toString(), new TypeToken<List<WeathModel>>() {
                    }.getType());
                    // An empty forecast array makes get(0) throw before any mCurModel field is
                    // written, so the old values stay.
                    WeathModel model = WeathModels.get(0);
                    // The fields are overwritten one by one on the shared model, not swapped in as
                    // a new object.
                    mCurModel.shidu = dataObject.getString("shidu");
                    mCurModel.pm25 = dataObject.getString("pm25");
                    mCurModel.quality = dataObject.getString("quality");
                    mCurModel.wendu = dataObject.getString("wendu");
                    mCurModel.ganmao = dataObject.getString("ganmao");
                    Log.i("", "getWeather WeathModel size = " + model.toString());
                } catch (Exception e) {
                    Log.i("", "getWeather exception = " + e.getMessage() + "  " + e.getCause());
                    e.printStackTrace();
                }


            }
        }).start();
    }


}
