/*
 * Displays an enterprise's profile and sends each edit of it to the server. onCreate reads the
 * logged-in Member from shared preferences, or opens login and finishes when there is none. It
 * then fetches the Enterprise through initData, fills the views and caches the JSON. Name, ID
 * number and introduction are edited in separate screens via startActivityForResult. Location is
 * picked with a LocationWheel, and the logo goes through camera or album, then crop, then upload.
 * onActivityResult and the wheel callback pass each value to a modify* request, and every
 * successful request runs initData again so the views show the server's values. All requests share
 * the inherited dialog field, which each call replaces.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Province;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GetProvinceUtils;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;
import com.bc.shuifu.widget.wheelView.LocationWheel;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息页面
 */

public class FirmInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request codes for the three edit screens; they are separate from 10000, 20000 and 30000,
     * which onActivityResult uses for camera, album and crop results.
     */
    private static final int ID = 0x0001;
    private static final int NAME = 0x0002;
    private static final int INTRODUCE = 0x0003;

    private Member member;
    private Enterprise enterprise;
    /**
     * Written to the saved state under "ImageFilePath" and read back in onCreate; onCreate's
     * restore branch is the only place that assigns it.
     */
    private String tempImagePath = "";
    private ImageView ivPortrait;
    private TextView tvFirmName,tvBusinessName,tvIntroduction,tvShuifuNumber,tvLocation;
    private LinearLayout llPortrait,llIntroduction,llLocation,llQrcode,llFirmId,llFirmName;
    /**
     * Set to the fixed camera path after a photo is taken, replaced by the file returned from
     * cropping, then sent by upload.
     */
    private File imageFile;
    private LocationWheel locationWheel;
    /**
     * Province data loaded in onCreate and handed to the LocationWheel; onClick's ivPortrait case
     * declares a local list with the same name, so the wheel refers to this field as this.list.
     */
    private List<Province> list = new ArrayList<>();
    /**
     * These three positions hold the last wheel selection, so reopening the wheel starts where the
     * user left off.
     */
    private int provincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored state names an existing file, that path is returned as RESULT_OK and the
        // activity finishes. finish() does not return early, so the rest of onCreate still runs.
        if (null != savedInstanceState) {
            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", tempImagePath);
                setResult(RESULT_OK, rsl);
                finish();
            }
        }
        setContentView(R.layout.activity_firm_info);
        // mContext must be set before initMember, which uses it to start the login screen.
        mContext = this;
        list = new GetProvinceUtils().getList(this);
        initMember();
        // initMember has already called finish() in this case, so returning skips view setup and
        // the network request that need member.
        if (null == member) {
            return;
        }
        initView();
        initData();
    }

    private void initMember() {
        // The member is parsed from the JSON string stored under "TAG_MEMBER"; a null result means
        // no one is logged in.
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        if (null == member) {
            CommonMethod.startCommonActivity(mContext, LoginActivity.class);
            finish();
        }
    }

    private void initData(){
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();

        // The request is keyed by the member's enterpriseId and memberId and is asynchronous, so
        // enterprise stays null until onSuccess runs.
        EnterpriseController.getInstance().getEnterpriseInfo(mContext, member.getEnterpriseId(), member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    enterprise = JsonUtil.parseDataObject(Json,Enterprise.class);
                    setData(enterprise);
                    // The parsed enterprise is cached as JSON under "TAG_ENTERPRISE_ACCOUNT" after
                    // the views are filled.
                    SharedUtils.getInstance().saveJsonByTag("TAG_ENTERPRISE_ACCOUNT",new Gson().toJson(enterprise));
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each text falls back to common_unset when its value is empty. The introduction row only
     * shows set or unset, never the text itself.
     */
    private void setData(Enterprise enterprise){
        if(!StringUtil.isEmpty(enterprise.getLogoPic())){
            PortraitLoad.RoundImage(enterprise.getLogoPic(),ivPortrait,mContext,0);
        }
        tvFirmName.setText(StringUtil.isEmpty(enterprise.getShortName())?getString(R.string.common_unset):enterprise.getShortName());
        tvBusinessName.setText(StringUtil.isEmpty(enterprise.getCompanyName())?getString(R.string.common_unset):enterprise.getCompanyName());
        tvLocation.setText(StringUtil.isEmpty(enterprise.getDistrictFullName())?getString(R.string.common_unset):enterprise.getDistrictFullName());
        tvIntroduction.setText(getString(StringUtil.isEmpty(enterprise.getIntroduce())?R.string.common_unset:R.string.common_set));
        // Once an ID number exists, the row's click listener is removed so it can no longer be
        // edited. initView always registers the listener first, and this call adjusts it after
        // each load.
        if(!StringUtil.isEmpty(enterprise.getIdNumber())){
            llFirmId.setOnClickListener(null);
            tvShuifuNumber.setText(enterprise.getIdNumber());
        }else{
            llFirmId.setOnClickListener(this);
            tvShuifuNumber.setText(getString(R.string.common_unset));
        }
    }

    private void initView() {
        initTopBar(getString(R.string.title_firms_Info), null, true, false);
        llIntroduction = (LinearLayout) findViewById(R.id.llIntroduction);
        tvIntroduction = (TextView) findViewById(R.id.tvIntroduction);
        llLocation = (LinearLayout) findViewById(R.id.llLocation);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        llQrcode = (LinearLayout)findViewById(R.id.llQrcode);
        tvBusinessName = (TextView)findViewById(R.id.tvBusinessName);
        llFirmId = (LinearLayout) findViewById(R.id.llFirmId);
        tvShuifuNumber = (TextView)findViewById(R.id.tvShuifuNumber);
        llFirmName = (LinearLayout) findViewById(R.id.llFirmName);
        tvFirmName = (TextView)findViewById(R.id.tvFirmName);
        llPortrait = (LinearLayout) findViewById(R.id.llPortrait);
        ivPortrait = (ImageView)findViewById(R.id.ivPortrait);
        ivPortrait.setOnClickListener(this);
        llPortrait.setOnClickListener(this);
        llFirmName.setOnClickListener(this);
        llQrcode.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llIntroduction.setOnClickListener(this);
        llFirmId.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivPortrait:
                // enterprise arrives asynchronously, so a tap before the first response does
                // nothing.
                if (null == enterprise) break;
                List<String> list = new ArrayList<>();
                list.add(enterprise.getLogoPic());
                Intent intent = new Intent(mContext, SlidePagerActivity.class);
                intent.putExtra("pictures", (Serializable) list);
                startActivity(intent);
                break;
            case R.id.llLocation:
                // The callback shows the chosen names at once, sends the three ids to
                // modifyLocation, and stores the wheel positions for next time.
                locationWheel = new LocationWheel(mContext, this.list, provincePosition, cityPosition, districtPosition, new LocationWheel.LocationResultListener() {
                    @Override
                    public void onClick(LocationWheel.Click click) {
                        tvLocation.setText(click.getProvince() + "\t" + click.getCity() + "\t" + click.getLocationDistrict());
                        modifyLocation(click.getProvinceId(), click.getCityId(), click.getLocationDistrictId());
                        provincePosition = click.getProvincePosition();
                        cityPosition = click.getCityPosition();
                        districtPosition = click.getLocationPosition();
                    }
                });
                locationWheel.showAtLocation(tvBusinessName, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.llPortrait:
                TakePhotoPopupWindow mPopUp = new TakePhotoPopupWindow(mContext, new TakePhotoPopupWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        // true opens the camera writing to imageFile, false opens the album.
                        // Either action happens only when PhotoUtil.sdCardState() is true.
                        if (tag) {
                            if (PhotoUtil.sdCardState()) {
                                PhotoUtil.getPhoto(imageFile, FirmInfoActivity.this);
                            }
                        } else {
                            if (PhotoUtil.sdCardState()) {
                                PhotoUtil.getPicture(FirmInfoActivity.this);
                            }
                        }
                    }
                });
                mPopUp.showAtLocation(tvLocation, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.llFirmName:
                // The current text is passed as "content", and "TAG" tells
                // ModifySimpleInfoActivity which field it is editing; the result comes back under
                // request code NAME.
                String name = StringUtil.getTextViewString(tvFirmName);
                Intent intent2 = new Intent(mContext,ModifySimpleInfoActivity.class);
                intent2.putExtra( "TAG","ENTERPRISE_NAME");
                intent2.putExtra("content",StringUtil.isEmpty(name)?"":name);
                startActivityForResult(intent2,NAME);
                break;
            case R.id.llFirmId:
                String id = StringUtil.getTextViewString(tvShuifuNumber);
                Intent intent1 = new Intent(mContext,ModifySimpleInfoActivity.class);
                intent1.putExtra( "TAG","ENTERPRISE_ID");
                intent1.putExtra("content",StringUtil.isEmpty(id)?"":id);
                startActivityForResult(intent1,ID);
                break;
            case R.id.llQrcode:
                if (null == enterprise) break;
                // A Member is built from enterprise fields so that PersonalQRCodeActivity can show
                // the enterprise's logo, nickname, QR image and district. This local variable
                // hides the member field inside this case.
                Member member = new Member();
                member.setPortrait(enterprise.getLogoPic());
                member.setNickName(enterprise.getNickName());
                member.setQrcodeImg(enterprise.getQrcodeImg());
                member.setQrcodeInfo(getString(R.string.scan_firm_tip));
                member.setDistrictFullName(enterprise.getDistrictFullName());
                member.setGender((short)3);
                Intent intent4 = new Intent(mContext, PersonalQRCodeActivity.class);
                intent4.putExtra("member", member);
                startActivity(intent4);
                break;
            case R.id.llIntroduction:
                if (null == enterprise) break;
                Intent intent5 = new Intent(mContext,ModifySelfInfoActivity.class);
                intent5.putExtra("content",StringUtil.isEmpty(enterprise.getIntroduce())?"":enterprise.getIntroduce());
                intent5.putExtra("tag","ENTERPRISE_INTRODUCE");
                startActivityForResult(intent5,INTRODUCE);
                break;

        }
    }

    /**
     * Sends the province, city and district ids for the member's enterprise; on success it reloads
     * through initData, otherwise it shows the server's message.
     */
    private void modifyLocation(int provinceId, int cityId, int locationDistrictId){

        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        EnterpriseController.getInstance().modifyLocation(mContext,member.getEnterpriseId(),provinceId,cityId,locationDistrictId,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    initData();
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // The view is updated before the request is sent; when the request succeeds, initData
            // rewrites it with what the server stored.
            case ID:
                if(resultCode == RESULT_OK && null != data ){
                    String content = data.getStringExtra("content");
                    tvShuifuNumber.setText(content);
                    modifyId(content);
                }
                break;
            case NAME:
                if(resultCode == RESULT_OK && null != data ){
                    String content = data.getStringExtra("content");
                    tvFirmName.setText(content);
                    modifyName(content);
                }
                break;
            case INTRODUCE:
                if(resultCode == RESULT_OK && null != data ){
                    String content = data.getStringExtra("content");
                    // Only set or unset is shown here, matching setData; the full text goes to
                    // modifyIntroduce.
                    tvIntroduction.setText(StringUtil.isEmpty(content)?getString(R.string.common_unset):getString(R.string.common_set));
                    modifyIntroduce(content);
                }
                break;
            // 拍照返回
            case 10000:
                if (resultCode == RESULT_OK) {
                    // The photo is read from the fixed path SD_SAVEDIR/ImagePath.
                    imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    PhotoUtil.goToCrop(imageFile.getAbsolutePath(), FirmInfoActivity.this);
                }
                break;
            // 相册返回
            case 20000:
                if (resultCode == RESULT_OK && data != null) {
                    PhotoUtil.fromAlbum(FirmInfoActivity.this, data);
                }
                break;
            // 裁剪返回
            case 30000:
                if (resultCode == RESULT_OK && data != null) {
                    // fromCrop receives the crop result, the current imageFile and ivPortrait, and
                    // its return value becomes the file that upload sends.
                    imageFile = PhotoUtil.fromCrop(data, imageFile, ivPortrait, true);
                    upload();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the new short name; on success it reloads with initData, and on a failed state code it
     * shows the server's message.
     */
    private void modifyName(String content){
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        EnterpriseController.getInstance().modifyShortName(mContext,member.getEnterpriseId(),content,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    initData();
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the same flow as modifyName, but for the introduction text, which may be empty.
     */
    private void modifyIntroduce(String content){
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        EnterpriseController.getInstance().modifyIntroduce(mContext,member.getEnterpriseId(),content,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    initData();
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the same flow for the ID number. After the reload, setData removes the row's click
     * listener because the number is now set.
     */
    private void modifyId(String content){
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        EnterpriseController.getInstance().modifyIdNumber(mContext, member.getEnterpriseId(), content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    initData();
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uploads imageFile as the logo under a separate uploading message; on success initData
     * fetches the new logo URL and redraws ivPortrait.
     */
    private void upload(){
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_uploading));
        dialog.show();
        EnterpriseController.getInstance().modifyLogo(mContext, member.getEnterpriseId(), imageFile, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    initData();
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Concatenation with "" turns the path into a string before it is stored; onCreate reads
        // it back under the same key.
        outState.putString("ImageFilePath", "" + tempImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only delegates to the superclass; no fields are restored here.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass.
        super.onConfigurationChanged(newConfig);
    }
}
