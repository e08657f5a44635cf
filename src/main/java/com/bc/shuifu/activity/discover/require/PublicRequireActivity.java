/*
 * Composes and publishes a new need (a title, body text and a grid of pictures) through
 * ContentController.addNeed. The pictures live in pathList, which WriteContentAdapter shows as a
 * grid. While there is room, the list ends with the addPath marker, and tapping that marker offers
 * camera or album. onActivityResult inserts the returned paths where the marker stood and leaves
 * the marker out once nine entries are reached. After a successful post it refreshes a live
 * RequireActivity, sets RESULT_OK and finishes, and the opening list screens treat that result as
 * a cue to reload.
 */
package com.bc.shuifu.activity.discover.require;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布需求
 */
public class PublicRequireActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText etRequireName;
    private EditText etRequireContent;
    private MyGridView gvPic;
    private WriteContentAdapter mAdapter;
    /**
     * Static handle to the live screen, set in onCreate. onDestroy clears it only while it still
     * points to this instance.
     */
    public static PublicRequireActivity instance = null;
    /**
     * Restored from the saved bundle under "ImageFilePath" and written back by
     * onSaveInstanceState.
     */
    private String tempImagePath = "";
    private File photoFile;
    /**
     * Grid entries: local picture paths, plus the addPath marker while there is room. The adapter
     * receives this list and is told to redraw after each change.
     */
    private List<String> pathList = new ArrayList<String>();
    /**
     * Marker entry for the grid's add cell. The code recognises it by the "drawable" substring and
     * skips it when uploading or previewing, so any path containing that word is treated the same
     * way.
     */
    private String addPath = "drawable://2130837759";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, if the saved image file exists, its path is returned to the caller as
        // "image_path" with RESULT_OK and finish() is called. finish only schedules the close, so
        // the setup below still runs.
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
        instance = this;
        setContentView(R.layout.activity_public_require);
        initView();
        initData();
    }

    private void initData() {
        // pathList is empty at this point, so this adds the marker as the first and only entry.
        pathList.add(pathList.size() < 9 ? addPath : null);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes one grid entry, or clears every picture when given -99; either way the marker is
     * restored if it is missing. For example, nine pictures minus the one at position 4 leaves
     * eight pictures, and with the marker appended the grid again has nine entries. The grid is
     * not redrawn here; onResume calls notifyDataSetChanged when this screen returns.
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

    /**
     * Validates title, then body, then pictures, and shows the prompt for the first one that
     * fails. A list holding only the marker (size 1) counts as having no picture.
     */
    private void check() {
        String title = StringUtil.getTextViewString(etRequireName);
        String content = StringUtil.getTextViewString(etRequireContent);

        if (StringUtil.isEmpty(title)) {
            BaseApplication.showPormpt(getString(R.string.toast_require_title));
        } else if (StringUtil.isEmpty(content)) {
            BaseApplication.showPormpt(getString(R.string.toast_require_content));
        } else if (pathList == null || pathList.size() <= 1) {
            BaseApplication.showPormpt(getString(R.string.toast_choose_pic));
        } else {
            dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_public));
            dialog.show();

            // Picture ids are numbered from 0 in grid order over real paths only. For example, [a,
            // b, marker] yields ids 0 and 1.
            int picId = 0;
            List<ContentPic> list = new ArrayList<>();
            for (String path : pathList) {
                if (!StringUtil.isEmpty(path)&&!path.contains("drawable")) {
                    ContentPic contentPic = new ContentPic();
                    contentPic.setPicId(picId++);
                    contentPic.setPicture(path);
                    list.add(contentPic);
                }

            }
            Member member = getMemberObject();
            ContentController.getInstance().addNeed(mContext, member.getMemberId(), member.getNickName(), member.getPortrait(), title, content, list, new RequestResultListener() {
                @Override
                public void onSuccess(String Json) {
                    dialog.dismiss();
                    if (JsonUtil.parseStateCode(Json)) {
                        BaseApplication.showPormpt(getString(R.string.toast_require_success));
                        // Refreshes the open need list directly, on top of the RESULT_OK that
                        // reaches whichever screen started this one.
                        if (RequireActivity.instance != null) {
                            RequireActivity.instance.onRefresh();
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        JsonUtil.ShowFieldMessage(Json);
                    }
                }

                @Override
                public void onFailed() {
                    // On failure only the dialog closes; the title, body and pictures stay so the
                    // user can send again.
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated screen can look for the picture file in onCreate.
        outState.putString("ImageFilePath", "" + tempImagePath);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The marker cell opens the take-photo popup; any other cell opens a swipeable preview of the
     * chosen pictures.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideInput();

        String path = (String) mAdapter.getItem(position);
        if (!StringUtil.isEmpty(path)) {
            if (path.contains("drawable")) {
                TakePhotoPopupWindow popupWindow = new TakePhotoPopupWindow(mContext, new TakePhotoPopupWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        // The index of the marker when it is last, which equals the number of
                        // pictures chosen so far. The album receives it as "select".
                        int position = pathList.size() - 1;
                        if (tag) {
                            // Capture starts only when PhotoUtil reports the SD card usable;
                            // otherwise the tap does nothing.
                            if (PhotoUtil.sdCardState()) {
                                PhotoUtil.getPhoto(photoFile, PublicRequireActivity.this);
                            }
                        } else {
                            Intent intent = new Intent(mContext, AlbumActivity.class);
                            intent.putExtra("select", position);
                            intent.putExtra("fromWrite", true);
                            startActivityForResult(intent, 20000);
                        }
                    }
                });
                popupWindow.showAtLocation(tvRight, 0, 0, 0);
            } else {
                List<String> list = new ArrayList<String>();
                for (String picUrl : pathList) {
                    if(StringUtil.isEmpty(picUrl)||picUrl.contains("drawable")){
                        continue;
                    }
                    list.add("file://" + picUrl);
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

        // position is the index of the last entry, normally the marker. It is computed before any
        // case changes the list.
        int size = pathList.size();
        int position = size - 1;

        switch (requestCode) {
            case 10000:
                if (resultCode == RESULT_OK) {

                    // The camera writes to the fixed save path, whether or not it returns data.
                    photoFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    // With eight pictures plus the marker (size 9), the marker at index 8 is
                    // replaced, leaving nine pictures and no add cell. Below that size the photo
                    // goes in before the marker; for example, size 4 puts it at index 3.
                    if (size >= 9) {
                        pathList.remove(position);
                    }
                    pathList.add(position, photoFile.getAbsolutePath());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 20000:
                if (resultCode == RESULT_OK && data != null) {
                    @SuppressWarnings("unchecked")
                    List<String> list = (List<String>) data.getSerializableExtra("path");

                    // The marker is removed first, the picked paths are inserted where it stood,
                    // and it is re-added only while fewer than nine entries remain. For example,
                    // two pictures plus the marker with three picks gives five pictures and a new
                    // marker.
                    if (pathList.contains(addPath)) {
                        pathList.remove(addPath);
                    }
                    if (list != null && list.size() > 0)
                        pathList.addAll(position, list);
                    if (pathList.size() < 9) {
                        pathList.add(addPath);
                    }
                    mAdapter.notifyDataSetChanged();

                }
                break;
            case 30000:
                if (resultCode == RESULT_OK && data != null) {
                    // The cropped file from PhotoUtil.fromCrop replaces photoFile and is placed by
                    // the same rule as the camera case.
                    photoFile = PhotoUtil.fromCrop(data, photoFile, ivBack, false);
                    if (size >= 9) {
                        pathList.remove(position);
                    }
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
        // Comparing with this keeps a newer instance, set by a later onCreate, in place.
        if (instance == this) instance = null;
    }
}
