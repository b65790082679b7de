/*
 * Tracks the device position from the GPS provider and keeps the latest fix as strings:
 * coordinates as "latitude,longitude", plus separate latitude and longitude. The constructor
 * starts locating at once. If GPS is off, it shows a toast, opens the location settings screen for
 * a result and registers nothing. Otherwise it seeds the fields from a last known location, adds a
 * GpsStatus listener and asks for GPS updates every 1000 ms or 1 m of movement. Every fix passes
 * through updateLocation, and a disabled or temporarily unavailable provider clears only
 * coordinates. stopLocating removes both listeners.
 */
package com.dalvario.zhaogongzuowang.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

/**
 * GPS定位
 *
 */
public class GpsLocator {

    /**
     * 系统定位服务
     */
    private LocationManager locationManager;

    /**
     * context supplies the LocationManager and the toast; activity is needed only to launch the
     * settings screen for a result.
     */
    Context context;
    Activity activity;

    /**
     * 坐标
     */
    String coordinates = "";
    /**
     * Both keep the last non-null fix; unlike coordinates, nothing here resets them when the
     * location is lost.
     */
    String longitude = "";
    String latitude = "";

    /**
     * 设置坐标
     *
     * @param l
     */
    public void setCoordinates(String l) {
        coordinates = l;
    }

    public void setLongitude(String l) {
        longitude = l;
    }

    public void setLatitude(String l) {
        latitude = l;
    }

    /**
     * 开始定位
     *
     * @param context
     */
    public GpsLocator(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Locating starts inside the constructor, so context and activity must be assigned first,
        // as above.
        startLocating();
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // Any exception, such as a SecurityException when location permission is missing, ends
        // startup silently, leaving coordinates empty and possibly no listeners registered.
        try {
            locationManager = ((LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE));
            // 判断GPS是否正常启动
            if (!locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(context, "请开启GPS导航...", Toast.LENGTH_SHORT)
                        .show();
                // 返回开启GPS导航设置界面
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Returns before any listener is registered, so this instance receives no updates
                // or onProviderEnabled calls after the user switches GPS on in settings.
                activity.startActivityForResult(intent, 0);
                return;
            }
            // The provider chosen here only supplies the cached starting fix and may differ from
            // GPS; the live updates below always use GPS_PROVIDER.
            String locationProvider = locationManager.getBestProvider(createCriteria(), true);
            // 获取最后已知位置
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // A null cached location clears coordinates rather than leaving them stale.
            updateLocation(location);
            // Registered before the updates request; stopLocating removes it together with
            // locationListener.
            locationManager.addGpsStatusListener(gpsStatusListener);

            // 设置监听器，自动更新的最小时间为间隔N秒(1000为1秒)或最小位移变化超过N米
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 1,
                    locationListener);
        } catch (Exception e) {
        }
    }

    /**
     * 停止定位
     */
    public void stopLocating() {
        // As in startLocating, any exception is swallowed: the GpsStatus calls throw where the
        // platform no longer supports them.
        try {
            // Null when startup threw before the LocationManager was obtained.
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 位置监听
     */
    private LocationListener locationListener = new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        public void onLocationChanged(Location location) {
            // Fields are updated before logging, so the new values are in place even if logging
            // fails.
            updateLocation(location);
            Log.i("GpsActivity", "时间：" + location.getTime());
            Log.i("GpsActivity", "经度：" + location.getLongitude());
            Log.i("GpsActivity", "纬度：" + location.getLatitude());
            Log.i("GpsActivity", "海拔：" + location.getAltitude());
        }

        /**
         * GPS状态变化时触发
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only TEMPORARILY_UNAVAILABLE changes state; AVAILABLE and OUT_OF_SERVICE only log,
            // so OUT_OF_SERVICE keeps the last coordinates.
            switch (status) {
                // GPS状态为可见时
                case LocationProvider.AVAILABLE:
                    Log.i("GpsActivity", "当前GPS状态为可见状态");
                    break;
                // GPS状态为服务区外时
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i("GpsActivity", "当前GPS状态为服务区外状态");
                    break;
                // GPS状态为暂停服务时
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i("GpsActivity", "当前GPS状态为暂停服务状态");
                    // Clears only the combined string; latitude and longitude keep their last
                    // values.
                    setCoordinates("");
                    break;
            }
        }

        /**
         * GPS开启时触发
         */
        public void onProviderEnabled(String provider) {
            // Reads the re-enabled provider's cached fix, which may be null and then clears
            // coordinates through updateLocation.
            Location location = locationManager
                    .getLastKnownLocation(provider);
            updateLocation(location);
        }

        /**
         * GPS禁用时触发
         */
        public void onProviderDisabled(String provider) {
            // Passing null takes updateLocation's clearing branch.
            updateLocation(null);
        }

    };

    /**
     * Only logs events; the satellite branch counts satellites in a fresh status snapshot and
     * prints the count to standard output without storing it.
     */
    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // 定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i("GpsActivity", "定位启动");
                    break;
                // 定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i("GpsActivity", "定位结束");
                    break;
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i("GpsActivity", "第一次定位");
                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.i("GpsActivity", "卫星状态改变");
                    // 获取当前状态
                    GpsStatus gpsStatus = locationManager
                            .getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus
                            .getSatellites().iterator();
                    // Counts by advancing the iterator, since the satellite collection is only
                    // reachable as an Iterable here.
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }
                    System.out.println("搜索到：" + count + "颗卫星");
                    break;
            }
        }
    };

    /**
     * 更新位置信息
     *
     * @param location
     */
    private void updateLocation(Location location) {
        // Latitude comes first in the combined string: a fix at latitude 39.9 and longitude 116.4
        // gives "39.9,116.4".
        if (location != null) {
            setCoordinates(String.valueOf(location.getLatitude())
                    + ","
                    + String.valueOf(location.getLongitude()));

            setLatitude(String.valueOf(location.getLatitude()));
            setLongitude(String.valueOf(location.getLongitude()));

        } else {
            // Only coordinates is cleared; latitude and longitude still hold the previous fix.
            setCoordinates("");
        }
    }

    /**
     * 定位条件
     */
    private Criteria createCriteria() {
        // Used only by getBestProvider to pick the provider for the cached starting location; fine
        // accuracy with low power and no cost, speed, bearing or altitude needs.
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

}
