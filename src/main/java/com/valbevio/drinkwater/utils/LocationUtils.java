/*
 * Looks up the device's last known location. location() returns null without the fine-location
 * permission. Otherwise it registers a GPS status listener, requests updates from the network
 * provider if it is enabled or else from GPS, and returns that provider's last known fix. When no
 * fix is available, it asks WeathUtils for data if a city was stored earlier, and returns null.
 * locationListener unregisters itself through the static mContext, which location() sets before
 * any request.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.valbevio.drinkwater.database.DataShare;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Last context passed to location(); locationListener reads it because it has no context of
     * its own.
     */
    public static Context mContext;

    public static Location location(Context context) {
        mContext = context;
        //定位：天气
        Criteria ct = new Criteria();
        //获得最佳精度
        ct.setAccuracy(1); //Criteria.ACCURACY_FINE
        //是否需要得到海拔
        ct.setAltitudeRequired(false);
        //是否要求方向
        ct.setBearingRequired(false);
        //是否允许付费
        ct.setCostAllowed(true);
        //设置电池消耗的需求
        ct.setPowerRequirement(Criteria.POWER_LOW);

        // Only the fine-location permission is checked; without it nothing is registered and null
        // is returned.
        if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            //更新位置
            String serviceString = Context.LOCATION_SERVICE;// 获取地理位置管理器
            final LocationManager mLocationManager = (LocationManager) mContext.getSystemService(serviceString);
            // Removing before adding keeps the one static listener from being registered twice on
            // repeated calls.
            mLocationManager.removeGpsStatusListener(gpsStatusListener);
            mLocationManager.addGpsStatusListener(gpsStatusListener);
            Location location;
            Location location2 = null;
            // The network provider wins whenever it is enabled; GPS is used only when network
            // location is off.
            if (netWorkIsOpen(mLocationManager)) {// 判断网络定位是否开启
                // Requests updates with a 2000 ms minimum interval and a 60000000 m minimum
                // distance; the returned value still comes from getLastKnownLocation, which can be
                // null.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 60000000, locationListener);
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (gpsIsOpen(mLocationManager)) {//  GPS定位是否开启
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 60000000, locationListener);
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else {
                location = null;
                location2 = null;
            }

            // With no fix, this falls back to weather data for the stored city, if any, and
            // returns null; otherwise it returns the non-null fix, or the newer one by getTime
            // when both are set.
            if (location == null && location2 == null) {
                //如果上一次定位有了具体城市也能请求天气
                if (!TextUtils.isEmpty(DataShare.getStringValue("city"))) {
                    WeathUtils.getData(mContext);
                }
                return null;
            } else if (location != null && location2 != null) {
                if (location.getTime() < location2.getTime()) {
                    return location2;
                }
                return location;
            } else {
                if (location == null) {
                    return location2;
                }
                return location;
            }
        }
    }


    /**
     * 判断Gps是否可用
     *
     * @param locationManager 位置管理
     */
    private static boolean gpsIsOpen(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断定位是否可用
     *
     * @param locationManager 位置管理
     */
    private static boolean netWorkIsOpen(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Set by the first location delivered to locationListener and never cleared, so only that
     * first fix gets the second log line.
     */
    private static boolean bCallback = false;
    /**
     * Receives GPS status events but takes no action for any of them.
     */
    private static final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    break;
            }
        }
    };
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            Log.e("location",location.toString()+"....");
            if(bCallback)
                return;
            bCallback = true;
            if (location != null) {
                Log.e("location",location.toString());
            }
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Reverse-geocodes a fix to at most one Address in the default locale; returns null for a null
     * location or when Geocoder throws.
     */
    private List<Address> getAddress(Context context, Location location) {
        List<Address> result = null;
        try {
            if (location != null) {
                Geocoder gc = new Geocoder(context, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
