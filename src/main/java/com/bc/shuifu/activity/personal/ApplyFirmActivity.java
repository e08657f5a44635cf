/*
 * Collects an enterprise application (business description, a province, city and district picked
 * on a wheel, a firm name and agreement consent) for the member saved in shared preferences, and
 * submits it through EnterpriseController. onCreate loads the member and the province list. The
 * location wheel writes the chosen ids and wheel positions into fields, checkInput validates the
 * form, and register sends those fields and closes the screen when the server reports success.
 */
package com.bc.shuifu.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.RegisterAgreementActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Province;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GetProvinceUtils;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.wheelView.LocationWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请入驻企业会员页面
 *
 */
public class ApplyFirmActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvRegisterAgreement, tvRegisterNow, tvLocation, tvFirmMain;
    private EditText etFirmName, etBusiness;
    private CheckBox cbAgreement;
    private LinearLayout llLocation;
    /**
     * Deserialized from the JSON saved under TAG_MEMBER; initView and register dereference it, so
     * a member must be stored before this screen opens.
     */
    private Member member;
    private Context mContext;
    private List<Province> list = new ArrayList<>();
    /**
     * Ids of the chosen province, city and district that register sends; they stay 0 until the
     * wheel reports a choice.
     */
    private int provinceId = 0, cityId = 0, locationDistrictId = 0;
    /**
     * Wheel indexes of the last choice, passed back into LocationWheel so that reopening it starts
     * on that choice.
     */
    private int provincePosition = 0, cityPosition = 0, districtPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_firm);
        mContext = this;
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        initView();
        // Province data for the location wheel; it is read only when llLocation is tapped, so
        // loading it after initView is enough.
        list = new GetProvinceUtils().getList(this);
    }

    private void initView() {
        initTopBar(getString(R.string.title_firm), null, true, false);
        tvRegisterAgreement = (TextView) findViewById(R.id.tvRegisterAgreement);
        cbAgreement = (CheckBox) findViewById(R.id.cbAgreement);
        tvRegisterNow = (TextView) findViewById(R.id.tvRegisterNow);
        etFirmName = (EditText) findViewById(R.id.etFirmName);
        llLocation = (LinearLayout) findViewById(R.id.llLocation);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        etBusiness = (EditText) findViewById(R.id.etBusiness);
        tvFirmMain = (TextView) findViewById(R.id.tvFirmMain);

        //改变CheckBox的样式
        cbAgreement.setButtonDrawable(R.drawable.btn_checkbox_style);
        tvRegisterAgreement.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        // The header shows the ID number when there is one, otherwise the mobile phone; if both
        // are empty, the text stays as the layout sets it.
        if (!StringUtil.isEmpty(member.getIdNumber())) {
            tvFirmMain.setText(member.getIdNumber());
        } else if (!StringUtil.isEmpty(member.getMobilePhone())) {
            tvFirmMain.setText(member.getMobilePhone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLocation:
                // The saved positions go back in, for example 3, 1, 0 after a first pick, so the
                // wheel reopens on the previous province, city and district.
                LocationWheel locationWheel = new LocationWheel(mContext, list, provincePosition, cityPosition, districtPosition, new LocationWheel.LocationResultListener() {
                    @Override
                    public void onClick(LocationWheel.Click click) {
                        // The visible text also feeds the location check in checkInput, so it is
                        // set in the same callback that records the ids.
                        tvLocation.setText(click.getProvince() + "\t" + click.getCity() + "\t" + click.getLocationDistrict());
                        provinceId = click.getProvinceId();
                        cityId = click.getCityId();
                        locationDistrictId = click.getLocationDistrictId();

                        provincePosition=click.getProvincePosition();
                        cityPosition=click.getCityPosition();
                        districtPosition=click.getLocationPosition();
                    }
                });
                locationWheel.showAtLocation(tvFirmMain, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.tvRegisterNow:
                checkInput();
                break;
            case R.id.tvRegisterAgreement:
                CommonMethod.startCommonActivity(mContext, RegisterAgreementActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: business, location, firm name, agreement. Only the first failing check
     * gets a prompt, and nothing is sent.
     */
    private void checkInput() {
        if (StringUtil.isEmpty(StringUtil.getTextViewString(etBusiness))) {
            BaseApplication.showPormpt(getString(R.string.toast_bis_full));
        } else if (StringUtil.isEmpty(StringUtil.getTextViewString(tvLocation))) {
            BaseApplication.showPormpt(getString(R.string.toast_location));
        } else if (StringUtil.isEmpty(StringUtil.getTextViewString(etFirmName))) {
            BaseApplication.showPormpt(getString(R.string.toast_shop_full));
        } else if (!cbAgreement.isChecked()) {
            BaseApplication.showPormpt(getString(R.string.toast_agreement));
        } else {
            // dialog is inherited from BaseActivity; it is shown before the request and dismissed
            // in both callbacks of register.
            dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_register));
            dialog.show();
            register();
        }
    }

    private void register() {
        EnterpriseController.getInstance().register(mContext, member.getMemberId(),
                StringUtil.getTextViewString(etBusiness),
                provinceId, cityId, locationDistrictId, StringUtil.getTextViewString(etFirmName),
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // A passing state code shows a success prompt and closes the screen; any
                        // other code lets JsonUtil show the server's message and keeps the form
                        // for another try.
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.toast_register_success));
                            finish();
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On failure only the progress dialog is closed, and the entered data
                        // stays so the user can submit again.
                        dialog.dismiss();
                    }
                });
    }
}
