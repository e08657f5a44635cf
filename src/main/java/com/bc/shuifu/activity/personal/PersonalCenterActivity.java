/*
 * Shows the logged-in member's profile and sends each edit to the server through MemberController.
 * onCreate reads the cached member and stops early, after opening the login screen, when there is
 * none. Row taps open text editors for a result, or show wheels and a photo popup whose callbacks
 * send requests directly; onActivityResult turns editor and photo results into those requests. The
 * requests share the inherited dialog field, memberId and member. On success most of them patch
 * member and save it as JSON under "TAG_MEMBER", while portrait and location changes reload the
 * whole member from the server instead.
 */
package com.bc.shuifu.activity.personal;

import android.content.Context;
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
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Province;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GetProvinceUtils;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;
import com.bc.shuifu.widget.wheelView.GenderWheel;
import com.bc.shuifu.widget.wheelView.LocationWheel;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes 11 to 17 belong to the text editors. They must stay apart from the photo codes
     * 10000, 20000 and 30000 that onActivityResult also switches on, or two cases would collide.
     */
    private static final int REQUEST_MAIL = 11;
    private static final int REQUEST_NICK = 12;
    private static final int REQUEST_ID = 13;
    private static final int REQUEST_BIS = 14;
    private static final int REQUEST_SELF = 15;
    private static final int REQUEST_REQUIRE = 16;
    private static final int REQUEST_RESOURCE = 17;

    /**
     * Assigned in onCreate before initMember runs, because initMember passes it when starting the
     * login screen.
     */
    private Context mContext;
    private ImageView ivPortrait;

    /**
     * Holds the camera target and is then replaced by the cropped file that upLoadPortrait sends.
     */
    private File imageFile;
    /**
     * Written to the saved-state bundle under "ImageFilePath" and read back from it in onCreate.
     */
    private String tempImagePath = "";

    private TextView tvMobile, tvMail, tvBusiness, tvRequire, tvResource,
            tvSelfInfo, tvLocation, tvGender, tvShuifuNumber, tvNickName;

    /**
     * Built anew on each location tap and fed from list, which is loaded once in onCreate.
     */
    private LocationWheel locationWheel;
    private List<Province> list = new ArrayList<>();

    /**
     * Stays -99 until initMember copies the cached member's id. Every request in this class sends
     * it.
     */
    private int memberId = -99;

    /**
     * Wheel indices of the last location pick, starting at 0, so the next wheel opens where the
     * user left it.
     */
    private int provincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;

    /**
     * In-memory copy of the cached member. It is patched or replaced by request callbacks and
     * serialised with Gson back to the cache.
     */
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, a path saved under "ImageFilePath" that points to an existing file is
        // returned to the caller as "image_path". finish() does not return, so the setup below
        // still runs.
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
        setContentView(R.layout.activity_personal_center);
        mContext = this;

        // Provinces are loaded before the member check, so the list is filled even when the
        // activity is about to finish.
        list = new GetProvinceUtils().getList(this);
        initMember();
        // initMember has already called finish() here. Android then skips onStart and onResume,
        // which is what lets onResume read member without a null check.
        if (member == null) {
            return;
        }
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mobile edit is started with startCommonActivity, not for a result, so
        // onActivityResult never updates it. It is re-read from the cache on every resume instead.
        member.setMobilePhone(getMemberObject().getMobilePhone());
        tvMobile.setText(StringUtil.isEmpty(member.getMobilePhone()) ? "" : member.getMobilePhone());
    }

    /**
     * Copies member into the labels, turning null or empty text into "". Introduction, resource
     * and need show only the set or unset string, never their text.
     */
    private void initData() {
        PortraitLoad.RoundImage(member.getPortrait(), ivPortrait, mContext, 0);
        tvNickName.setText(StringUtil.isEmpty(member.getNickName()) ? "" : member.getNickName());
        tvShuifuNumber.setText(StringUtil.isEmpty(member.getIdNumber()) ? "" : member.getIdNumber());
        // Only GENDER_MALE selects the first literal; any other value, including an unset one,
        // shows the second.
        tvGender.setText(member.getGender() == Member.GENDER_MALE ? "\u7537" : "\u5973");
        tvLocation.setText(StringUtil.isEmpty(member.getDistrictFullName()) ? "" : member.getDistrictFullName());
        tvSelfInfo.setText(StringUtil.isEmpty(member.getIntroduce()) ?
                getString(R.string.common_unset) : getString(R.string.common_set));
        tvResource.setText(StringUtil.isEmpty(member.getResource()) ?
                getString(R.string.common_unset) : getString(R.string.common_set));
        tvRequire.setText(StringUtil.isEmpty(member.getNeed()) ?
                getString(R.string.common_unset) : getString(R.string.common_set));
        tvBusiness.setText(StringUtil.isEmpty(member.getCompanyName()) ? "" : member.getCompanyName());
        tvMail.setText(StringUtil.isEmpty(member.getEmail()) ? "" : member.getEmail());
        tvMobile.setText(StringUtil.isEmpty(member.getMobilePhone()) ? "" : member.getMobilePhone());
    }

    /**
     * Reads the cached member. When none exists it opens LoginActivity and finishes; otherwise it
     * keeps the id for the requests.
     */
    private void initMember() {
        member = getMemberObject();
        if (member == null) {
            CommonMethod.startCommonActivity(mContext, LoginActivity.class);
            finish();
        } else {
            memberId = member.getMemberId();
        }
    }

    /**
     * Binds the labels that later callbacks write to. Each row layout routes its tap to onClick
     * through this activity, and the rows are not kept as fields because only their clicks matter.
     */
    private void initView() {
        initTopBar(getString(R.string.title_Person_Info), null, true, false);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvMail = (TextView) findViewById(R.id.tvMail);
        tvBusiness = (TextView) findViewById(R.id.tvBusiness);
        tvRequire = (TextView) findViewById(R.id.tvRequire);
        tvResource = (TextView) findViewById(R.id.tvResource);
        tvSelfInfo = (TextView) findViewById(R.id.tvSelfInfo);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvShuifuNumber = (TextView) findViewById(R.id.tvShuifuNumber);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);

        LinearLayout llMobile = (LinearLayout) findViewById(R.id.llMobile);
        llMobile.setOnClickListener(this);
        LinearLayout llMail = (LinearLayout) findViewById(R.id.llMail);
        llMail.setOnClickListener(this);
        LinearLayout llBusiness = (LinearLayout) findViewById(R.id.llBusiness);
        llBusiness.setOnClickListener(this);
        LinearLayout llRequire = (LinearLayout) findViewById(R.id.llRequire);
        llRequire.setOnClickListener(this);
        LinearLayout llResource = (LinearLayout) findViewById(R.id.llResource);
        llResource.setOnClickListener(this);
        LinearLayout llSelfInfo = (LinearLayout) findViewById(R.id.llSelfInfo);
        llSelfInfo.setOnClickListener(this);
        LinearLayout llLocation = (LinearLayout) findViewById(R.id.llLocation);
        llLocation.setOnClickListener(this);
        LinearLayout llGender = (LinearLayout) findViewById(R.id.llGender);
        llGender.setOnClickListener(this);
        LinearLayout llQrcode = (LinearLayout) findViewById(R.id.llQrcode);
        llQrcode.setOnClickListener(this);
        LinearLayout llShuifuNumber = (LinearLayout) findViewById(R.id.llShuifuNumber);
        llShuifuNumber.setOnClickListener(this);
        LinearLayout llNickName = (LinearLayout) findViewById(R.id.llNickName);
        llNickName.setOnClickListener(this);
        LinearLayout llPortrait = (LinearLayout) findViewById(R.id.llPortrait);
        llPortrait.setOnClickListener(this);
    }

    /**
     * Rows fall into three groups. Mobile and QR code start a screen with no result; text fields
     * open editors for a result; location, gender and portrait show popups whose callbacks act at
     * once.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llMobile:
                // Not started for a result, so no request code exists for it; the new number comes
                // back through the cache in onResume.
                CommonMethod.startCommonActivity(mContext, ModifyMobileActivity.class);
                break;
            case R.id.llLocation:
                hideInput();
                // The label and the request go out on every pick, before the server answers.
                // member and the cache are reloaded from the server once it accepts the pick.
                locationWheel = new LocationWheel(mContext, list, provincePosition, cityPosition, districtPosition,
                        new LocationWheel.LocationResultListener() {
                            @Override
                            public void onClick(LocationWheel.Click click) {
                                // The label joins the three picked names with tabs, for example
                                // "P", "C" and "D" become "P\tC\tD". initData shows member's full
                                // district name instead.
                                tvLocation.setText(click.getProvince() + "\t" + click.getCity() + "\t" + click.getLocationDistrict());
                                modifyLocation(click.getProvinceId(), click.getCityId(), click.getLocationDistrictId());
                                // The positions are stored right after the request is sent,
                                // whatever the server answers, so a rejected pick still becomes
                                // the wheel's next starting point.
                                provincePosition = click.getProvincePosition();
                                cityPosition = click.getCityPosition();
                                districtPosition = click.getLocationPosition();
                            }
                        });
                // tvNickName only supplies the window token for the popup, which sits at the
                // bottom of the screen.
                locationWheel.showAtLocation(tvNickName, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.llRequire:
                // The editor gets the current need text, with null turned into "" so it always
                // receives a string. Its reply arrives under REQUEST_REQUIRE.
                intent = new Intent(this, NeedActivity.class);
                intent.putExtra("title", getString(R.string.personal_require));
                intent.putExtra("content", member.getNeed() == null ? "" : member.getNeed());
                startActivityForResult(intent, REQUEST_REQUIRE);
                break;
            case R.id.llPortrait:
                // A true tag means camera and false means gallery. Both branches do nothing when
                // PhotoUtil.sdCardState() is false.
                TakePhotoPopupWindow mPopUp = new TakePhotoPopupWindow(mContext
                        , new TakePhotoPopupWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if (tag) {
                            if (PhotoUtil.sdCardState()) {
                                //拍照
                                PhotoUtil.getPhoto(imageFile, PersonalCenterActivity.this);
                                // imageFile points at the fixed save path once the camera is
                                // started, so the crop step for code 10000 reads that file.
                                imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                            }
                        } else {
                            //从图库选择
                            if (PhotoUtil.sdCardState())
                                PhotoUtil.getPicture(PersonalCenterActivity.this);
                        }
                    }
                });
                // Anchored on tvNickName with no gravity at offset 0,0; the popup lays out its own
                // content.
                mPopUp.showAtLocation(tvNickName, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.llQrcode:
                // The scan hint is written into member itself before member is passed as the
                // "member" extra.
                member.setQrcodeInfo(getString(R.string.scan_tip));
                intent = new Intent(mContext, PersonalQRCodeActivity.class);
                intent.putExtra("member", member);
                startActivity(intent);
                break;
            case R.id.llResource:
                intent = new Intent(this, ResourceActivity.class);
                intent.putExtra("title", getString(R.string.personal_resource));
                intent.putExtra("content", member.getResource() == null ? "" : member.getResource());
                startActivityForResult(intent, REQUEST_RESOURCE);
                break;
            case R.id.llNickName:
                intent = new Intent(mContext, ModifySimpleInfoActivity.class);
                intent.putExtra("TAG", "MODIFY_NICKNAME");
                // One editor serves nickname, id number, company and mail, told apart by the "TAG"
                // extra. Its starting text comes from the label, not from member.
                intent.putExtra("content", StringUtil.getTextViewString(tvNickName));
                startActivityForResult(intent, REQUEST_NICK);
                break;
            case R.id.llShuifuNumber:
                intent = new Intent(mContext, ModifySimpleInfoActivity.class);
                intent.putExtra("TAG", "MODIFY_ID");
                intent.putExtra("content", StringUtil.getTextViewString(tvShuifuNumber));
                startActivityForResult(intent, REQUEST_ID);
                break;
            case R.id.llGender:
                GenderWheel genderWheel = new GenderWheel(mContext, new GenderWheel.GenderResultListener() {
                    @Override
                    public void onClick(String gender, int genderId) {
                        // The request goes out before the label changes. member's gender changes
                        // only when the server accepts it, while the label keeps the pick either
                        // way.
                        modifyGender(genderId);
                        tvGender.setText(gender);
                    }
                });
                genderWheel.showAtLocation(tvGender, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.llSelfInfo:
                // This editor reads the key "tag" in lower case, unlike the "TAG" key sent to
                // ModifySimpleInfoActivity.
                intent = new Intent(mContext, ModifySelfInfoActivity.class);
                intent.putExtra("tag", "MODIFY_INTRODUCE");
                intent.putExtra("content", member.getIntroduce() == null ? "" : member.getIntroduce());
                startActivityForResult(intent, REQUEST_SELF);
                break;
            case R.id.llBusiness:
                intent = new Intent(mContext, ModifySimpleInfoActivity.class);
                intent.putExtra("TAG", "MODIFY_COMPANY");
                intent.putExtra("content", StringUtil.getTextViewString(tvBusiness));
                startActivityForResult(intent, REQUEST_BIS);
                break;
            case R.id.llMail:
                intent = new Intent(mContext, ModifySimpleInfoActivity.class);
                intent.putExtra("TAG", "MODIFY_EMAIL");
                intent.putExtra("content", StringUtil.getTextViewString(tvMail));
                startActivityForResult(intent, REQUEST_MAIL);
                break;
        }
    }

    /**
     * The portrait moves through three results: camera (10000) or gallery (20000) leads to crop
     * (30000), which sets the preview and uploads. A cancelled or empty photo result returns early
     * and skips the cache save at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // photo taken with the camera
            case 10000:
                if (resultCode == RESULT_OK) {
                    // A camera result without a data intent means the picture went to the fixed
                    // path BaseApplication.SD_SAVEDIR/ImagePath. With a data intent, imageFile
                    // keeps the camera target set when the camera was started.
                    if (data == null)
                        imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    // Cropping starts from the file's absolute path, so imageFile must be non-null
                    // on this branch.
                    PhotoUtil.goToCrop(imageFile.getAbsolutePath(), this);
                } else {
                    return;
                }
                break;
            // picture picked from the gallery
            case 20000:
                if (resultCode == RESULT_OK && data != null) {
                    // Only the gallery data is handed on here; the upload happens only when a crop
                    // result arrives.
                    PhotoUtil.fromAlbum(this, data);
                } else {
                    return;
                }
                break;
            // cropped image
            case 30000:
                if (resultCode == RESULT_OK && data != null) {
                    // fromCrop shows the cropped image in ivPortrait. Its returned file replaces
                    // imageFile, and that is the file upLoadPortrait sends.
                    imageFile = PhotoUtil.fromCrop(data, imageFile, ivPortrait, true);
                    upLoadPortrait();
                } else {
                    return;
                }
                break;
            case REQUEST_MAIL:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    // The label shows the new mail before the request starts, so it keeps that
                    // text even if the server rejects it.
                    tvMail.setText(content);
                    modifyMail(content);
                    // Mail, nickname and company are written to member and the cache only after
                    // the server accepts them.
                }
                break;
            case REQUEST_NICK:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    tvNickName.setText(content);
                    modifyNick(content);
                }
                break;
            case REQUEST_ID:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    // Unlike the other editors the label is left alone here; modifyId sets it only
                    // when the server accepts the number.
                    modifyId(content);
                }
                break;
            case REQUEST_BIS:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    tvBusiness.setText(content);
                    modifyBusiness(content);
                }
                break;
            case REQUEST_SELF:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    // The label shows only whether text exists, for example "" gives the unset
                    // string. The text itself goes to member only on success.
                    tvSelfInfo.setText(StringUtil.isEmpty(content) ? getString(R.string.common_unset)
                            : getString(R.string.common_set));
                    modifyIntroduce(content);
                }
                break;
            case REQUEST_REQUIRE:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    tvRequire.setText(StringUtil.isEmpty(content) ? getString(R.string.common_unset)
                            : getString(R.string.common_set));
                    modifyRequire(content);
                }
                break;
            case REQUEST_RESOURCE:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    tvResource.setText(StringUtil.isEmpty(content) ? getString(R.string.common_unset)
                            : getString(R.string.common_set));
                    modifyResource(content);
                }
                break;
        }
        // The member is cached under "TAG_MEMBER" after every handled result except the early
        // photo returns. Text fields are changed on member and cached again only when their server
        // requests succeed.
        SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
    }

    /**
     * Shows a progress dialog and uploads imageFile as the "portrait" field. Success then calls
     * getMemberInfo, which opens its own dialog, to pick up the stored portrait.
     */
    private void upLoadPortrait() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_uploading));
        dialog.show();
        MemberController.getInstance().modifyPortrait(mContext, memberId, "portrait", imageFile, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // parseStateCode decides acceptance from the response body, so a delivered
                // response can still be a failure.
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_upload_success));
                    getMemberInfo();
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_upload_fail));
                }
                if (imageFile.exists()) {
                    // deleteOnExit only marks the file to be removed when the JVM exits; the file
                    // stays on disk for now.
                    imageFile.deleteOnExit();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                if (imageFile.exists()) {
                    imageFile.deleteOnExit();
                }
            }
        });

    }

    /**
     * Fetches the member again after a portrait upload or location change, replaces the field with
     * it, caches it and reloads the round portrait.
     */
    private void getMemberInfo() {
        // The dialog field is overwritten, so it now refers to this request's dialog.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().getMemberSimpleInfo(mContext, memberId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    // member is replaced as a whole object. Labels other than the portrait are not
                    // refreshed from it.
                    member = JsonUtil.parseDataObject(Json, Member.class);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                    PortraitLoad.RoundImage(member.getPortrait(), ivPortrait, mContext, 0);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Every modify method shares one pattern: show a dialog, send memberId and the value, and
     * dismiss the dialog in both callbacks. A network failure does nothing more, so any label
     * already changed keeps the new text.
     */
    private void modifyRequire(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyNeed(mContext, memberId, content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    // content is captured by the callback, so member receives exactly the text
                    // that was sent.
                    member.setNeed(content);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as modifyRequire, for the resource text.
     */
    private void modifyResource(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyResource(mContext, memberId, content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    member.setResource(content);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                }

            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * member is not patched with the ids on success. getMemberInfo replaces it with the server's
     * copy, which is the source initData reads the district name from.
     */
    private void modifyLocation(int provinceId, int cityId, int locationDistrictId) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyLocation(mContext, memberId, provinceId, cityId, locationDistrictId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    getMemberInfo();
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    private void modifyGender(int genderId) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyGender(mContext, memberId, genderId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    // The id from the wheel is narrowed to short to match member's gender type,
                    // for example 1 becomes (short) 1.
                    member.setGender((short) genderId);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as modifyRequire, for the self introduction.
     */
    private void modifyIntroduce(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyIntroduce(mContext, memberId, content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    member.setIntroduce(content);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The label was already set by onActivityResult; only member and the cache wait for
     * acceptance.
     */
    private void modifyNick(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyNickname(mContext, memberId, content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    member.setNickName(content);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as modifyNick, for the mail address.
     */
    private void modifyMail(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyEmail(mContext, memberId, content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    member.setEmail(content);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Differs from the other setters: a rejection shows the field message parsed from the
     * response, and success updates member without writing the cache here.
     */
    private void modifyId(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyIdNumber(mContext, memberId, content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    // The label and member change only on a successful state code. A rejection or
                    // a network failure restores the label to the stored number.
                    tvShuifuNumber.setText(content);
                    member.setIdNumber(content);
                } else {
                    // Shows the server's per-field message instead of the generic failure prompt.
                    JsonUtil.ShowFieldMessage(Json);
                    tvShuifuNumber.setText(StringUtil.isEmpty(member.getIdNumber()) ? "" : member.getIdNumber());
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                tvShuifuNumber.setText(StringUtil.isEmpty(member.getIdNumber()) ? "" : member.getIdNumber());
            }
        });
    }

    /**
     * Same pattern as modifyNick, for the company name.
     */
    private void modifyBusiness(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        MemberController.getInstance().modifyCompany(mContext, memberId, content, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    member.setCompanyName(content);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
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
        // Appending "" turns a null path into the text "null", so the key always holds a non-null
        // string for onCreate.
        outState.putString("ImageFilePath", tempImagePath + "");

    }

    /**
     * Only delegates to super; the saved image path is read in onCreate instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
