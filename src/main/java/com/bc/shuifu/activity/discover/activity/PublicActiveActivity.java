/*
 * Screen for composing and publishing an activity post: a title, a description, a picked place,
 * start and end times and up to nine pictures. Picture paths live in pathList, which backs the
 * grid adapter; while fewer than nine pictures are chosen, the list ends with the addPath
 * placeholder, shown as an "add" tile. Tapping the fields opens child screens with request codes
 * 1025, 1026, 10000, 20000 and 30000, and onActivityResult writes their results back into the
 * fields and pathList. check() validates everything in a fixed order and then sends the post
 * through ContentController.
 */
package com.bc.shuifu.activity.discover.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.LocationAddressActivity;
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
import com.bigkoo.pickerview.TimePickerView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublicActiveActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener  {
    /**
     * Static handle to the live screen so other screens can reach it; onDestroy clears it only
     * when it still points at this instance.
     */
    public static PublicActiveActivity instance = null;
	private TextView tvActiveDetail,tvLocation,tvStatTime,tvEndTime;
	private EditText etRequireName;
	private MyGridView gvPic;
	private TimePickerView timePickerView;
	private File photoFile;
	private WriteContentAdapter mAdapter;
	private String tempImagePath = "";
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Placeholder entry for the "add" tile; code elsewhere recognises it by the substring
	 * "drawable" and not by equality.
	 */
	private String addPath = "drawable://2130837759";

	/**
	 * Both default to now, so end <= start until the user picks a time; check() also requires the
	 * time labels to be non-empty, so these defaults alone never pass.
	 */
	private Date start = new Date();
	private Date end =new Date();

	/**
	 * Stay null until a valid location comes back; a null publishPosition makes check() stop with
	 * the address prompt.
	 */
	private Double lat=null;
	private Double lng=null;
	private String publishPosition=null;
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a restore, if the saved image file exists, the screen hands that path back to its
		// caller and finishes instead of showing the form.
		if (savedInstanceState != null) {
			tempImagePath = savedInstanceState.getString("ImageFilePath");
			File mFile = new File(tempImagePath);
			if (mFile.exists()) {
				Intent intent = new Intent();
				intent.putExtra("image_path", tempImagePath);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
        instance = this;
		setContentView(R.layout.activity_public_active);

		initView();

		initData();
	}

	/**
	 * init adapter and default data
	 */
	private void initData() {
		// pathList is empty here, so this always appends the placeholder and the grid starts with
		// one "add" tile.
		pathList.add(pathList.size() < 9 ? addPath : null);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * including remove single or total images
	 *
	 * @param position
	 *            default -99 which means delete All images
	 */
	public void removePics(int position) {

		// Removing any single picture leaves fewer than nine, so the placeholder is put back at
		// the end if it had been dropped. The adapter is not notified here; onResume refreshes the
		// grid.
		if (position == -99) {
			pathList.clear();
			pathList.add(addPath);
		} else {
			pathList.remove(position);
			if (!pathList.contains(addPath))
				pathList.add(addPath);
		}
	}

	/**
	 * init UI view and event
	 */
	private void initView() {
		initTopBar(null, getString(R.string.dis_send), true, false);
		tvRight.setTextSize(16);
		ivBack.setImageResource(R.drawable.ic_dis_close);

		tvRight.setOnClickListener(this);

		tvActiveDetail =(TextView)findViewById(R.id.tvActiveDetail);
		tvActiveDetail.setOnClickListener(this);

		gvPic = (MyGridView)findViewById(R.id.gvPic);

		tvLocation=(TextView)findViewById(R.id.tvLocation);
		tvEndTime=(TextView)findViewById(R.id.tvEndTime);
		tvStatTime=(TextView)findViewById(R.id.tvStatTime);
		etRequireName=(EditText)findViewById(R.id.etRequireName);

		gvPic =(MyGridView) findViewById(R.id.gvPic);

		// init adapter for GridView
		mAdapter = new WriteContentAdapter(mContext, pathList);
		gvPic.setAdapter(mAdapter);
		gvPic.setOnItemClickListener(this);

		timePickerView = new com.bigkoo.pickerview.TimePickerView(this, TimePickerView.Type.ALL);
		timePickerView.setCyclic(true);
		timePickerView.setCancelable(true);
		tvStatTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvLocation://地址
			hideInput();
			intent = new Intent(mContext, LocationAddressActivity.class);
			startActivityForResult(intent, 1025);
			break;
		case R.id.tvStatTime:
			hideInput();
			showTimePicker(start, tvStatTime);
			break;
		case R.id.tvEndTime:
			hideInput();
			showTimePicker(end, tvEndTime);
			break;
		case R.id.tvActiveDetail:
			hideInput();
			Intent detailIntent = new Intent(mContext, PublicActiveDetailsActivity.class);
			detailIntent.putExtra("content",content);
			startActivityForResult(detailIntent, 1026);
			break;
		case R.id.tvRight:
			check();
			break;
		default:
			break;
		}

	}

	/**
	 * The single picker is reused for both fields: it opens on the stored date, and the listener
	 * stores the pick into start or end according to which label was passed.
	 */
	private void showTimePicker(Date time, final TextView tv) {
		timePickerView.setTime(time);
		timePickerView.setOnTimeSelectListener(new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				tv.setText(getTime(date));
				switch (tv.getId()){
					case R.id.tvStatTime:
						start=date;
						break;
					case R.id.tvEndTime:
						end=date;
						break;
				}
			}
		});
		timePickerView.show();
	}
	/**
	 * Formats to minute precision; check() sends these label strings as the begin and end times.
	 */
	public static String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * Validation stops at the first failure and shows one prompt: title, description, address,
	 * start label, end label, end after start, then pictures.
	 */
	private void check(){
		String title = StringUtil.getTextViewString(etRequireName);
		String beginTime=StringUtil.getTextViewString(tvStatTime);
		String endTime=StringUtil.getTextViewString(tvEndTime);


		if(StringUtil.isEmpty(title)){
			BaseApplication.showPormpt(getString(R.string.toast_active_title));
		} else if(StringUtil.isEmpty(content)) {
			BaseApplication.showPormpt(getString(R.string.toast_active_content));
		}else if(StringUtil.isEmpty(publishPosition)){
			BaseApplication.showPormpt(getString(R.string.toast_active_address));
		}else if(StringUtil.isEmpty(beginTime)){
			BaseApplication.showPormpt(getString(R.string.toast_active_start));
		}else if(StringUtil.isEmpty(endTime)){
			BaseApplication.showPormpt(getString(R.string.toast_active_end));
		}else if(end.getTime() <= start.getTime()){
			BaseApplication.showPormpt(getString(R.string.toast_active_compare));
		} else if (null != pathList && pathList.size() > 1) {
			dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_public));
			dialog.show();

			List<ContentPic> list = new ArrayList<ContentPic>();
			// Pictures get ids 0, 1, 2… in grid order; the placeholder and empty entries are
			// skipped without using an id.
			int i = 0;
			for (String path : pathList) {
				if (!StringUtil.isEmpty(path) && !path.contains("drawable")) {
					ContentPic contentPic = new ContentPic();
					contentPic.setPicId(i);
					contentPic.setPicture(path);
					list.add(contentPic);
					i++;
				}
			}

			Member member = getMemberObject();
			ContentController.getInstance().addActivity(mContext,
					member.getMemberId(), member.getNickName(),
					member.getPortrait(), title, content,
					list,publishPosition, lat, lng, beginTime, endTime, new RequestResultListener() {
						@Override
						public void onSuccess(String Json) {
							dialog.dismiss();
							// A good state code refreshes the activity list screen if it is open,
							// then returns RESULT_OK and closes; any other reply shows the
							// server's field message and keeps the form open.
							if (JsonUtil.parseStateCode(Json)) {
								BaseApplication.showPormpt(getString(R.string.toast_require_success));
								if (ActiveActivity.instance != null) {
									ActiveActivity.instance.onRefresh();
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
							dialog.dismiss();
						}
					});

		} else {
			// no picture chosen yet
			BaseApplication.showPormpt(getString(R.string.toast_choose_pic));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Concatenating with "" stores the text "null" when the path is null.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		hideInput();
		// The placeholder tile opens the camera/album chooser; a picture tile opens the slide
		// viewer.
		String path = (String) mAdapter.getItem(position);

		if (!StringUtil.isEmpty(path)) {
			if (path.contains("drawable")) {
				TakePhotoPopupWindow popupWindow = new TakePhotoPopupWindow(
						mContext,
						new TakePhotoPopupWindow.ClickResultListener() {
							@Override
							public void ClickResult(boolean tag) {
								// when position = pathList.size()-1, it's
								// "add"
								int pathPosition = pathList.size() - 1;

								if (tag) {
									// take a photo with the camera
									if (PhotoUtil.sdCardState()) {
										PhotoUtil.getPhoto(photoFile,
												PublicActiveActivity.this);
									}
								} else {
									Intent intent = new Intent(mContext,
											AlbumActivity.class);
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
				intent.putExtra("currentPosition", position);// the item
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid after returning from another screen, which may have changed pathList
		// through removePics.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Computed before the switch: position is the index of the last entry, normally the
		// placeholder slot where new pictures are inserted.
		int size = pathList.size();
		int position = size - 1;

		switch (requestCode) {

		// location picked
		case 1025:
			if(resultCode==RESULT_OK&&data!=null){
				lat=data.getExtras().getDouble("finalLat",0.0);
				lng=data.getExtras().getDouble("finalLong",0.0);
				publishPosition= data.getExtras().getString("finalAddress");

				// A zero in either coordinate, or an empty address, counts as no location: the
				// label is reset and all three fields go back to null, so check() will prompt
				// again.
				if(lat*lng==0||StringUtil.isEmpty(publishPosition)){
					tvLocation.setText(getString(R.string.title_location2));
					tvLocation.setTextColor(Color.BLACK);

					lat=null;
					lng=null;
					publishPosition=null;
				}else{
					tvLocation.setText(publishPosition);
					tvLocation.setTextColor(Color.parseColor("#486AA9"));
				}
			}
			break;
			case 1026:
				if(resultCode==RESULT_OK&&data!=null) {
					content = data.getStringExtra("content");
					// The label only shows whether a description exists; the text itself is kept
					// in content for check() and for the next edit.
					tvActiveDetail.setText(getString(StringUtil.isEmpty(content) ?
							R.string.report_no_instruction :
							R.string.report_instruction));
				}
				break;

		// take from local albums
		case 20000:
			if (resultCode == RESULT_OK && data != null) {
				List<String> list = (List<String>) data.getSerializableExtra("path");

				// The placeholder is taken out and the new paths go where it stood. Example: [a,
				// b, add] has position 2; after the removal it is [a, b], and addAll gives [a, b,
				// c, d]. Size 4 is under 9, so the placeholder is appended again.
				if (pathList.contains(addPath)) {
					pathList.remove(addPath);
				}

				if (null != list && list.size() > 0) {
					pathList.addAll(position, list);
				}

				if (pathList.size() < 9)
					pathList.add(addPath);

				mAdapter.notifyDataSetChanged();
			}
			break;

		// take a photo and before cropping
		case 10000:
			if (resultCode == RESULT_OK) {
				// The photo is taken from the fixed file under BaseApplication.SD_SAVEDIR.
				photoFile = new File(BaseApplication.SD_SAVEDIR,
						BaseApplication.ImagePath);
				// At nine entries the last one is dropped first. Example: [p1…p8, add] loses the
				// placeholder and the new photo takes index 8, leaving nine pictures and no "add"
				// tile. With [p1, add], the photo is inserted at 1, giving [p1, new, add].
				if (size >= 9)
					pathList.remove(position);
				pathList.add(position, photoFile.getAbsolutePath());

				mAdapter.notifyDataSetChanged();
			}
			break;

		// cropping
		case 30000:
			if (resultCode == RESULT_OK && data != null) {
				// The cropped file replaces photoFile and is placed with the same nine-entry rule
				// as a camera photo.
				photoFile = PhotoUtil.fromCrop(data, photoFile, ivBack, false);
				if (size >= 9)
					pathList.remove(position);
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
