/*
 * Lets a member submit one picture for an enterprise's authentication and shows the state of that
 * application. onCreate reads the state from the launching intent, binds the views, then
 * initVisibleState shows or hides the upload area, commit button, pending tip and failure box for
 * that state. For the pending and failed states getData fetches the stored application and setData
 * fills in its picture and failure reason. Tapping the upload area opens a popup that starts a
 * picture pick, onActivityResult sets imageFile and the TAG flag, and the commit button uploads
 * imageFile only once TAG is true, after which the screen switches to the pending state.
 */
package com.bc.shuifu.activity.personal.auth;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.album.utils.ThumbnailCropUtil;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.EnterpriseAuthApply;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;

import java.io.File;

/**
 * 机构认证
 */
public class FirmAuthCommitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Compared with the Enterprise AUTHSTATE constants; the start value is replaced in initIntent,
     * which falls back to AUTHSTATE_UNAUTH when the intent has no "authState" extra.
     */
    private int authState = 11;
    /**
     * Member read from shared preferences under "TAG_MEMBER" in onCreate; upload takes its member
     * id and enterprise id from here.
     */
    private Member member;

    // 拍照
    private File imageFile;
    private String tempImagePath = "";// 存放图片地址
    /**
     * Set once onActivityResult holds a picture in imageFile; the commit button calls upload only
     * while it is true.
     */
    private boolean TAG = false;

    /**
     * Thumbnail size in dp until onCreate converts both to pixels; the pixel values then size the
     * local crop and the server image request.
     */
    private int width = 150;
    private int height = 150;

    private String cropPath = "@%dw_%dh_1e_1c_" + "10-2ci.png";

    private TextView tvTip;// 提示文字
    private TextView tvAuthState;// 已认证状态文字显示
    private TextView tvCommit;// 提交按钮
    private RelativeLayout rlUpload;// 上传图片父类
    private TextView tvUpload;// 上传图片提示
    private ImageView ivUpload;// 上传图片
    private LinearLayout llAuthFail;// 认证失败显示布局
    private TextView tvFailReason;// 失败原因
    private TextView tvTopTip1;// 上传文件顶部提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the saved picture path is restored, and if that file
        // exists the path goes back to the caller as "image_path" with RESULT_OK and the activity
        // finishes.
        if (savedInstanceState != null) {
            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", tempImagePath);
                setResult(RESULT_OK, rsl);
                finish();
            }
        }
        setContentView(R.layout.activity_auth_commit_level1);

        // dip2px overwrites the dp values, so this conversion must run once, before width and
        // height are used as pixels.
        width = ScreenUtil.dip2px(mContext, width);
        height = ScreenUtil.dip2px(mContext, height);

        // authState has to be set here, before initVisibleState and the request check below read
        // it.
        initIntent();
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        initView();
        initVisibleState();

        // Only pending and failed applications have stored data to show, so the unauthenticated
        // state sends no request.
        if (authState == Enterprise.AUTHSTATE_AUTHFAILED
                || authState == Enterprise.AUTHSTATE_AUTHAPPLING) {
            getData();
        }

    }

    /**
     * Shows a loading dialog that is dismissed on both success and failure; a good state code
     * hands the parsed EnterpriseAuthApply to setData, any other code shows the server's message.
     */
    private void getData() {
        dialog = BaseApplication.customDialog(mContext,
                getString(R.string.progress_loading));
        dialog.show();
        Member member = GsonUtil.getObject(SharedUtils.getInstance()
                .getTagSp("TAG_MEMBER"), Member.class);
        // Sends the enterprise id of the member from preferences and the fixed value 1, the same
        // value upload sends.
        EnterpriseController.getInstance().viewEnterpriseAuthApply(mContext,
                member.getEnterpriseId(),
                1, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            EnterpriseAuthApply data = JsonUtil
                                    .parseDataObject(Json,
                                            EnterpriseAuthApply.class);
                            setData(data);
                        } else {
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
     * The stored picture is shown only when the state is not failed, so a failed application keeps
     * the upload area free for a new picture; the reason text is set in both branches, with the
     * auth_null string when the server gives no reason.
     */
    private void setData(EnterpriseAuthApply data) {
        if (!StringUtil.isEmpty(data.getOriginal1())
                && authState != Enterprise.AUTHSTATE_AUTHFAILED) {
            // For example, with width and height at 300 pixels the loader requests the stored URL
            // plus "@300w_300h_" and the rest of the suffix.
            PortraitLoad.RoundImage(data.getOriginal1()
                    + String.format(cropPath, width, height), ivUpload,
                    mContext, 0);
        }
        if (!StringUtil.isEmpty(data.getReason())) {
            tvFailReason.setText(String.format(
                    getString(R.string.auth_fail_reason), data.getReason()));
        } else {
            tvFailReason.setText(String.format(
                    getString(R.string.auth_fail_reason),
                    getString(R.string.auth_null)));
        }
    }

    /**
     * Reads the "authState" extra, defaulting to AUTHSTATE_UNAUTH; the member branch is taken only
     * when there is no intent, and any exception finishes the activity.
     */
    private void initIntent() {
        try {
            if (getIntent() != null) {
                authState = getIntent().getIntExtra("authState", Enterprise.AUTHSTATE_UNAUTH);
            } else {
                if (member != null) {
                    authState = member.getAuthState();
                }
            }

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Sets both click listeners; initVisibleState later detaches or reattaches the upload listener
     * by state.
     */
    private void initView() {
        initTopBar(getString(R.string.title_firm_auth), null, true, false);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvAuthState = (TextView) findViewById(R.id.tvAuthState);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        rlUpload = (RelativeLayout) findViewById(R.id.rlUpload);
        tvUpload = (TextView) findViewById(R.id.tvUpload);
        ivUpload = (ImageView) findViewById(R.id.ivUpload);
        llAuthFail = (LinearLayout) findViewById(R.id.llAuthFail);
        tvFailReason = (TextView) findViewById(R.id.tvFailReason);

        tvTopTip1 = (TextView) findViewById(R.id.tvTopTip1);
        tvTopTip1.setText(getString(R.string.auth_tip7));

        rlUpload.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A popup result of true calls PhotoUtil.getPhoto with imageFile, false calls
            // getPicture; both run only when sdCardState reports storage is available, and results
            // arrive in onActivityResult.
            case R.id.rlUpload:
                TakePhotoPopupWindow mPopUp = new TakePhotoPopupWindow(mContext,
                        new TakePhotoPopupWindow.ClickResultListener() {

                            @Override
                            public void ClickResult(boolean tag) {
                                if (tag) {
                                    if (PhotoUtil.sdCardState()) {
                                        PhotoUtil.getPhoto(imageFile, FirmAuthCommitActivity.this);
                                    }
                                } else {
                                    if (PhotoUtil.sdCardState()) {
                                        PhotoUtil.getPicture(FirmAuthCommitActivity.this);
                                    }
                                }
                            }
                        });
                // The popup is anchored on tvTip at offset 0, 0.
                mPopUp.showAtLocation(tvTip, Gravity.NO_GRAVITY, 0, 0);
                break;

            case R.id.tvCommit:
                // Without a picked picture a prompt asks for one and no request is sent.
                if (!TAG) {
                    BaseApplication.showPormpt(getString(R.string.toast_auth_pic));
                } else {
                    upload();
                }
                break;

            default:
                break;
        }
    }

    /**
     * On a good state code the state becomes AUTHAPPLING, and initVisibleState hides the commit
     * button and upload hint and detaches the upload listener, so no second submission starts from
     * this screen.
     */
    private void upload() {
        dialog = BaseApplication.customDialog(mContext,
                getString(R.string.progress_uploading));
        dialog.show();
        EnterpriseController.getInstance().addEnterpriseAuthApply(mContext,
                member.getMemberId(), member.getEnterpriseId(), imageFile, 1,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            authState = Enterprise.AUTHSTATE_AUTHAPPLING;
                            initVisibleState();
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    /*
     * 根据认证状态切换控件显示
     */
    private void initVisibleState() {
        // Each branch sets only some views; in the unauthenticated branch the commit button,
        // upload area and the listener from initView stay as the layout and initView left them. A
        // state outside these three changes nothing.
        if (authState == Enterprise.AUTHSTATE_UNAUTH) {
            llAuthFail.setVisibility(View.GONE);
            tvAuthState.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        } else if (authState == Enterprise.AUTHSTATE_AUTHAPPLING) {
            tvCommit.setVisibility(View.GONE);
            tvUpload.setVisibility(View.GONE);
            llAuthFail.setVisibility(View.GONE);
            rlUpload.setOnClickListener(null);
            tvAuthState.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
        } else if (authState == Enterprise.AUTHSTATE_AUTHFAILED) {
            tvCommit.setVisibility(View.VISIBLE);
            rlUpload.setOnClickListener(this);
            tvUpload.setVisibility(View.VISIBLE);
            rlUpload.setVisibility(View.VISIBLE);
            tvAuthState.setVisibility(View.GONE);
            llAuthFail.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
        }
    }

    /**
     * 防止拍摄照片回收Activity 状态丢失
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The empty-string prefix stores a String value even when tempImagePath is null; onCreate
        // reads it back under the same key.
        outState.putString("ImageFilePath", "" + tempImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10000 reads the picture from the fixed file under BaseApplication.SD_SAVEDIR rather
        // than the returned intent; code 20000 needs that intent. Any result other than RESULT_OK
        // leaves imageFile and TAG as they were.
        switch (requestCode) {
            case 10000:
                if (resultCode == RESULT_OK) {
                    // The photo is read from the fixed save location.
                    // 照片未通过data返回，从保存路径获取
                    imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    // Draws a width-by-height pixel thumbnail of the file into ivUpload.
                    ThumbnailCropUtil.CropImage(mContext, imageFile.getAbsolutePath(), width, height, ivUpload);
                    TAG = true;
                }

                break;
            case 20000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // CropAlbum shows the cropped picture in ivUpload and returns a path,
                        // which CompressPath turns into the file that upload will send.
                        String path = PhotoUtil.CropAlbum(this, data, ivUpload, width, height);
                        // CompressPath may return null; TAG is then cleared.
                        imageFile = PhotoUtil.CompressPath(path, imageFile);
                        TAG = imageFile != null;
                    }
                }
                break;

            default:
                break;
        }
    }
}
