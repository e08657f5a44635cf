/*
 * Lets the member write a study essay with a title, body, optional price and pictures, then posts
 * it through ContentController.addEssay. pathList feeds the WriteContentAdapter grid with real
 * image paths followed by the addPath entry. Any entry containing "drawable" acts as the add slot,
 * which opens a camera-or-album popup; other entries open a slide viewer. Album picks (20000),
 * camera shots (10000) and crops (30000) come back through onActivityResult and go into the slot
 * just before the add entry. A successful post refreshes StudyActivity if one is alive and returns
 * RESULT_OK to the caller.
 */
package com.bc.shuifu.activity.discover.study;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.album.AlbumActivity;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerDeleteActivity;
import com.bc.shuifu.adapter.WriteContentAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicStudyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the most recently created activity; onDestroy clears it only while it still points
     * here, so an older activity being destroyed leaves a newer one's reference intact.
     */
    public static PublicStudyActivity instance = null;
    private WriteContentAdapter mAdapter;
    /**
     * Written to the saved-state bundle as ImageFilePath and read back when the activity is
     * recreated.
     */
    private String tempImagePath = "";
    private List<String> pathList = new ArrayList<String>();
    private MyGridView gvPic;
    /**
     * Marker for the add slot; the code tells it apart from images by its "drawable" substring and
     * removes or re-adds it by equality.
     */
    private String addPath = "drawable://2130837759";
    private File photoFile;
    private EditText etRequireContent;
    private EditText etRequireName;
    private EditText etStudyPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);

            //恢复时若照片已存在，带回路径并结束
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", tempImagePath);
                setResult(RESULT_OK, rsl);
                finish();
            }
        }

        instance = this;
        setContentView(R.layout.activity_public_study);
        initView();
        initData();
    }

    private void initData() {
        // On a fresh list the size is 0, so addPath is appended and the grid shows only the add
        // slot.
        pathList.add(pathList.size() < 9 ? addPath : null);
        mAdapter.notifyDataSetChanged();
    }

    public void removePics(int position) {
        // -99 clears every picture and leaves only the add slot. Any other value removes that
        // index and brings addPath back if it is missing, so removing one image from a full grid
        // of nine images gives eight images plus the add slot.
        if (position == -99) {
            pathList.clear();
            pathList.add(addPath);
        } else {
            pathList.remove(position);
            if (!pathList.contains(addPath))pathList.add(addPath);
        }
    }

    private void initView() {
        initTopBar(null, getString(R.string.dis_send), true, false);
        tvRight.setTextSize(16);
        ivBack.setImageResource(R.drawable.ic_dis_close);
        tvRight.setOnClickListener(this);
        gvPic = (MyGridView) findViewById(R.id.gvPic);
        mAdapter = new WriteContentAdapter(mContext, pathList);
        gvPic.setAdapter(mAdapter);
        gvPic.setOnItemClickListener(this);
        
        etRequireContent = (EditText) findViewById(R.id.etRequireContent);
        etRequireName = (EditText) findViewById(R.id.etRequireName);
        etStudyPrice = (EditText) findViewById(R.id.etStudyPrice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                check();
                break;
            default:
                break;
        }
    }

    private void check() {
        String title = StringUtil.getTextViewString(etRequireName);
        String content = StringUtil.getTextViewString(etRequireContent);
        // A blank or non-numeric price makes parseInt throw; the exception is logged and the essay
        // is sent with price 0.
        int price = 0;
        try {
            price =  Integer.parseInt(StringUtil.getTextViewString(etStudyPrice));
        } catch (Exception e) {
            L.e(e);
        }
        
        if (StringUtil.isEmpty(title)) {
            BaseApplication.showPormpt(getString(R.string.toast_study_title));
            return;
        } else if (pathList == null || pathList.size() <= 1) {
            BaseApplication.showPormpt(getString(R.string.toast_choose_pic));
            return;
        } else if (StringUtil.isEmpty(content)) {
            BaseApplication.showPormpt(getString(R.string.toast_study_content));
            return;
        }

        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_public));
        dialog.show();
        
        List<ContentPic> list = new ArrayList<ContentPic>();
        
        // Real images get sequential ids from 0 in grid order, and skipping the add slot and empty
        // entries keeps the ids without gaps: [a, b, addPath] yields ids 0 and 1.
        int i = 0;
        for (String s : pathList) {
            if (StringUtil.isEmpty(s) || s.contains("drawable")) continue;
            
            ContentPic contentPic = new ContentPic();
            contentPic.setPicId(i);
            contentPic.setPicture(s);
            list.add(contentPic);
            i++;
        }
        
        Member member = getMemberObject();
        
        // The author's id, nickname and portrait go with the essay, all taken from the stored
        // member.
        ContentController.getInstance().addEssay(mContext,member.getMemberId(),member.getNickName(),member.getPortrait(),title
                ,content,price,list,new RequestResultListener() {
            
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_require_success));
                    // StudyActivity is refreshed through its static instance only when one exists.
                    // RESULT_OK then lets MyStudyArticleListActivity reload its own list.
                    if (StudyActivity.instance != null) {
                        StudyActivity.instance.onRefresh();
                    }
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // When the server rejects the post, its field message is shown and the form
                    // stays open for editing.
                    JsonUtil.ShowFieldMessage(Json);
                }
            }
            
            @Override
            public void onFailed() {
                // On failure only the dialog closes, and the form keeps its input so the post can
                // be sent again.
                dialog.dismiss();
                
            }
        });
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the check at the top of onCreate: if a file exists at this path after
        // recreation, it is returned to the caller as image_path.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideInput();
        String path = (String) mAdapter.getItem(position);
        // Empty entries are ignored. The add slot opens the photo popup, and any other entry opens
        // the viewer.
        if (StringUtil.isEmpty(path)) return;
        if (path.contains("drawable")) {
            TakePhotoPopupWindow popupWindow = new TakePhotoPopupWindow(mContext, new TakePhotoPopupWindow.ClickResultListener() {
                
                @Override
                public void ClickResult(boolean tag) {
                    // Index of the last entry, normally the add slot, which is passed to
                    // AlbumActivity as select.
                    int pathPosition = pathList.size() - 1;
                    if (tag) {
                        // The camera only starts when PhotoUtil reports the SD card as usable;
                        // otherwise choosing it does nothing.
                        if (PhotoUtil.sdCardState()) {
                            PhotoUtil.getPhoto(photoFile, PublicStudyActivity.this);
                        }
                    } else {
                        Intent intent = new Intent(mContext, AlbumActivity.class);
                        intent.putExtra("select", pathPosition);
                        intent.putExtra("fromWrite", true);
                        startActivityForResult(intent, 20000);
                    }
                }
            });
            popupWindow.showAtLocation(tvRight, Gravity.NO_GRAVITY, 0, 0);
        } else {
            List<String> list = new ArrayList<String>();
            for (String picUrl : pathList) {
                if (!StringUtil.isEmpty(picUrl) && !picUrl.contains("drawable")) {
                    list.add("file://" + picUrl);
                }
            }
            Intent intent = new Intent(mContext, SlidePagerDeleteActivity.class);
            intent.putExtra("pictures", (Serializable) list);
            intent.putExtra("currentPosition", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // removePics changes pathList without notifying the adapter, so the grid is redrawn when
        // the screen returns.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Captured before any change: position is the index of the last entry, where new pictures
        // are inserted.
        int size = pathList.size();
        int position = size - 1;
        switch (requestCode) {
            case 20000:
                if (resultCode == RESULT_OK && data != null) {
                    @SuppressWarnings("unchecked")
                    List<String> list = (List<String>) data.getSerializableExtra("path");
                    // The add slot is taken out, the picks go in at its old index, and the slot
                    // comes back only while fewer than nine entries remain. For example, [a,
                    // addPath] plus two picks becomes [a, p1, p2, addPath].
                    if (pathList.contains(addPath)) pathList.remove(addPath);
                    if (list != null && list.size() > 0) pathList.addAll(position, list);
                    if (pathList.size() < 9) pathList.add(addPath);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 10000:
                if (resultCode == RESULT_OK) {
                    // Whether or not data is returned, the camera photo is read from the fixed
                    // file BaseApplication.ImagePath under SD_SAVEDIR.
                    photoFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    // At nine entries the last one is dropped so the photo takes its place and the
                    // count stays nine. Below nine the photo goes in before the last entry, so [a,
                    // addPath] becomes [a, photo, addPath].
                    if (size >= 9) pathList.remove(position);
                    pathList.add(position, photoFile.getAbsolutePath());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 30000:
                if (resultCode == RESULT_OK && data != null) {
                    // The cropped file replaces photoFile before it is inserted, following the
                    // same nine-entry rule as the camera case.
                    photoFile = PhotoUtil.fromCrop(data, photoFile, ivBack, false);
                    if (size >= 9) pathList.remove(position);
                    pathList.add(position, photoFile.getAbsolutePath());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
}
