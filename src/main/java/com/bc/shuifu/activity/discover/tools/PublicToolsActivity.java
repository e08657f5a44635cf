/*
 * Lets the user write and publish a tool entry with a title, content, a chosen platform, a link
 * typed into etStudyPrice, and up to nine picture slots. The picture grid is driven by pathList.
 * It holds local file paths, plus the addPath entry while there is room, and the adapter shows
 * that entry as the add tile. Camera, album and crop results all arrive in onActivityResult and
 * are spliced in before that tile. check() validates the form, uploads through
 * ContentController.addTool, refreshes the live ToolsActivity through its static instance and
 * finishes with RESULT_OK.
 */
package com.bc.shuifu.activity.discover.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;
import com.bc.shuifu.widget.wheelView.ToolsPlatformWheel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicToolsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this object, so a
     * newer screen's reference survives an older one being destroyed.
     */
    public static PublicToolsActivity instance = null;
    private TextView tvActiveDetail;
    private EditText etStudyPrice;
    private EditText etRequireContent;
    private EditText etRequireName;
    private MyGridView gvPic;
    private File photoFile;
    /**
     * After construction, only onCreate's restore step assigns it; its value is written to the
     * saved state under "ImageFilePath".
     */
    private String tempImagePath = "";  //临时存储图片文件的路径
    /**
     * Grid entries in display order: picture paths first, then addPath as the last entry while
     * there is room. Null or placeholder entries are skipped when uploading or previewing.
     */
    private List<String> pathList = new ArrayList<>();
    private WriteContentAdapter mAdapter;
    /**
     * Marks the add tile. Any entry containing "drawable" is treated as that tile rather than as a
     * picture.
     */
    private String addPath = "drawable://2130837759";
    /**
     * Platform code sent with the tool. It starts at 1 and is replaced by the id picked in the
     * platform wheel.
     */
    private int platId = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, if the saved path names an existing file, that path goes back to the
        // caller as "image_path" with RESULT_OK and finish() is called. The layout is still set up
        // below because nothing returns early.
        if (savedInstanceState != null) {
            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", tempImagePath);
                setResult(Activity.RESULT_OK, rsl);
                finish();
            }
        }
        instance = this;
        setContentView(R.layout.activity_public_tools);
        initView();
        initData();
    }

    private void initData() {
        // The list is still empty here, so this always appends addPath, leaving a grid with only
        // the add tile.
        pathList.add(pathList.size() < 9 ? addPath : null);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Position -99 resets the grid to just the add tile. Any other position removes that entry and
     * re-appends addPath if a full grid had pushed it out, so nine pictures minus one gives eight
     * pictures plus the tile. The adapter is not notified here; onResume does that.
     */
    public void removePics(int position) {
        if (position == -99) {
            pathList.clear();
            pathList.add(addPath);
        } else {
            pathList.remove(position);
            if (!pathList.contains(addPath)) {
                pathList.add(addPath);
            }
        }
    }


    private void initView() {
        // tvRight and ivBack come from BaseActivity's top bar, so they are only usable after
        // setContentView and initTopBar.
        initTopBar(null, getString(R.string.dis_send), true, false);
        tvRight.setTextSize(16);
        ivBack.setImageResource(R.drawable.ic_dis_close);
        tvRight.setOnClickListener(this);
        etStudyPrice = (EditText) findViewById(R.id.etStudyPrice);
        etRequireContent = (EditText) findViewById(R.id.etRequireContent);
        tvActiveDetail = (TextView) findViewById(R.id.tvActiveDetail);
        etRequireName = (EditText) findViewById(R.id.etRequireName);
        gvPic = (MyGridView) findViewById(R.id.gvPic);
        // The adapter is given pathList itself, so later edits to the list appear after
        // notifyDataSetChanged without building a new adapter.
        mAdapter = new WriteContentAdapter(mContext, pathList);
        gvPic.setAdapter(mAdapter);
        gvPic.setOnItemClickListener(this);
        tvActiveDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvActiveDetail:
                hideInput();
                // The wheel reports a label and an id. The label fills tvActiveDetail, which
                // check() requires to be non-empty, and the id becomes platId.
                ToolsPlatformWheel platformWheel = new ToolsPlatformWheel(mContext, new ToolsPlatformWheel.GenderResultListener() {
                    @Override
                    public void onClick(String gender, int genderId) {
                        tvActiveDetail.setText(gender);
                        platId = genderId;
                    }
                });
                platformWheel.showAtLocation(tvRight, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.tvRight:
                check();
                break;
        }
    }

    /**
     * Fields are checked in the order title, content, platform, link, and only the first empty one
     * is reported.
     */
    private void check() {
        String title = StringUtil.getTextViewString(etRequireName);
        String content = StringUtil.getTextViewString(etRequireContent);
        String plat = StringUtil.getTextViewString(tvActiveDetail);
        String url = StringUtil.getTextViewString(etStudyPrice);
        if (StringUtil.isEmpty(title)) {
            BaseApplication.showPormpt(getString(R.string.toast_tools_title));
            return;
        }
        if (StringUtil.isEmpty(content)) {
            BaseApplication.showPormpt(getString(R.string.toast_tools_content));
            return;
        }
        if (StringUtil.isEmpty(plat)) {
            BaseApplication.showPormpt(getString(R.string.toast_tools_plat));
            return;
        }
        if (StringUtil.isEmpty(url)) {
            BaseApplication.showPormpt(getString(R.string.tools2));
            return;
        }
        // More than one entry is required because the add tile counts as one, so a grid holding
        // only addPath asks the user to pick a picture.
        if (pathList != null && pathList.size() > 1) {
            dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_public));
            dialog.show();
            List<ContentPic> list = new ArrayList<ContentPic>();
            // Picture ids run 0, 1, 2… over real paths only, skipping null and placeholder
            // entries. With [a, b, addPath], the upload gets a as 0 and b as 1.
            int i = 0;
            for (String s : pathList) {
                if (StringUtil.isEmpty(s) || s.contains("drawable")) {
                    continue;
                }
                ContentPic contentPic = new ContentPic();
                contentPic.setPicId(i);
                contentPic.setPicture(s);
                list.add(contentPic);
                i++;
            }
            Member member = getMemberObject();
            ContentController.getInstance().addTool(mContext, member.getMemberId(), member.getNickName(), member.getPortrait(),
                    title, platId, url, content, list, new RequestResultListener() {
                        @Override
                        public void onSuccess(String Json) {
                            dialog.dismiss();
                            // On success the list screen is refreshed directly if it is alive. The
                            // RESULT_OK set below also triggers that screen's handler for request
                            // 1024.
                            if (JsonUtil.parseStateCode(Json)) {
                                BaseApplication.showPormpt(getString(R.string.toast_require_success));
                                if (ToolsActivity.instance != null) {
                                    ToolsActivity.instance.onRefresh();
                                }
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                JsonUtil.ShowFieldMessage(Json);
                            }
                        }

                        @Override
                        public void onFailed() {
                            dialog.dismiss();
                        }
                    });
        } else {
            BaseApplication.showPormpt(getString(R.string.toast_choose_pic));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefixing with "" stores the text "null" instead of a null value if the path were ever
        // null.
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
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        hideInput();
        // An entry containing "drawable" is the add tile; any other non-empty path is a picture to
        // preview.
        String path = (String) mAdapter.getItem(position);
        if (!StringUtil.isEmpty(path)) {
            //加号
            if (path.contains("drawable")) {
                TakePhotoPopupWindow popupWindow = new TakePhotoPopupWindow(mContext, new TakePhotoPopupWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        // With the add tile last, size - 1 equals the number of pictures already
                        // chosen, and that count is passed to the album as "select".
                        int pathPosition = pathList.size() - 1 ;
                        // true takes a camera photo when PhotoUtil.sdCardState() allows it; false
                        // opens the album with request code 20000.
                        if (tag) {
                            if (PhotoUtil.sdCardState()) {
                                PhotoUtil.getPhoto(photoFile, PublicToolsActivity.this);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New pictures are inserted at the last index, where the add tile sits while there is
        // room, so the tile stays last.
        int size = pathList.size();
        int position = size - 1;//加号所在位置
        switch (requestCode) {
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    // With or without returned data, the photo is taken from the app's save
                    // directory and ImagePath.
                    photoFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    // At size 9 the last entry is replaced: eight pictures plus the tile become
                    // nine pictures with no tile. At size 3 the photo goes to index 2 and the tile
                    // moves to 3.
                    if (size >= 9) {
                        pathList.remove(position);
                    }
                    pathList.add(position, photoFile.getAbsolutePath());
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case 20000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<String> list = (List<String>) data.getSerializableExtra("path");
                    // The tile is removed first so the returned paths land after the existing
                    // pictures, then it is added back only while fewer than nine entries remain.
                    // For example, two pictures plus the tile, with two pictures returned, gives
                    // four pictures plus the tile.
                    if (pathList.contains(addPath)) {
                        pathList.remove(addPath);
                    }
                    if (list != null && list.size() > 0) {
                        pathList.addAll(position, list);
                    }
                    if (pathList.size() < 9) {
                        pathList.add(addPath);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case 30000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Request 30000 carries a crop result. The file from PhotoUtil.fromCrop is
                    // placed by the same rule as the camera case.
                    photoFile = PhotoUtil.fromCrop(data, photoFile, ivBack, false);
                    if (size >= 9) {
                        pathList.remove(position);
                    }
                    pathList.add(position, photoFile.getAbsolutePath());
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points here.
        if (instance == this) instance = null;
    }
}
