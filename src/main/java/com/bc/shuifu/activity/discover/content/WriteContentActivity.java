/*
 * Builds a post from text, up to nine photos, a visibility setting and an optional location, then
 * sends it through ContentController.addContent. pathList backs the photo grid and holds real
 * photo paths followed by a plus-tile placeholder while there are fewer than nine. Camera, album,
 * crop, location and visibility screens report back through onActivityResult, which updates
 * pathList or the location and visibility fields. check validates the input, turns pathList and
 * chooseList into request arguments, and on success refreshes other open post lists and closes. A
 * static instance reference exposes the live screen, for example for removePics.
 */
package com.bc.shuifu.activity.discover.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布水墙，写内容界面；内容包括文字，照片，可见人，地址
 */
public class WriteContentActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    private LinearLayout llLocation, llShow;
    private TextView tvLocation, tvShow;
    private EditText etContent;
    private MyGridView gvPic;

    private final static int CONTENT_LOCATION=1;  //发布水墙时，选择所在位置；
    private final static int CONTENT_SHOW=2;  //请求码；

    private String tempImagePath="";  //拍照临时存储照片的地址；
    /**
     * Photo grid invariant: real photo paths first, then addPath while there are fewer than nine
     * entries; several handlers depend on the placeholder being last.
     */
    private List<String> pathList=new ArrayList<>();  //添加照片的数据源；
    private WriteContentAdapter mAdapter;
    /**
     * Treated as the plus tile, matched either by equality with addPath or by any path containing
     * "drawable".
     */
    private String addPath="drawable://2130837759";  //加号照片地址；
    private Double lat=null, lng=null;  //存储水墙所在纬度和经度；
    private String publishPosition=null;  //存储水墙所在地址；
    private int lookType=1;  //1：公开，2：私密，3：指定人可见，4：不给谁看
    /**
     * Members chosen for visibility types 3 and 4; check sends their ids and WhoCanLookActivity
     * receives the list to preselect them.
     */
    private List<Member> chooseList=new ArrayList<>();
    private File photoFile;

    /**
     * 删除照片
     * @param position 照片位置，-99 表示全部删除
     */
    public void removePics(int position) {
        // -99 resets the grid to just the plus tile; any other value is an index into pathList,
        // after which the tile is added back at the end if it was removed or was missing.
        if(position==-99){
            pathList.clear();
            pathList.add(addPath);
        }else{
            pathList.remove(position);
            //补回加号图片；
            if(!pathList.contains(addPath)) {
                pathList.add(addPath);
            }
        }
    }

    /**
     * Points at the live screen while it exists; onDestroy clears it only if it still points at
     * this one, so a newer screen's reference survives an older one's destruction.
     */
    public static WriteContentActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated and the saved camera path names an existing file, the
        // path is returned to the caller as "image_path" and the screen finishes.
        if (savedInstanceState != null) {// 保存拍照的路径
            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", tempImagePath);
                setResult(Activity.RESULT_OK, rsl);
                this.finish();
            }
        }
        instance = this;
        setContentView(R.layout.activity_write_content);
        // initView must come first because initData notifies mAdapter, which initView creates.
        initView();
        initData();
    }

    /**
     * 读取传入的照片路径（最多9张），更新照片数据源；
     */
    private void initData() {
        if(getIntent()!=null){
            List<String> list=(List<String>)getIntent().getSerializableExtra("path");
            if(list!=null){
                // Only the first nine paths are kept: 12 incoming paths give 9 photos and no plus
                // tile, while 4 give 4 photos plus the tile.
                if(list.size()>9){
                    pathList.add(list.get(0));
                    pathList.add(list.get(1));
                    pathList.add(list.get(2));
                    pathList.add(list.get(3));
                    pathList.add(list.get(4));
                    pathList.add(list.get(5));
                    pathList.add(list.get(6));
                    pathList.add(list.get(7));
                    pathList.add(list.get(8));
                }else{
                    pathList.addAll(list);
                }
            }
        }
        // A full list gets no plus tile, so no tile is shown. The loops below
        // check entries with StringUtil.isEmpty before using them.
        if (pathList.size() < 9) {
            pathList.add(addPath);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化发布水墙界面；
     */
    private void initView() {
        initTopBar(null, getString(R.string.dis_send), true, false);
        // tvRight serves as the send button here, and ivBack shows a close icon.
        tvRight.setTextSize(16);
        ivBack.setImageResource(R.drawable.ic_dis_close);
        tvRight.setOnClickListener(this);

        //谁能看，位置；
        llShow=(LinearLayout)findViewById(R.id.llShow);
        tvShow=(TextView)findViewById(R.id.tvShow);
        llLocation=(LinearLayout)findViewById(R.id.llLocation);
        tvLocation=(TextView)findViewById(R.id.tvLocation);

        etContent=(EditText)findViewById(R.id.etContent);
        gvPic=(MyGridView)findViewById(R.id.gvPic);

        //点击事件
        llLocation.setOnClickListener(this);
        llShow.setOnClickListener(this);

        //适配照片数据源；
        mAdapter=new WriteContentAdapter(mContext, pathList);
        gvPic.setAdapter(mAdapter);
        gvPic.setOnItemClickListener(this);

        findViewById(R.id.sv).setOnClickListener(this);
    }

    /**
     *点击事件；
     */
    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.tvRight:  //点击发布按钮
                check();
                break;
            case R.id.llLocation:  //点击位置
                intent=new Intent(mContext, LocationAddressActivity.class);
                startActivityForResult(intent, CONTENT_LOCATION);
                break;
            case R.id.sv:  //点击水墙界面，隐藏软键盘；
                hideInput();
                break;
            case R.id.llShow:  //点击带可见项，跳转到设置可见界面；
                // Sends the current type and members so WhoCanLookActivity preselects them; the
                // choice returns under CONTENT_SHOW.
                intent=new Intent(mContext, WhoCanLookActivity.class);
                intent.putExtra("type", lookType);
                intent.putExtra("choose", (Serializable)chooseList);
                startActivityForResult(intent, CONTENT_SHOW);
                break;
        }
    }

    /**
     * 从此处开始发布内容，按照api来发布水墙
     */
    private void check() {
        // Publishing needs text or at least one real photo; a list holding only the plus tile
        // counts as no photos.
        if(StringUtil.isEmpty(StringUtil.getTextViewString(etContent)) &&
                (pathList==null||pathList.size()==0
                        ||(pathList.size()==1&&addPath.equals(pathList.get(0))))){  //无文字且只有加号图片
            BaseApplication.showPormpt(getString(R.string.content_tip1));
            return;
        }
        //Display LoadingBox
        dialog= BaseApplication.customDialog(mContext, getString(R.string.progress_public));
        dialog.show();
        //获取水墙内容照片
        List<ContentPic> list=new ArrayList<>();
        int picId=0;
        for(String picPath : pathList){
            // Skips empty entries and the plus tile. picId
            // counts only real photos, starting at 0.
            if(!StringUtil.isEmpty(picPath)&&!picPath.contains("drawable")){  //跳过空地址和加号图片
                ContentPic contentPic=new ContentPic();
                contentPic.setPicId(picId);
                contentPic.setPicture(picPath);
                list.add(contentPic);
                picId++;
            }
        }
        //获取当前登陆人员对象，即为水墙所有者；
        Member member=getMemberObject();
        //指定人或不给谁看的成员id，以“|”分隔；
        String ids="";
        // Each id is followed by "|", so members 5 and 8 give "5|8|" with a trailing separator;
        // public and private posts normally send an empty string.
        for(Member chooseItem:chooseList){
            ids+=chooseItem.getMemberId()+"|";
        }

        //根据api、ContentController、发布水墙；
        ContentController.getInstance().addContent(mContext, member.getMemberId(),
                member.getNickName(), member.getPortrait(),
                StringUtil.getTextViewString(etContent),
                1, list, null, null, null, null,
                publishPosition, lat, lng, (short)lookType, ids, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // A failing state code shows the server's message and keeps the screen
                        // open so the user can edit and retry.
                        if(!JsonUtil.parseStateCode(Json)){
                            JsonUtil.ShowFieldMessage(Json);
                        }else {
                            // The two list screens are refreshed only if their static instances
                            // are still live, so the new post appears there.
                            if (FriendContentActivity.instance!=null)
                                FriendContentActivity.instance.refresh();  //刷新好友水墙；
                            if (PersonalContentHistoryActivity.instance!=null)
                                PersonalContentHistoryActivity.instance.refresh(); //刷新个人水墙；
                            BaseApplication.showPormpt(getString(R.string.content_success));
                            finish();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On a request failure only the dialog closes; the draft stays for another
                        // attempt.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 点击照片：加号弹出拍照/相册选择，其他照片进入图片查看；
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hiding the keyboard first keeps it from covering the popup or the viewer.
        hideInput();
        final String path=(String)mAdapter.getItem(position);
        if(!StringUtil.isEmpty(path)){
            //如果点击的是加号图片的位置
            if(path.contains("drawable")){
                //弹出《拍照选照片》对话框
                TakePhotoPopupWindow popupWindow=new TakePhotoPopupWindow(mContext,
                        new TakePhotoPopupWindow.ClickResultListener() {
                            @Override
                            public void ClickResult(boolean tag) {
                                // With the plus tile last, this is the number of real photos: 3
                                // photos plus the tile give size 4 and select 3, passed to the
                                // album as a starting count.
                                int select = pathList.size() - 1;
                                if (tag) {//拍照
                                    // The camera opens only when PhotoUtil reports usable storage;
                                    // otherwise the tap does nothing.
                                    if (PhotoUtil.sdCardState()){
                                        PhotoUtil.getPhoto(photoFile, WriteContentActivity.this);
                                    }
                                } else { //从相册中选择查看
                                    Intent intent = new Intent(mContext, AlbumActivity.class);
                                    intent.putExtra("select", select);
                                    intent.putExtra("fromWrite", true);
                                    startActivityForResult(intent, 20000);
                                }
                            }
                        });
                popupWindow.showAtLocation(tvRight, Gravity.NO_GRAVITY, 0, 0);
            }
            //点击非加号图片位置，进入图片查看界面；
            else{
                List<String> list=new ArrayList<>();
                for(String picUrl : pathList){
                    if(!StringUtil.isEmpty(picUrl)&&!picUrl.contains("drawable")){
                        list.add("file://"+picUrl);
                    }
                }
                Intent intent = new Intent(mContext,SlidePagerDeleteActivity.class);// 查看图片
                intent.putExtra("pictures", (Serializable) list);
                intent.putExtra("currentPosition", position);
                startActivity(intent);
            }
        }
    }

    /**
     * 恢复，更改数据源；
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on return, picking up changes made to pathList while another screen was
        // in front, such as through removePics.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 处理位置、可见范围和照片的返回结果；
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Taken before any change: position is the last index, which holds the plus tile whenever
        // there are fewer than nine photos.
        int size=pathList.size(), position=size-1;
        switch (requestCode) {

            case CONTENT_LOCATION:  //水墙所在位置
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Missing coordinates read as 0, which the check below treats as no location.
                    lat=data.getExtras().getDouble("finalLat", 0);   //纬度
                    lng=data.getExtras().getDouble("finalLong", 0);  //经度
                    publishPosition=data.getExtras().getString("finalAddress");  //地址
                    // If either coordinate is 0 or the address is empty, the location is reset to
                    // null and the default label returns, so check sends no location.
                    if(lat*lng==0||StringUtil.isEmpty(publishPosition)){  //存在地址时字段没有得到完全赋值
                        tvLocation.setText(getString(R.string.title_location2));  //显示所在位置
                        tvLocation.setTextColor(Color.BLACK);
                        lat = null;
                        lng = null;
                        publishPosition = null;
                    }else{
                        tvLocation.setText(publishPosition);  //显示所在位置
                        tvLocation.setTextColor(Color.parseColor("#486AA9"));
                    }
                }
                break;

            case CONTENT_SHOW:  //水墙可见等级；
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The same type codes as WhoCanLookActivity: 1 public, 2 private, 3 chosen
                    // members, 4 hidden from chosen members.
                    lookType=data.getIntExtra("type", 1);  //得到可见类型；
                    switch (lookType){
                        case 1: tvShow.setText(getString(R.string.content_public1)); break;
                        case 2: tvShow.setText(getString(R.string.content_private1)); break;
                        case 3: tvShow.setText(getString(R.string.content_part1)); //添加指定人；
                            // The returned list replaces the earlier one rather than adding to it.
                            chooseList.clear();
                            chooseList.addAll((List<Member>)data.getSerializableExtra("choose"));
                            break;
                        case 4: tvShow.setText(getString(R.string.content_no_look1));  //不给谁看；
                            chooseList.clear();
                            chooseList.addAll((List<Member>)data.getSerializableExtra("choose"));
                            break;
                    }
                }
                break;

            // 拍照
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    //使用默认的拍照保存路径
                    photoFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    // With 8 photos plus the tile (size 9), the tile at index 8 is removed and the
                    // photo takes its place, leaving 9 photos and no tile; with 2 photos (size 3)
                    // the photo goes in at index 2 and the tile moves to 3.
                    if(size>=9){
                        pathList.remove(position);
                    }
                    pathList.add(position, photoFile.getAbsolutePath());
                    mAdapter.notifyDataSetChanged();
                }
                break;

            //从相册中选择;
            case 20000:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    List<String> list=(List<String>)data.getSerializableExtra("path");
                    // The tile is removed first so the new photos are inserted where it stood,
                    // then it is added back at the end.
                    if(pathList.contains(addPath)){
                        pathList.remove(addPath);
                    }
                    if(list != null && list.size()>0){  //结果集不为空时，添加；
                        // Example: 3 photos plus the tile give position 3; after removing the
                        // tile, 5 album photos go in at index 3, making 8, and the tile returns as
                        // the ninth entry.
                        pathList.addAll(position, list);
                    }
                    if(pathList.size()<9) {  //补回加号图片
                        pathList.add(addPath);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;

            //裁剪图片
            case 30000:
                if(resultCode == Activity.RESULT_OK && data!=null) {
                    // The cropped file replaces photoFile, then goes into the grid by the same
                    // rule as a camera photo.
                    photoFile=PhotoUtil.fromCrop(data, photoFile, ivBack, false);
                    if(size>=9){
                        pathList.remove(position);
                    }
                    pathList.add(position, photoFile.getAbsolutePath());
                    mAdapter.notifyDataSetChanged();
                }
                break;

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back when the activity is recreated.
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
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static reference when it still points to this screen.
        if (instance == this) instance = null;
    }
}
