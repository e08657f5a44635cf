/*
 * Lets the user browse the phone's JPEG and PNG images folder by folder and pick several, with the
 * caller's count plus all picks capped at MAX. loadPictures fills dirs from MediaStore once read
 * permission is held, then showDir builds a fresh AlbumPicAdapter for one folder. Before each
 * switch, keepCurrentPicks copies the adapter's list into picked, so choices made in every folder
 * survive. setCheckedNum adds select, the picks of folders other than currentDir and the given
 * count for the done label, and the done click collects everything through allPicks.
 */
package com.bc.shuifu.activity.discover.content.album;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.WriteContentActivity;
import com.bc.shuifu.base.BaseApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：按文件夹浏览手机里的图片并多选。
 * extra "select" 为调用方已有的图片数，与本次所选合计最多 9 张；extra "fromWrite" 为 true 时把所选
 * 图片的完整路径以 "path"（ArrayList&lt;String&gt;）返回给调用方，否则带着所选图片打开 WriteContentActivity。
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    private static final int MAX = 9;
    private static final int REQUEST_READ = 1;
    /**
     * 当前打开的相册页，供 AlbumPicAdapter 回报选择数。
     */
    public static AlbumActivity instance = null;

    private GridView gvAlbumPics;
    private TextView tvAlbumDir, tvAlbumEmpty;
    private AlbumPicAdapter mAdapter;
    private int select;
    private boolean fromWrite;
    /** 文件夹路径 -> 其中图片的文件名（新的在前） */
    private final Map<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();
    /** 文件夹路径 -> 在该文件夹里已选的图片完整路径 */
    private final Map<String, List<String>> picked = new LinkedHashMap<String, List<String>>();
    /**
     * Folder whose images the current adapter shows; null until the first showDir, so
     * setCheckedNum then counts every folder in picked as another folder.
     */
    private String currentDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_disc_album);
        select = getIntent().getIntExtra("select", 0);
        fromWrite = getIntent().getBooleanExtra("fromWrite", false);
        initTopBar(getString(R.string.disc_album_title), null, true, false);
        tvRight.setOnClickListener(this);
        gvAlbumPics = (GridView) findViewById(R.id.gvAlbumPics);
        tvAlbumDir = (TextView) findViewById(R.id.tvAlbumDir);
        tvAlbumEmpty = (TextView) findViewById(R.id.tvAlbumEmpty);
        tvAlbumDir.setOnClickListener(this);
        // Runs before any folder is shown and while picked is still empty, so the label starts at
        // select of MAX.
        setCheckedNum(0);
        loadPictures();
    }

    /**
     * 从 MediaStore 读取手机图片并按所在文件夹分组；没有读取权限时先申请。
     */
    private void loadPictures() {
        // Without read permission the query is not run: the request goes out, and
        // onRequestPermissionsResult calls this method again once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ);
            return;
        }
        // Clearing first keeps a second load from appending duplicate names to the folder lists.
        dirs.clear();
        // Rows come newest-modified first, so each folder's name list is newest first; because
        // dirs keeps insertion order, its first key is the folder holding the newest image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path, or whose path has no parent folder, are skipped.
                if (path == null) continue;
                File file = new File(path);
                String dir = file.getParent();
                if (dir == null) continue;
                List<String> names = dirs.get(dir);
                if (names == null) {
                    names = new ArrayList<String>();
                    dirs.put(dir, names);
                }
                names.add(file.getName());
            }
            cursor.close();
        }
        if (dirs.isEmpty()) {
            tvAlbumEmpty.setVisibility(View.VISIBLE);
            tvAlbumDir.setVisibility(View.GONE);
        } else {
            tvAlbumEmpty.setVisibility(View.GONE);
            tvAlbumDir.setVisibility(View.VISIBLE);
            // Opens the first folder in dirs order, the one that holds the most recently modified
            // image.
            showDir(dirs.keySet().iterator().next());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ) {
            // An empty grantResults counts as denied and only shows the prompt.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPictures();
            } else {
                BaseApplication.showPormpt(getString(R.string.disc_album_no_permission));
            }
        }
    }

    /**
     * 显示一个文件夹的图片；已在别的文件夹选中的图片计入 9 张的上限。
     */
    private void showDir(String dir) {
        // Saves the folder being left before currentDir changes; without this its picks would be
        // lost with the old adapter.
        keepCurrentPicks();
        currentDir = dir;
        int others = 0;
        // Example: select 2, three picks saved for another folder and one for dir gives others 3,
        // so the adapter is built with 5, the picks made outside this folder.
        for (Map.Entry<String, List<String>> entry : picked.entrySet()) {
            if (!entry.getKey().equals(dir)) others += entry.getValue().size();
        }
        mAdapter = new AlbumPicAdapter(mContext, dirs.get(dir), R.layout.item_disc_album_pic, dir, select + others);
        if (picked.containsKey(dir)) {
            // Puts this folder's earlier picks, stored as full paths, back into the new adapter's
            // list, so returning to a folder keeps its choices.
            mAdapter.getList().addAll(picked.get(dir));
        }
        gvAlbumPics.setAdapter(mAdapter);
        tvAlbumDir.setText(String.format(getString(R.string.disc_album_dir), new File(dir).getName(), dirs.get(dir).size()));
        setCheckedNum(mAdapter.getList().size());
    }

    /**
     * Stores a copy rather than the adapter's own list, so later changes to a replaced adapter
     * cannot alter the saved picks.
     */
    private void keepCurrentPicks() {
        if (mAdapter != null && currentDir != null) {
            picked.put(currentDir, new ArrayList<String>(mAdapter.getList()));
        }
    }

    /**
     * 所有文件夹中选中的图片完整路径，按选择时的文件夹顺序。
     */
    private ArrayList<String> allPicks() {
        // Saves the open folder first so its picks are included; folders come in the order they
        // were first stored in picked, since a LinkedHashMap keeps that order when a key is put
        // again.
        keepCurrentPicks();
        ArrayList<String> all = new ArrayList<String>();
        for (List<String> list : picked.values()) {
            all.addAll(list);
        }
        return all;
    }

    /**
     * 刷新"完成"按钮上的已选数。
     *
     * @param num 当前文件夹中已选的张数
     */
    public void setCheckedNum(int num) {
        // Example: select 1, another folder with 2 picks and num 3 puts 6 of MAX, that is 9, on
        // the label.
        int others = 0;
        for (Map.Entry<String, List<String>> entry : picked.entrySet()) {
            if (!entry.getKey().equals(currentDir)) others += entry.getValue().size();
        }
        tvRight.setText(String.format(getString(R.string.disc_album_done), select + others + num, MAX));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                ArrayList<String> all = allPicks();
                if (all.isEmpty()) {
                    BaseApplication.showPormpt(getString(R.string.disc_album_none_chosen));
                    return;
                }
                if (fromWrite) {
                    Intent data = new Intent();
                    // The ArrayList goes out as Serializable under "path", both back to the caller
                    // and to WriteContentActivity.
                    data.putExtra("path", (Serializable) all);
                    setResult(RESULT_OK, data);
                } else {
                    Intent write = new Intent(mContext, WriteContentActivity.class);
                    write.putExtra("path", (Serializable) all);
                    startActivity(write);
                }
                finish();
                break;
            case R.id.tvAlbumDir:
                // Keys are copied into a final array so the dialog listener can map the tapped row
                // index back to a folder path; names follow the same order.
                final String[] keys = dirs.keySet().toArray(new String[0]);
                String[] names = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    names[i] = String.format(getString(R.string.disc_album_dir), new File(keys[i]).getName(), dirs.get(keys[i]).size());
                }
                new AlertDialog.Builder(this).setTitle(getString(R.string.disc_album_choose_dir))
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDir(keys[which]);
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
}
