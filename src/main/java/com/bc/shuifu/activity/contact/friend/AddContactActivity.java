/*
 * Entry screen for finding new contacts by keyword and region search, QR scan, phone contacts or
 * business-card search, where each click starts another activity. onCreate loads the province tree
 * into list, which feeds the region wheel. The wheel's callback stores the three region ids and
 * the wheel positions, so opening the wheel again starts at the last choice. checkInput joins the
 * keyword with the region ids and opens SearchListActivity, but only when there is a keyword or a
 * province.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.AddFirmActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Province;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GetProvinceUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.wheelView.LocationNoLimitedWheel;
import com.bc.shuifu.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llSearch, llScan;

    private LinearLayout llProvince;// 地区的布局名称

    private TextView tvProvince;

    private Member member = null;

    private LinearLayout llMobile;// 从手机添加好友的布局名称

    // --------------------------------地址选择器-----------------
    private Integer provinceId, cityId, locationDistrictId;

    private List<Province> list = new ArrayList<>();

    // 选择后储存的的position
    private int provincePosition = 0, cityPosition = 0, districtPosition = 0;

    private EditText etKeywords;

    private TextView tvSearch;

    // 查询的布局名称
    private LinearLayout llSearchFirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        initView();

        // Province data is loaded once here and used each time the wheel opens.
        list = new GetProvinceUtils().getList(mContext);
        member = getMemberObject();
    }

    private void initView() {
        initTopBar(getString(R.string.title_add_contact), null, true, false);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        llMobile = (LinearLayout) findViewById(R.id.llMobile);

        llScan = (LinearLayout) findViewById(R.id.llScan);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        llSearchFirm = (LinearLayout) findViewById(R.id.llSearchFirm);

        llProvince = (LinearLayout) findViewById(R.id.llProvince);
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        etKeywords = (EditText) findViewById(R.id.etKeywords);

        llMobile.setOnClickListener(this);
        llProvince.setOnClickListener(this);
        llScan.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        llSearchFirm.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.llProvince:// 选择地址
                // The keyboard is hidden before the wheel popup opens over the screen.
                hideInput();
                LocationNoLimitedWheel locationWheel =
                        new LocationNoLimitedWheel(mContext, list, provincePosition,
                                cityPosition, districtPosition,
                                new LocationNoLimitedWheel.LocationResultListener() {
                                    @Override
                                    public void onClick(LocationNoLimitedWheel.Click click) {
                                        provinceId = click.getProvinceId();
                                        cityId = click.getCityId();
                                        locationDistrictId = click.getLocationDistrictId();
                                        if (cityId == -99) {
                                            cityId = null;
                                        }

                                        if (provinceId == -99) {
                                            provinceId = null;
                                        }

                                        if (locationDistrictId == -99) {
                                            locationDistrictId = null;
                                        }

                                        // The label joins the three names with tabs and removes
                                        // the no-limit text; a province whose city and district
                                        // are both unlimited shows its name followed by two tabs.
                                        tvProvince.setText((click.getProvince() + "\t" + click
                                                .getCity() + "\t" + click.getLocationDistrict())
                                                .replace(getString(R.string.common_no_limited), "")
                                        );
                                        // Positions are saved with the ids so the next wheel opens
                                        // on this choice.
                                        provincePosition = click.getProvincePosition();
                                        cityPosition = click.getCityPosition();
                                        districtPosition = click.getLocationPosition();
                                    }
                                });
                locationWheel.showAtLocation(tvProvince, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.tvSearch:// 检查输入以及调整到查询的界面
                checkInput();
                break;
            case R.id.llScan:// 直接扫码
                intent = new Intent(mContext, CaptureActivity.class);
                intent.putExtra("tag", "ADD_CONTACT");
                startActivity(intent);
                break;
            case R.id.llMobile:// 从手机通讯录添加好友
                CommonMethod.startCommonActivity(mContext, PhoneContactActivity.class);
                break;
            case R.id.llSearchFirm:// 查询名片
                intent = new Intent(mContext, AddFirmActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 检查输入是否为空，以及是否需要调整至查询界面
     */
    private void checkInput() {
        String keyWords = StringUtil.getTextViewString(etKeywords);
        String location = StringUtil.getTextViewString(tvProvince);

        // An empty keyword becomes null; otherwise every space is removed, so "water pump" is sent
        // as "waterpump".
        if (StringUtil.isEmpty(keyWords)) {
            keyWords = null;
        } else {
            keyWords = keyWords.replace(" ", "");
        }

        // An empty region label clears all three ids, so no region id is sent with an empty label.
        if (StringUtil.isEmpty(location)) {
            provinceId = null;
            cityId = null;
            locationDistrictId = null;
        }

        // Only the keyword and the province are checked, and at least one is needed; otherwise a
        // prompt is shown and nothing starts.
        if (keyWords == null && provinceId == null) {
            BaseApplication.showPormpt(getString(R.string.toast_search));
        } else {
            Intent intent = new Intent(mContext, SearchListActivity.class);
            intent.putExtra("keyWords", keyWords);
            // Ids are sent as strings by concatenation, so provinceId 12 becomes "12" and a null
            // id becomes the text "null".
            intent.putExtra("provinceId", "" + provinceId);
            intent.putExtra("cityId", "" + cityId);
            intent.putExtra("locationDistrictId", "" + locationDistrictId);
            startActivity(intent);
        }
    }
}
