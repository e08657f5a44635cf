/*
 * Lets the user pick a location for a water wall or an activity. onCreate calls locate, which
 * checks the location permission (requesting it if needed and retrying from
 * onRequestPermissionsResult), then uses the newest last known fix from the enabled providers or
 * asks each of them for one update. onLocationChanged stores the fix, shows its coordinates and
 * fills an empty address box from the Geocoder. The confirm button needs both a fix and an
 * address, and onDestroy removes the listener.
 */
package com.bc.shuifu.activity.discover.content;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.StringUtil;

import java.util.List;
import java.util.Locale;

/**
 * 选择水墙或活动的所在位置：取手机最近一次的定位，地址由用户确认或输入。
 * 确定时返回 "finalLat"、"finalLong"（double）和 "finalAddress"；"不显示位置"返回不带这些值的结果。
 */
public class LocationAddressActivity extends BaseActivity implements View.OnClickListener, LocationListener {
    /**
     * Request code that onRequestPermissionsResult checks before retrying locate.
     */
    private static final int REQUEST_LOCATION = 1;
    private TextView tvLocCoords;
    private EditText etLocAddress;
    private LocationManager locationManager;
    /**
     * The latest fix. It stays null until onLocationChanged runs, and confirm is refused while it
     * is null.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disc_location_address);
        initTopBar(getString(R.string.disc_loc_title), getString(R.string.disc_loc_sure), true, false);
        // tvRight is the top bar's right-hand text set up by initTopBar, used here as the confirm
        // button.
        tvRight.setOnClickListener(this);
        tvLocCoords = (TextView) findViewById(R.id.tvLocCoords);
        etLocAddress = (EditText) findViewById(R.id.etLocAddress);
        findViewById(R.id.tvLocNone).setOnClickListener(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locate();
    }

    /**
     * 取各定位源最近一次的位置中最新的一个；没有时请求一次新的定位。
     */
    private void locate() {
        // The permission request is made only when neither fine nor coarse location is granted;
        // either one is enough to continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        try {
            Location best = null;
            // Only enabled providers are asked, and the fix with the latest time wins. Example:
            // network at 10:00 beats gps at 09:58.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                // Reusing the listener callback means a cached fix is shown and geocoded exactly
                // like a live one.
                onLocationChanged(best);
            } else {
                tvLocCoords.setText(getString(R.string.disc_loc_unknown));
                for (String provider : locationManager.getProviders(true)) {
                    // Each enabled provider is asked once, and every answer goes through
                    // onLocationChanged, so a later answer overwrites location. A null looper
                    // means callbacks arrive on the calling thread's looper.
                    locationManager.requestSingleUpdate(provider, this, null);
                }
            }
        } catch (SecurityException e) {
            // The permission can be revoked between the check and the calls above, which throws
            // this exception.
            tvLocCoords.setText(getString(R.string.disc_loc_unknown));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Any single granted result is enough to retry. An empty result array, as when the
            // prompt is cancelled, falls through to the unknown text.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    locate();
                    return;
                }
            }
            tvLocCoords.setText(getString(R.string.disc_loc_unknown));
        }
    }

    /**
     * 显示得到的坐标；地址框为空时填入由坐标反查到的地址（有地理编码服务时）。
     */
    @Override
    public void onLocationChanged(Location loc) {
        location = loc;
        tvLocCoords.setText(String.format(getString(R.string.disc_loc_coords), loc.getLatitude(), loc.getLongitude()));
        // The address is filled only while the box is empty, so a typed address, or one filled by
        // an earlier fix, is never overwritten.
        if (StringUtil.isEmpty(StringUtil.getTextViewString(etLocAddress)) && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address address = list.get(0);
                    StringBuilder text = new StringBuilder();
                    // Address lines are joined with no separator. A result with no lines reports a
                    // maximum index of -1, so the loop is skipped and the box gets an empty
                    // string.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        text.append(address.getAddressLine(i));
                    }
                    etLocAddress.setText(text.toString());
                }
            } catch (Exception e) {
                // 没有地理编码结果时由用户自己输入地址
            }
        }
    }

    /**
     * The LocationListener interface requires these callbacks; this screen needs only
     * onLocationChanged.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                // The address is trimmed only when it is put into the result below.
                String address = StringUtil.getTextViewString(etLocAddress);
                if (location == null) {
                    BaseApplication.showPormpt(getString(R.string.disc_loc_unknown));
                } else if (StringUtil.isEmpty(address)) {
                    BaseApplication.showPormpt(getString(R.string.disc_loc_need_address));
                } else {
                    Intent data = new Intent();
                    // The coordinates are stored as double extras, which callers read back with
                    // the same keys.
                    data.putExtra("finalLat", location.getLatitude());
                    data.putExtra("finalLong", location.getLongitude());
                    data.putExtra("finalAddress", address.trim());
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.tvLocNone:
                // 调用方直接读 getExtras()，所以带上一个空地址，坐标缺省为 0 即表示不显示位置
                setResult(RESULT_OK, new Intent().putExtra("finalAddress", (String) null));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // removeUpdates also cancels single-update requests that are still pending, so no
            // location callback reaches a destroyed activity.
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
            // 没有定位权限时不曾注册
        }
    }
}
