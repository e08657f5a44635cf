/*
 * Collects firm search criteria: a keyword and an optional province, city and district picked on a
 * location wheel. It then starts SearchFirmActivity with them. The province data is loaded once in
 * onCreate and handed to each new wheel, along with the last picked positions so the wheel reopens
 * on the previous choice. Picked ids are kept in fields, with -99 turned into null. checkInput
 * clears them when the location text is empty and requires a keyword or a province before sending
 * everything as extras.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Province;
import com.bc.shuifu.utils.GetProvinceUtils;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.wheelView.LocationNoLimitedWheel;

import java.util.ArrayList;
import java.util.List;

//查找商家页面
public class AddFirmActivity extends BaseActivity implements View.OnClickListener {

    private EditText etKeywords;
    private TextView tvProvince;
    private LinearLayout llProvince;
    private TextView tvSearch;

    private List<Province> list = new ArrayList<Province>();

    /**
     * A null id means that location level is not used as a filter.
     */
    private Integer cityId;
    private Integer locationDistrictId;   //地区
    private Integer provinceId;

    /**
     * Wheel indexes of the last choice; 0 is used before anything has been picked.
     */
    private int provincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;

    private Member member;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_firm);
        initView();


        GetProvinceUtils getProvince = new GetProvinceUtils();

        list = getProvince.getList(mContext);

        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
    }


    private void initView() {
        initTopBar(getString(R.string.firm_search_name), null, true, false);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        llProvince = (LinearLayout) findViewById(R.id.llProvince);
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        etKeywords = (EditText) findViewById(R.id.etKeywords);

        llProvince.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llProvince:
                hideInput();
                LocationNoLimitedWheel locationWheel = new LocationNoLimitedWheel(mContext, list, provincePosition, cityPosition, districtPosition, new LocationNoLimitedWheel.LocationResultListener() {
                    @Override
                    public void onClick(LocationNoLimitedWheel.Click click) {
                        provinceId = click.getProvinceId();
                        cityId = click.getCityId();
                        locationDistrictId = click.getLocationDistrictId();

                        // The wheel's -99 for a level is mapped to null, so checkInput and the
                        // extras treat that level as not selected.
                        if (cityId == -99) {
                            cityId = null;
                        }
                        if (provinceId == -99) {
                            provinceId = null;
                        }

                        if (locationDistrictId == -99) {
                            locationDistrictId = null;
                        }
                        // The three names are joined with tabs, and every occurrence of the
                        // common_no_limited text is removed. Unselected levels therefore add
                        // nothing to the label.
                        tvProvince.setText((click.getProvince() + "\t" + click.getCity() + "\t" + click.getLocationDistrict())
                                .replace(getString(R.string.common_no_limited), ""));

                        //记录选中的位置，下次打开时恢复
                        provincePosition = click.getProvincePosition();
                        cityPosition = click.getCityPosition();
                        districtPosition = click.getLocationPosition();

                    }
                });
                locationWheel.showAtLocation(tvProvince, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.tvSearch:
                checkInput();
                break;
        }
    }

    /**
     * An empty keyword becomes null; otherwise every space is removed, not only the ends, so "red
     * tea" becomes "redtea". A blank location label clears all three ids, so a search needs a
     * non-empty keyword or a selected province.
     */
    private void checkInput() {
        String keyWords = StringUtil.getTextViewString(etKeywords);
        String location = StringUtil.getTextViewString(tvProvince);
        if (StringUtil.isEmpty(keyWords)) {
            keyWords = null;
        } else {
            keyWords = keyWords.replace(" ", "");
        }
        //没有选择地址时，清除筛选的地址
        if (StringUtil.isEmpty(location)) {
            provinceId = null;
            cityId = null;
            locationDistrictId = null;
        }
        if (keyWords == null && provinceId == null) {
            BaseApplication.showPormpt(getString(R.string.toast_search));
        } else {
            Intent intent = new Intent(mContext, SearchFirmActivity.class);
            intent.putExtra("keyWords", keyWords);
            // Ids are sent as strings built with "" +, so 12 becomes "12" and a null id becomes
            // the text "null".
            intent.putExtra("provinceId", "" + provinceId);
            intent.putExtra("cityId", "" + cityId);
            intent.putExtra("locationDistrictId", "" + locationDistrictId);
            startActivity(intent);
        }
    }
}
