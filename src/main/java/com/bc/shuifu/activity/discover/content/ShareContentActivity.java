/*
 * Composes a post that shares an article given in the intent extras (mode, id, title, picture),
 * with optional text, location and audience. The location and audience pickers answer through
 * onActivityResult and fill lat, lng, publishPosition, lookType and chooseList. The top-right send
 * button runs check(), which publishes all of it through ContentController.addContent with content
 * type 2 and no pictures. On success it asks any live FriendContentActivity and
 * PersonalContentHistoryActivity to reload, shows a prompt and closes.
 */
package com.bc.shuifu.activity.discover.content;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareContentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llLocation, llShow;
    private EditText etContent;
    private TextView tvLocation, tvShow, tvH5;
    private ImageView ivH5;

    /**
     * Static handle to the open screen; onDestroy clears it only if it still points here.
     */
    public static ShareContentActivity instance = null;
    private String tempImagePath = "";
    /**
     * Null in all three means no location is sent; onActivityResult sets them together or resets
     * them together.
     */
    private Double lat = null, lng = null;
    private String publishPosition = null;
    /**
     * Audience type, starting at 1; types 1 and 2 carry only a label, while 3 and 4 also use
     * chooseList.
     */
    private int lookType = 1;
    private List<Member> chooseList = new ArrayList<Member>();

    /**
     * Article fields read from the extras and sent unchanged with the post; articleTitle and
     * articlePic also fill the preview.
     */
    private Short articleMode;
    private Integer articleId;
    private String articleTitle, articlePic;
    private static final int CONTENT_LOCATION = 1;
    private static final int CONTENT_SHOW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //应用被系统回收处理
        if (savedInstanceState != null) {
            // An existing saved image path is returned as image_path with RESULT_OK; finish() does
            // not stop the rest of onCreate from running.
            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", tempImagePath);
                setResult(RESULT_OK, rsl);
                finish();
            }
        }

        instance = this;
        setContentView(R.layout.activity_share_content);

        initIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    private void initIntent() {
        // getShort and getInt give 0 for a missing key, boxed into articleMode and articleId;
        // getString gives null.
        if (getIntent() != null) {
            articleMode = getIntent().getExtras().getShort("articleMode");
            articleId = getIntent().getExtras().getInt("articleId");
            articleTitle = getIntent().getExtras().getString("articleTitle");
            articlePic = getIntent().getExtras().getString("articlePic");
        }
    }

    private void initView() {
        // No title and a send label on the right, whose click leads to check().
        initTopBar(null, getString(R.string.dis_send), true, false);
        tvRight.setTextSize(16);

        ivBack.setImageResource(R.drawable.ic_dis_close);
        tvRight.setOnClickListener(this);

        llShow = (LinearLayout) findViewById(R.id.llShow);
        tvShow = (TextView) findViewById(R.id.tvShow);

        llLocation = (LinearLayout) findViewById(R.id.llLocation);
        tvLocation = (TextView) findViewById(R.id.tvLocation);

        etContent = (EditText) findViewById(R.id.etContent);
        tvH5 = (TextView) findViewById(R.id.tvH5);
        ivH5 = (ImageView) findViewById(R.id.ivH5);

        llLocation.setOnClickListener(this);
        llShow.setOnClickListener(this);

        PortraitLoad.RoundImage(articlePic, ivH5, mContext, 0);
        tvH5.setText(articleTitle);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llShow:
                // The current type and choices are passed in so the picker opens with them.
                intent = new Intent(mContext, WhoCanLookActivity.class);
                intent.putExtra("type", lookType);
                intent.putExtra("choose", (Serializable) chooseList);
                startActivityForResult(intent, CONTENT_SHOW);
                break;
            case R.id.llLocation:
                intent = new Intent(mContext, LocationAddressActivity.class);
                startActivityForResult(intent, CONTENT_LOCATION);
                break;
            case R.id.tvRight:
                check();
                break;
        }
    }

    /**
     * Shows a progress dialog, then publishes; both the success and the failure callback dismiss
     * it.
     */
    private void check() {

        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_public));
        dialog.show();


        List<ContentPic> list = new ArrayList<ContentPic>();

        Member member = getMemberObject();

        // Chosen member ids are joined with a trailing pipe: ids 5 and 9 give 5|9|, and no choices
        // give an empty string.
        String ids = "";
        for (Member m : chooseList)
            ids += m.getMemberId() + "|";

        // Text comes from etContent, the type is 2, the picture list is empty and the audience
        // goes out as a short.
        ContentController.getInstance().addContent(mContext,
                member.getMemberId(), member.getNickName(),
                member.getPortrait(), StringUtil.getTextViewString(etContent),
                2, list, articleMode, articleId, articleTitle, articlePic,
                publishPosition, lat, lng,
                (short) lookType, ids,
                new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            // 重新拉取数据
                            if (FriendContentActivity.instance != null)
                                FriendContentActivity.instance.refresh();

                            // Each static instance is checked for null because that screen may not
                            // be open; refresh() reloads its first page.
                            if (PersonalContentHistoryActivity.instance != null)
                                PersonalContentHistoryActivity.instance.refresh();

                            BaseApplication.showPormpt(getString(R.string.content_success));
                            finish();
                        } else {
                            // A bad state code keeps the screen open, with the dialog gone, and
                            // shows the server message.
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CONTENT_LOCATION:
                if (resultCode == RESULT_OK && data != null) {
                    lat = data.getExtras().getDouble("finalLat", 0);
                    lng = data.getExtras().getDouble("finalLong", 0);
                    publishPosition = data.getExtras().getString("finalAddress");
                    // Missing extras default to 0, so a zero latitude or longitude, or an empty
                    // address, resets the row to its default label in black and clears all three
                    // fields; lat 0 with lng 120 gives a product of 0, so nothing is kept.
                    if (lat * lng == 0 || StringUtil.isEmpty(publishPosition)) {
                        tvLocation.setText(getString(R.string.title_location2));
                        tvLocation.setTextColor(Color.BLACK);
                        lat = null;
                        lng = null;
                        publishPosition = null;
                    } else {
                        tvLocation.setText(publishPosition);
                        // A valid address is shown in #486AA9, the same colour SpannableDiggs
                        // gives to names.
                        tvLocation.setTextColor(Color.parseColor("#486AA9"));
                    }

                }
                break;
            case CONTENT_SHOW:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing type falls back to 1.
                    lookType = data.getIntExtra("type", 1);
                    switch (lookType) {
                        case 1:
                            tvShow.setText(getString(R.string.content_public1));
                            break;
                        case 2:
                            tvShow.setText(getString(R.string.content_private1));
                            break;
                        case 3:
                            tvShow.setText(getString(R.string.content_part1));
                            chooseList.clear();
                            // Types 3 and 4 replace chooseList with the returned members; types 1
                            // and 2 leave the earlier choices in place.
                            chooseList.addAll((List<Member>) data.getSerializableExtra("choose"));
                            break;
                        case 4:
                            tvShow.setText(getString(R.string.content_no_look1));
                            chooseList.clear();
                            chooseList.addAll((List<Member>) data.getSerializableExtra("choose"));
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
}
