/*
 * Collects a newly registered member's portrait, nickname and region, then uploads them. The
 * portrait comes from the camera or the system album, chosen in a popup, and onActivityResult
 * routes each result by its request code. imageFile is the state shared along that path: getPhoto
 * sets it to the camera output, the CROP result replaces it with the cropped file, and upLoadInfo
 * sends it. The region wheel fills provinceId, cityId and districtId and also stores its
 * positions, which are passed to the next wheel built here. The save button checks portrait,
 * nickname, region and the '@' rule before uploading, and goToNext moves on to the main screen.
 */
package com.bc.shuifu.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Province;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GetProvinceUtils;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;
import com.bc.shuifu.widget.wheelView.LocationWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户第一次注册，上传头像，昵称等信息页面
 */
public class SetInformationActivity extends BaseActivity implements  View.OnClickListener {


    /**
     * Read from the launching intent's "memberId" extra; -99 stays when the extra is absent and is
     * then sent to the server as is.
     */
    private int memberId = -99;
    private TextView tvSave;
    private ImageView ivPortrait,ivBack;
    private EditText etEditNickname;
    private LinearLayout llLocation, llPortrait;
    private Context mContext;
    /**
     * Set to the camera output path in getPhoto, replaced by the cropped file in the CROP result,
     * and uploaded by upLoadInfo.
     */
    private File imageFile;
    private TextView tvLocation;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; CROP is
     * matched there but is not started anywhere in this class.
     */
    private static final int PHOTO = 10000;//拍摄
    private static final int ALBUM = 20000;//相册
    private static final int CROP = 30000;  //头像裁剪
    /**
     * Assigned only from the saved state in onCreate and written back in onSaveInstanceState, so
     * it carries its value across recreation.
     */
    private String tempImagePath = "";
    /**
     * Becomes true only after a crop result is handled without an exception; tvSave refuses to
     * upload until then.
     */
    private boolean isSetPortrait = false;  //判断是否设置头像
    /**
     * Region ids stay 0 until a wheel selection is made; the save check tests the tvLocation text,
     * not these values.
     */
    private int provinceId = 0;  //省份id
    private int cityId = 0;  //城市id
    private int districtId = 0;  //区县id


    //定位类
    private LocationWheel locationWheel;
    //地区数据源
    private List<Province> list = new ArrayList<>();
    //省、市、区位置
    private int provincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, if the saved path names an existing file, the activity returns it to
        // its caller as "image_path" with RESULT_OK and closes. finish() does not stop onCreate,
        // so the setup below still runs.
        if(savedInstanceState != null){

            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);
            if(mFile.exists()){
                Intent rsl=new Intent();
                rsl.putExtra("image_path",tempImagePath);
                setResult(RESULT_OK,rsl);
                finish();
            }

        }
        setContentView(R.layout.activity_set_info);
        ActivityStack.getInstance().addActivity(this);
        mContext = this;
        // Without a launching intent the user is sent back to the login screen.
        if(getIntent() != null){
            memberId=getIntent().getIntExtra("memberId",-99);
        }else{
            CommonMethod.startCommonActivity(mContext, LoginActivity.class);
            finish();
        }
        initView();
        // Region data is loaded once here; showLocationPopup hands this list to every wheel it
        // builds.
        GetProvinceUtils getProvince = new GetProvinceUtils();
        list = getProvince.getList(SetInformationActivity.this);
        setEnableGesture(true);
    }

    private void initView() {
        llPortrait = (LinearLayout) findViewById(R.id.llPortrait);    //设置头像
        llLocation = (LinearLayout) findViewById(R.id.llLocation);  //设置地址信息
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);     //头像图标
        tvLocation = (TextView) findViewById(R.id.tvLocation);     //显示地址信息
        tvSave = (TextView) findViewById(R.id.tvSave);
        etEditNickname = (EditText) findViewById(R.id.etEditNickname);
        ivBack =(ImageView)findViewById(R.id.ivBack);

        llPortrait.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        etEditNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The prompt shows on every change while the text contains '@', but typing is not
                // blocked; tvSave repeats the same check before uploading.
                if(StringUtil.getTextViewString(etEditNickname).contains("@")){
                    BaseApplication.showPormpt(getString(R.string.personal_change_nick));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llLocation:     //设置地址信息
                hideInput();
                showLocationPopup();
                break;
            case R.id.llPortrait:     //设置头像
                TakePhotoPopupWindow popupWindow = new  TakePhotoPopupWindow(mContext, new TakePhotoPopupWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        // tag true means the camera and false means the album; either choice is
                        // skipped when PhotoUtil.sdCardState() returns false.
                        if(tag){
                            if(PhotoUtil.sdCardState()){
                                getPhoto();
                            }
                        }else{
                            if(PhotoUtil.sdCardState()){
                                getPicture();
                            }
                        }
                    }
                });
                popupWindow.showAtLocation(tvLocation, Gravity.NO_GRAVITY,0,0);
                break;
            case R.id.ivBack:
                // Back skips the remaining setup and goes straight to the main screen, the same
                // step taken after a successful upload.
                goToNext();
                break;
            case R.id.tvSave:  //保存信息
                // Checks run in order and stop at the first failure: no portrait, empty nickname,
                // empty location text, then a nickname containing '@'. The upload starts only when
                // all of them pass.
                if(!isSetPortrait){
                    BaseApplication.showPormpt(getString(R.string.toast_portrait));
                }else if(StringUtil.isEmpty(StringUtil.getTextViewString(etEditNickname))){
                    BaseApplication.showPormpt(getString(R.string.set_editNickname));
                }else if(StringUtil.isEmpty(StringUtil.getTextViewString(tvLocation))){
                    BaseApplication.showPormpt(getString(R.string.toast_location));
                }else if(StringUtil.getTextViewString(etEditNickname).contains("@")){
                    BaseApplication.showPormpt(getString(R.string.personal_change_nick));
                }else{
                    upLoadInfo();
                }
                break;

        }
    }

    private void goToNext() {

        CommonMethod.startCommonActivity(mContext, MainActivity.class);
        // ActivityStack is asked to finish the activities it holds; this activity registered
        // itself there in onCreate.
        ActivityStack.getInstance().finishActivities();
    }

    /**
     * 显示地址弹窗
     */
    private void showLocationPopup() {
        // The listener keeps the chosen ids for the upload, shows the names tab-separated in
        // tvLocation, and saves the positions, which the next LocationWheel built here receives.
        locationWheel = new LocationWheel(mContext, list, provincePosition, cityPosition, districtPosition, new LocationWheel.LocationResultListener() {
            @Override
            public void onClick(LocationWheel.Click click) {
                provinceId = click.getProvinceId();
                cityId = click.getCityId();
                districtId = click.getLocationDistrictId();
                tvLocation.setText(click.getProvince() + "\t" + click.getCity() + "\t" + click.getLocationDistrict());
                provincePosition = click.getProvincePosition();
                cityPosition = click.getCityPosition();
                districtPosition = click.getLocationPosition();
            }
        });
        locationWheel.showAtLocation(tvLocation, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 上传注册成功信息
     */
    private void upLoadInfo() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.toast_uploading));
        dialog.show();
        // Sends the nickname, region ids and portrait file under memberId. A reply whose state
        // code parses as success moves on to the main screen; otherwise the server's field message
        // is shown. onFailed only shows a failure prompt, so the user stays here and can retry.
        MemberController.getInstance().modifyMemberBaseInfo(mContext, memberId, StringUtil.getTextViewString(etEditNickname),  provinceId, cityId, districtId, imageFile, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_upload_success));
                    goToNext();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                BaseApplication.showPormpt(getString(R.string.toast_upload_fail));
            }
        });

    }

    /**
     * 调用系统相册
     */
    protected void getPicture(){
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, ALBUM);
        } catch (Exception e) {
            L.e(e);
        }

    }
    /**
     * 调用系统相机拍照获取相片
     */
    protected void getPhoto(){
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The new file name is kept in BaseApplication.ImagePath so onActivityResult can
            // rebuild the same path when the camera returns no data.
            BaseApplication.ImagePath = PhotoUtil.setFileName();
            imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
            // 指定图片路径
            Uri uri = Uri.fromFile(imageFile);
            intent.putExtra("orientation", 0);
            // EXTRA_OUTPUT makes the camera write the full image to imageFile instead of returning
            // it in the intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, PHOTO);
        } catch (Exception e) {
            L.e(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case PHOTO:
                if(resultCode == RESULT_OK){
                    try {

                        // A camera writing to EXTRA_OUTPUT may return null data, so imageFile is
                        // rebuilt from the stored name in that case.
                        if(data==null){
                            imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                        }
                        // The portrait is not marked as set at this step; that happens only in the
                        // CROP case.
                        PhotoUtil.goToCrop(imageFile.getAbsolutePath(),this);
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
                break;
            case CROP:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            // fromCrop receives ivPortrait and returns the file that becomes the
                            // upload portrait; isSetPortrait is set only if this call does not
                            // throw.
                            imageFile= PhotoUtil.fromCrop(data, imageFile, ivPortrait, true);
                            isSetPortrait=true;

                        } catch (Exception e) {
                            L.e(e);
                        }

                    }
                }
                break;
            case ALBUM:
                if(resultCode == RESULT_OK){
                    if (data != null) {
                        try {
                            // Nothing in this case sets imageFile or isSetPortrait.
                            PhotoUtil.fromAlbum(this,data);
                        } catch (Exception e) {
                            L.e(e);
                        }
                    }
                }
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Concatenating with "" turns a null path into the text "null" instead of storing null.
        outState.putString("ImageFilePath",""+tempImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
