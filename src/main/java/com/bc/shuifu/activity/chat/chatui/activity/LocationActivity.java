package com.bc.shuifu.activity.chat.chatui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.StringUtil;

/**
 * @function 位置：显示 lat、lng、address 给出的地点，可在地图应用中打开；带 pick 时用设备最近一次的位置，
 * 地址由用户确认或输入后返回 latitude、longitude、address
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

    private double latitude;
    private double longitude;
    private boolean pick;
    private EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // The pick flag also decides whether the top bar gets a send label at all.
        pick = getIntent().getBooleanExtra("pick", false);
        initTopBar(getString(R.string.chatui_location_title),
                pick ? getString(R.string.chatui_location_send) : null, true, false);
        TextView tvAddress = (TextView) findViewById(R.id.tvLocationAddress);
        etAddress = (EditText) findViewById(R.id.etLocationAddress);
        TextView tvCoordinates = (TextView) findViewById(R.id.tvLocationCoordinates);
        findViewById(R.id.tvOpenMap).setOnClickListener(this);

        if (pick) {
            Location location = lastKnownLocation();
            // With no fix from any provider, the screen prompts and closes without setting a
            // result, so the caller receives RESULT_CANCELED.
            if (location == null) {
                BaseApplication.showPormpt(getString(R.string.chatui_location_unknown));
                finish();
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            tvAddress.setText(R.string.chatui_location_my);
            etAddress.setVisibility(View.VISIBLE);
            // The right button is only listened to in pick mode, so onClick's tvRight branch runs
            // only there.
            tvRight.setOnClickListener(this);
        } else {
            Bundle extras = getIntent().getExtras();
            // Missing or unparseable extras leave the coordinate at 0.
            latitude = toDouble(extras == null ? null : extras.get("lat"));
            longitude = toDouble(extras == null ? null : extras.get("lng"));
            tvAddress.setText(getIntent().getStringExtra("address"));
        }
        tvCoordinates.setText(getString(R.string.chatui_location_coordinates, latitude, longitude));
    }

    /** 调用方放的是 Double、double 或文字 */
    private static double toDouble(Object value) {
        // Examples: a Double 31.2 takes the Number branch; the text "121.5" is parsed to 121.5;
        // the text "abc" and null both give 0.
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 各定位来源中最近的一次位置，没有或没有权限时为 null */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        // Only enabled providers are asked, and the fix with the latest time wins. If fixes come
        // with times 1000 and 2000, the second is kept; on a tie, the first one stays.
        for (String provider : manager.getProviders(true)) {
            // A permission failure on one provider is skipped so the remaining providers are still
            // tried.
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // 没有定位权限
            }
        }
        return best;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRight) {
            String address = StringUtil.getTextViewString(etAddress);
            // An empty address blocks the result, so a returned address is never empty.
            if (StringUtil.isEmpty(address)) {
                BaseApplication.showPormpt(getString(R.string.chatui_location_address_hint));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("latitude", latitude)
                    .putExtra("longitude", longitude).putExtra("address", address));
            finish();
        } else if (v.getId() == R.id.tvOpenMap) {
            // The map label is the typed text in pick mode and the passed address in view mode.
            String label = pick ? StringUtil.getTextViewString(etAddress)
                    : getIntent().getStringExtra("address");
            // For 31.2, 121.5 and the label "Park", this builds geo:31.2,121.5?q=31.2,121.5(Park).
            // The label is URI-encoded, and the parentheses are dropped when there is no label.
            Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + ","
                    + longitude + (StringUtil.isEmpty(label) ? "" : "(" + Uri.encode(label) + ")"));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                BaseApplication.showPormpt(getString(R.string.chatui_location_no_map));
            }
        }
    }
}
