/*
 * Shows the friends' content feed as a pull-to-refresh list, loaded ten items a page from
 * listFriendContentsForApp under a header with the member's name, portrait and background. Public
 * methods reachable through the static instance open the bottom comment bar or the reward and
 * pay-password popups. Posts go through ContentController, and each returned Comment is added to
 * its item in place. The title-bar camera button offers a photo or the album, and camera and crop
 * results go to WriteContentActivity as a path list. Tapping the header background opens
 * ChangeBgActivity and sets a flag so that onResume reloads the member and redraws the background.
 */
package com.bc.shuifu.activity.discover.content;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.album.AlbumActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.FriendContentAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.contentLayout.ContentListView;
import com.bc.shuifu.widget.contentLayout.RotateLayout;
import com.bc.shuifu.widget.popupWindow.ChangeBgPopupWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow;
import com.bc.shuifu.widget.popupWindow.RewardPopupWindow;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendContentActivity extends BaseActivity
		implements View.OnClickListener, ContentListView.OnLoadMoreListener, ContentListView.OnRefreshListener,
		View.OnLongClickListener {
	/**
	 * Set only once a member is found, and cleared in onDestroy only while it still points to this
	 * activity, so an older instance's destruction does not clear a newer one.
	 */
	public static FriendContentActivity instance = null;
	private ContentListView clvContent;
	private RotateLayout rlContent;
	private LinearLayout llComment;
	private EditText etComment;
	private TextView tvComment;
	private static final int CHANGE_BG = 1 << 10;
	private String tempImagePath = "";
	private File file;
	private int width = 0;
	private int topHeight = 0;
	/**
	 * pageNo is 1-based: onRefresh resets it, onLoadMore increments it, and a failed later page
	 * steps it back so the same page is requested again.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Shared with mAdapter, so page results added here appear after notifyDataSetChanged.
	 */
	private List<Content> list = new ArrayList<Content>();
	private FriendContentAdapter mAdapter;
	private Member member;
	/**
	 * Set when ChangeBgActivity is opened and consumed once in onResume.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same recovery as in ChangeBgActivity: an existing saved path is returned as "image_path"
		// and the activity finishes.
		if (savedInstanceState != null) {
			tempImagePath = savedInstanceState.getString("ImageFilePath");
			File file = new File(tempImagePath);
			if (file.exists()) {
				Intent rsl = new Intent();
				rsl.putExtra("image_path", tempImagePath);
				setResult(RESULT_OK, rsl);
				finish();
			}
		}
		setContentView(R.layout.activity_friend_content);
		member = getMemberObject();
		// Without a stored member no feed can be requested, so the user is sent to login and this
		// screen finishes.
		if (member == null) {
			CommonMethod.startCommonActivity(mContext, LoginActivity.class);
			finish();
		} else {
			instance = this;
			width = screenUtil.width();
			// 从h：w = 41：64
			topHeight = width * 41 / 64;
			initView();
			getFriendContent();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) instance = null;
	}

	public void refresh() {
		pageNo = 1;
		getFriendContent();
	}

	private void initView() {
		initTopBar(getString(R.string.dis_friend), null, true, true);
		ivRight.setImageResource(R.drawable.ic_photo_new);
		ivRight.setOnClickListener(this);
		ivRight.setOnLongClickListener(this);
		rlContent = (RotateLayout) findViewById(R.id.rlContent);
		clvContent = (ContentListView) findViewById(R.id.clvContent);
		View v = initHeadView();
		clvContent.setPullHeaderView(v);
		clvContent.setRotateLayout(rlContent);
		clvContent.setOnRefreshListener(this);
		clvContent.setOnLoadMoreListener(this);
		mAdapter = new FriendContentAdapter(mContext, list);
		clvContent.setAdapter(mAdapter);
		llComment = (LinearLayout) findViewById(R.id.llComment);
		tvComment = (TextView) findViewById(R.id.tvComment);
		etComment = (EditText) findViewById(R.id.etComment);
		llComment.setOnClickListener(this);
		findViewById(R.id.vCancel).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llComment.setVisibility(View.GONE);
				return false;
			}
		});
		tvTitle.setOnClickListener(this);

	}

	/**
	 * Makes the comment field editable and focused, then toggles the soft keyboard after 100 ms.
	 * toggleSoftInput flips the keyboard's state, so it hides the keyboard if the keyboard is
	 * already showing.
	 */
	private void onFocusChange() {
		etComment.setEnabled(true);
		etComment.setFocusable(true);
		etComment.setFocusableInTouchMode(true);
		etComment.requestFocus();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etComment.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * Opens the comment bar for a top-level comment on the item at position.
	 */
	public void showInput(int position) {
		showReplyComment(position, null);
	}

	/**
	 * The popup is built with type 1. The pay step opens only when the chosen water amount is
	 * positive, so zero leads nowhere.
	 */
	public void showReward(final int position) {
		RewardPopupWindow rewardPopupWindow = new RewardPopupWindow(mContext, 1,
				new RewardPopupWindow.ClickResultListener() {

					@Override
					public void ClickResult(int water, String msg) {
						if (water > 0) {
							showPayPop(position, water, msg);
						}
					}
				});
		rewardPopupWindow.showAtLocation(tvTitle, 0, 0, 0);
	}

	private void showPayPop(final int position, final int water, final String msg) {
		PayPasswordPopUpWindow popUpWindow = new PayPasswordPopUpWindow(mContext, water,
				new PayPasswordPopUpWindow.ClickResultListener() {

					@Override
					public void ClickResult(String accountPwd) {
						hideInput();
						// An empty password does nothing. The title is at most the first 20
						// characters of the text, so a 35-character text gives characters 0 to 19.
						// Picture-only content uses the attach_picture string, and content with
						// neither text nor pictures gets an empty title.
						if (!StringUtil.isEmpty(accountPwd)) {
							Content content = list.get(position);
							String entityTitle = "";
							String textContent = content.getTextContent();
							List<String> picList = content.getContentPics();
							if (!StringUtil.isEmpty(textContent)) {
								int length = textContent.length();
								if (length < 20) {
									entityTitle = textContent.substring(0, length);
								} else {
									entityTitle = textContent.substring(0, 20);
								}
							} else {
								if (StringUtil.isEmpty(textContent) && picList != null && picList.size() > 0) {
									entityTitle = getString(R.string.attach_picture);
								}
							}
							// Entity type 1 and the amount as a decimal string are sent with the
							// creator id. On success the server returns the reward as a Comment,
							// which is appended under the rewarded item.
							ContentController.getInstance().rewardContent(mContext, member.getMemberId(),
									member.getPortrait(), (short) 1, content.getContentId(), entityTitle, msg,
									"" + water, accountPwd, content.getCreatorId(), new RequestResultListener() {

										@Override
										public void onSuccess(String Json) {
											if (JsonUtil.parseStateCode(Json)) {
												Comment comment = JsonUtil.parseDataObject(Json, Comment.class);
												addComment(comment, position);
											} else {
												JsonUtil.ShowFieldMessage(Json);
											}
										}

										@Override
										public void onFailed() {

										}
									});
						}
					}
				});
		popUpWindow.showAtLocation(tvTitle, 0, 0, 0);
	}

	/**
	 * Appends to the comment list of the adapter's item, creating and attaching a list when the
	 * item has none, then redraws. position must be a valid index in the adapter's list.
	 */
	private void addComment(Comment comment, int position) {
		Content content = mAdapter.getList().get(position);
		List<Comment> list = content.getComments();
		if (list == null) {
			list = new ArrayList<Comment>();
			content.setComments(list);
		}
		list.add(comment);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the title the same way as a reward, except that picture-only content sends its first
	 * picture path with title type 2. A null commentPosition posts a top-level comment with empty
	 * reply fields. Otherwise the replied-to commenter id, comment id and text are read from the
	 * item's comments at that index.
	 */
	private void postComment(final String comment, final int position, final Integer commentPosition) {
		Content content = mAdapter.getList().get(position);
		short beCommentedTitleType = 1;
		String beCommentedTitle = "";
		String textContent = content.getTextContent();
		List<String> picList = content.getContentPics();
		if (!StringUtil.isEmpty(textContent)) {
			int length = textContent.length();
			if (length < 20) {
				beCommentedTitle = textContent.substring(0, length);
			} else {
				beCommentedTitle = textContent.substring(0, 20);
			}
			beCommentedTitleType = 1;
		} else {
			if (StringUtil.isEmpty(textContent) && picList != null && picList.size() > 0) {
				beCommentedTitle = picList.get(0);
				beCommentedTitleType = 2;
			}
		}

		Integer beRepliederId;
		Integer beRepliedCommentId;
		String beRepliedCommentContent;
		if (commentPosition == null) {
			beRepliederId = null;
			beRepliedCommentId = null;
			beRepliedCommentContent = "";
		} else {
			List<Comment> list = content.getComments();
			beRepliederId = list.get(commentPosition).getCommenterId();
			beRepliedCommentId = list.get(commentPosition).getCommentId();
			beRepliedCommentContent = list.get(commentPosition).getCommentContent();
		}
		ContentController.getInstance().addComment(mContext, member.getMemberId(), member.getPortrait(), comment,
				EntityType.MODE_CONTENT, content.getContentId(), beCommentedTitleType, beCommentedTitle, content.getCreatorId(),
				beRepliederId, beRepliedCommentId, beRepliedCommentContent, new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						// On success the input is cleared and hidden before the returned Comment
						// is appended. On a failed state code the server message is shown and the
						// typed text is kept for a retry.
						if (JsonUtil.parseStateCode(Json)) {
							etComment.setText(null);
							llComment.setVisibility(View.GONE);
							hideInput();
							Comment data = JsonUtil.parseDataObject(Json, Comment.class);
							addComment(data, position);
							mAdapter.notifyDataSetChanged();
						} else {
							JsonUtil.ShowFieldMessage(Json);
						}
					}

					@Override
					public void onFailed() {

					}
				});
	}

	/**
	 * The hint names the replied-to commenter by looking up their IM user name in the
	 * application's IM info. A reply to one's own comment, or to a user not found there, gives an
	 * empty name. The send listener is replaced on each call, so the bar posts to the item and
	 * comment chosen last, and empty input only shows a toast.
	 */
	public void showReplyComment(final int contentPostion, final Integer commentPosition) {
		onFocusChange();
		if (commentPosition == null) {
			etComment.setHint(getString(R.string.format_reply2));
		} else {
			Comment comment = list.get(contentPostion).getComments().get(commentPosition);
			String im = comment.getCommenterImUserName();
			String imname = "";
			if (im.equals(member.getImUserName())) {
				imname = "";
			} else {
				FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(im);
				if (data != null) {
					imname = data.getName();
				}
			}
			etComment.setHint(String.format(getString(R.string.format_reply), imname));
		}
		llComment.setVisibility(View.VISIBLE);
		tvComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String comment = StringUtil.getTextViewString(etComment);
				if (StringUtil.isEmpty(comment)) {
					BaseApplication.showPormpt(getString(R.string.toast_comment));
				} else {
					postComment(comment, contentPostion, commentPosition);
				}
			}
		});
	}

	/**
	 * Builds the pull header from the stored member: the nickname (empty when missing), the round
	 * portrait and background, and a shop icon when the member has an enterprise id, else a
	 * designer icon. The portrait opens the member's own content history, and the background opens
	 * the change-background popup.
	 */
	private View initHeadView() {
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_content_top, null);
		TextView tvNickName = (TextView) v.findViewById(R.id.tvNickName);
		ImageView ivPortrait = (ImageView) v.findViewById(R.id.ivPortrait);
		ImageView ivMainTop = (ImageView) v.findViewById(R.id.ivMainTop);
		ImageView ivType = (ImageView) v.findViewById(R.id.ivType);
		tvNickName.setText(StringUtil.isEmpty(member.getNickName()) ? "" : member.getNickName());
		PortraitLoad.RoundImage(member.getPortrait(), ivPortrait, mContext, 0);
		PortraitLoad.RoundImage(member.getContentBackImg(), ivMainTop, mContext, 0);
		ivType.setImageResource(
				member.getEnterpriseId() != null ? R.drawable.ic_shop : R.drawable.ic_designer);
		ivPortrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalContentHistoryActivity.class);
				intent.putExtra("memberId", member.getMemberId());
				intent.putExtra("memberPortrait", member.getPortrait());
				intent.putExtra("memberNickName", member.getNickName());
				intent.putExtra("imUserName", member.getImUserName());
				mContext.startActivity(intent);
			}
		});
		ivMainTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChangeBgPop();
			}
		});

		return v;
	}

	private void showChangeBgPop() {
		ChangeBgPopupWindow popupWindow = new ChangeBgPopupWindow(mContext,
				new ChangeBgPopupWindow.ClickResultListener() {

					@Override
					public void ClickResult() {
						// The flag is set before ChangeBgActivity starts, so onResume reloads the
						// member when the user comes back.
						refresh = true;
						CommonMethod.startCommonActivity(mContext, ChangeBgActivity.class);
					}
				});
		popupWindow.showAtLocation(tvTitle, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			// Tapping the title scrolls the feed back to its first row.
			clvContent.setSelection(0);
			break;
		case R.id.llComment:
			llComment.setVisibility(View.GONE);
			hideInput();
			break;
		case R.id.ivRight:
			TakePhotoPopupWindow popupWindow = new TakePhotoPopupWindow(mContext,
					new TakePhotoPopupWindow.ClickResultListener() {

						@Override
						public void ClickResult(boolean tag) {
							if (tag) {// 拍照
								// The camera opens only when PhotoUtil reports the SD card usable;
								// otherwise the choice does nothing.
								if (PhotoUtil.sdCardState()) {
									PhotoUtil.getPhoto(file, FriendContentActivity.this);
								}
							} else {// 从相册中选择
								CommonMethod.startCommonActivity(mContext, AlbumActivity.class);
							}
						}
					});
			popupWindow.showAtLocation(tvRight, 0, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:// 相片选择
			if (resultCode == RESULT_OK) {
				// The camera result goes to WriteContentActivity as a one-item path list, read
				// from the fixed save location.
				file = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
				String path = file.getAbsolutePath();
				List<String> paths = new ArrayList<String>();
				paths.add(path);
				Intent intent = new Intent(mContext, WriteContentActivity.class);
				intent.putExtra("path", (Serializable) paths);
				startActivity(intent);
			}
			break;
		case 20000:// 相册选择
			if (resultCode == RESULT_OK) {
				if (data != null) {
					PhotoUtil.fromAlbum(this, data);
				}
			}
			break;
		case 30000:// 裁剪
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The crop result's "path" extra is forwarded as a one-item list, as in the
					// camera branch.
					String path = data.getStringExtra("path");
					List<String> paths = new ArrayList<String>();
					paths.add(path);
					Intent intent = new Intent(mContext, WriteContentActivity.class);
					intent.putExtra("path", (Serializable) paths);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the member again, stores it as JSON under "TAG_MEMBER" and redraws only the header
	 * background. A failed request keeps the current member.
	 */
	private void refreshMemberInfo() {
		MemberController.getInstance().getMemberSimpleInfo(mContext, member.getMemberId(),
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						L.e(Json);
						if (JsonUtil.parseStateCode(Json)) {
							member = new Member();
							member = JsonUtil.parseDataObject(Json, Member.class);
							SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
							ImageView ivMainTop = (ImageView) clvContent.getPullHeaderView().findViewById(R.id.ivMainTop);
							PortraitLoad.RoundImage(member.getContentBackImg(), ivMainTop, mContext, 0);
						}
					}

					@Override
					public void onFailed() {

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refresh) {
			refreshMemberInfo();
			// Clearing the flag after sending the request makes the reload run once per return
			// from ChangeBgActivity.
			refresh = false;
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

	@Override
	public void onRefresh(ContentListView refreshView) {
		pageNo = 1;
		getFriendContent();
	}

	@Override
	public void onLoadMore(ContentListView refreshView) {
		pageNo++;
		getFriendContent();
	}

	/**
	 * Requests page pageNo. Page 1 clears the list and restores the adapter, and later pages
	 * append. A null page on page 1, or a failure on page 1, removes the adapter so the list shows
	 * nothing. A failure on a later page takes pageNo back by one, so a failed load of page 3
	 * leaves it at 2. Both callbacks end the refresh indicator first.
	 */
	private void getFriendContent() {
		ContentController.getInstance().listFriendContentsForApp(mContext, member.getMemberId(), pageNo, pageSize,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						clvContent.onCompleteRefresh();
						if (JsonUtil.parseStateCode(Json)) {
							DataPage<Content> data = JsonUtil.parseDataPage(Json, Content.class);
							if (data == null) {
								if (pageNo == 1) {
									clvContent.setAdapter(null);
								}
							} else {
								if (pageNo == 1) {
									list.clear();
									clvContent.setAdapter(mAdapter);
								}
								list.addAll(data.getData());
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailed() {
						clvContent.onCompleteRefresh();
						if (pageNo == 1) {
							clvContent.setAdapter(null);
						} else {
							pageNo--;
						}
					}
				});
	}

	/**
	 * A long press on the camera button opens WriteContentActivity with an empty path list instead
	 * of a photo.
	 */
	@Override
	public boolean onLongClick(View v) {
		Intent intent = new Intent(mContext, WriteContentActivity.class);
		intent.putExtra("path", (Serializable) new ArrayList<String>());
		startActivity(intent);
		return true;
	}
}
