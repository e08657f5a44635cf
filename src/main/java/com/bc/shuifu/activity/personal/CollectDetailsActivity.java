/*
 * Shows one collected item and lets the user delete it or forward it into a chat. onCreate reads
 * the item and the current member, binds the views, then initData picks the visible views by
 * content type and wires taps to the picture viewer, the video screen or audio playback through
 * one shared MediaPlayer. Deleting goes through the member controller and closes the screen on
 * success. Sharing opens a person picker, and its result reaches onActivityResult, which sends
 * text at once or first downloads the media, then builds a chat message carrying the sender's
 * attributes and passes it to sendMessage.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.CommonSelectPersonActivity;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own delete and share buttons through onClick, and hands every other tap to the
 * anonymous listeners set in initData.
 */
public class CollectDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once from the launching Intent in initIntent and read by initData, onClick and
     * onActivityResult, none of which check it for null.
     */
    private Collect collect;
    private LinearLayout llCollectDelete, llCollectShare, llVoice, llArticle;
    private TextView tvTime, tvChat, tvContentTitle, tvVoiceTime, tvMemberName;
    private RelativeLayout rlImage;
    private ImageView ivPlayVideo, ivImage, ivMemberP, ivPortrait;
    /**
     * The signed-in member from getMemberObject, read only when a message is forwarded, to fill
     * the sender attributes.
     */
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_details);
        // The order matters: initData reads collect, which initIntent sets, and writes into the
        // views that initView looks up.
        initIntent();
        member = getMemberObject();
        initView();
        initData();
    }

    private void initData() {

        // Both the portrait and the creator name are set only when non-empty, so an empty value
        // leaves the layout's own image or text in place.
        if (!StringUtil.isEmpty(collect.getCollecterPortrait())) // 收藏者头像
            PortraitLoad.RoundImage(collect.getCollecterPortrait(), ivPortrait, mContext, 0);

        if (!StringUtil.isEmpty(collect.getEntityCreator())) // 原作者昵称
            tvMemberName.setText(collect.getEntityCreator());

        // Each case sets the visibility it needs. Type 3 and type 5 share rlImage and ivImage and
        // differ only in whether ivPlayVideo, the play overlay, is shown.
        switch (collect.getContentType()) {
            case 1:// 文章类型
                tvChat.setVisibility(View.GONE);
                llArticle.setVisibility(View.VISIBLE);
                rlImage.setVisibility(View.GONE);
                // Articles show their picture in ivMemberP inside llArticle, not in ivImage.
                PortraitLoad.RoundImage(collect.getContentPic(), ivMemberP, mContext, 0);
                tvContentTitle.setText(collect.getContentText());
                break;
            case 2: // 文本类型
                rlImage.setVisibility(View.GONE);
                llArticle.setVisibility(View.GONE);
                tvChat.setVisibility(View.VISIBLE);
                tvChat.setText(collect.getContentText());
                break;
            case 3: // 图片类型
                rlImage.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
                ivPlayVideo.setVisibility(View.GONE);

                llArticle.setVisibility(View.GONE);
                tvChat.setVisibility(View.GONE);

                PortraitLoad.RoundImage(collect.getContentPic(), ivImage, mContext, 0);

                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The viewer gets a list of exactly one picture, the collected one, under
                        // the "pictures" key.
                        List<String> list = new ArrayList<>();
                        list.add(collect.getContentPic());
                        // The cast picks the Serializable overload of putExtra. ArrayList is
                        // Serializable, so the list goes into the Intent as it is.
                        startActivity(new Intent(mContext, SlidePagerActivity.class).putExtra("pictures", (Serializable) list));
                    }
                });
                break;
            case 4: // 音频
                // Saved for play, which joins it to the file base URL only when the voice row is
                // tapped. Nothing streams before then.
                audioPath = collect.getMediaPath();
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                rlImage.setVisibility(View.GONE);

                llVoice.setVisibility(View.VISIBLE);
                // The duration string gets an "s" suffix and is not converted, so "12" shows as
                // "12s".
                tvVoiceTime.setText(collect.getDuration() + "s");
                llVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stopping first makes a second tap restart the clip from the beginning,
                        // because play then resets the player and loads the source again.
                        mMediaPlayer.stop();
                        play();
                    }
                });

                break;
            case 5: // 视频类型
                rlImage.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
                ivPlayVideo.setVisibility(View.VISIBLE);

                PortraitLoad.RoundImage(collect.getContentPic(), ivImage, mContext, 0);
                rlImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The media path goes to the video screen as stored, without the file base
                        // URL that the download code in onActivityResult adds.
                        startActivity(new Intent(mContext, ShowVideoActivity.class).putExtra("filePath", collect.getMediaPath()));
                    }
                });
                break;
            // Other content types change no visibility, so the layout's defaults stay.
            default:
                break;
        }
        // The collect time becomes a string by concatenation before TimeUtil formats it, and the
        // result is prefixed with the label text.
        tvTime.setText("收藏于" + TimeUtil.getStrDate("" + collect.getCollectTime())); // 收藏时间
    }

    /**
     * Shared by initData, play and onDestroy. It is created for audio items in initData, or lazily
     * in play if it is null.
     */
    public MediaPlayer mMediaPlayer = null;
    private String audioPath;

    /**
     * Plays the collected audio from the file address prefix joined with audioPath. reset returns the
     * player to idle so setDataSource can be called again on every tap. prepareAsync buffers the
     * stream without blocking the calling thread, and playback starts once it is prepared. Any
     * exception is printed and swallowed, which leaves the player silent.
     */
    private void play() {
        try {
            // Guards the case where the player was never created, such as a tap reaching play
            // after onDestroy set the field to null.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // audioPath is added unchanged, so it must be relative to the file base URL.
            String url = URLConfig.baseUrl_pic_oss + audioPath;
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Stopping on completion leaves the player stopped, not idle, and the reset in
                    // the next play call makes it reusable.
                    mediaPlayer.stop();
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the native player. Setting the field to null means a late call to play
        // creates a new player instead of touching the released one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }


    private void initIntent() {
        // If the "collect" extra is missing, collect stays null and initData fails at its first
        // access.
        collect = (Collect) getIntent().getSerializableExtra("collect");
    }

    private void initView() {
        initTopBar(getString(R.string.title_collect_details), null, true, false);
        llCollectDelete = (LinearLayout) findViewById(R.id.llCollectDelete);
        llCollectShare = (LinearLayout) findViewById(R.id.llCollectShare);
        // Both buttons send their taps to this activity's onClick, which tells them apart by view
        // id.
        llCollectDelete.setOnClickListener(this);
        llCollectShare.setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.tvTime);
        tvChat = (TextView) findViewById(R.id.tvChat);

        rlImage = (RelativeLayout) findViewById(R.id.rlImage);
        ivPlayVideo = (ImageView) findViewById(R.id.ivPlayVideo);
        ivImage = (ImageView) findViewById(R.id.ivImage);

        llArticle = (LinearLayout) findViewById(R.id.llArticle);
        tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
        ivMemberP = (ImageView) findViewById(R.id.ivMemberP);

        llVoice = (LinearLayout) findViewById(R.id.llVoice);
        tvVoiceTime = (TextView) findViewById(R.id.tvVoiceTime);

        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        tvMemberName = (TextView) findViewById(R.id.tvMemberName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCollectShare:
                Intent intent = new Intent(mContext, CommonSelectPersonActivity.class);
                // The picker's reply comes back in onActivityResult, which checks resultCode and
                // data but not this request code.
                this.startActivityForResult(intent, 1024);
                break;
            case R.id.llCollectDelete:
                // The progress dialog stays up until one of the two callbacks dismisses it.
                dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
                dialog.show();

                // The numeric collect id is sent as a string made by concatenation.
                MemberController.getInstance().deleteMyCollects(mContext, collect.getCollectId() + "", new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // Only a positive state code counts as deleted. The screen then closes and
                        // returns to whatever launched it, and any other code shows the server's
                        // field message.
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.common_delete_success));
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
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result does nothing. Both RESULT_OK and a non-null Intent
        // are required.
        if (data != null && resultCode == RESULT_OK) {
            final String userName = data.getStringExtra("imUserName");
            // chatType defaults to 1 when absent. Only 2 makes the message a group chat, and any
            // other value leaves the chat type at the library default.
            final int chatType = data.getIntExtra("chatType", 1);
            // The dialog is shown for every content type. Text and unknown types dismiss it
            // straight away, and the media cases dismiss it in their download callbacks.
            dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_downloading));
            dialog.show();
            switch (collect.getContentType()) {
                case 2:
                    dialog.dismiss();
                    // Text needs no download, so the stored content text becomes the message body
                    // directly.
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    TextMessageBody body = new TextMessageBody(collect.getContentText());
                    // 设置消息body
                    message.setReceipt(userName);
                    message.addBody(body);
                    if (chatType == 2)
                        message.setChatType(EMMessage.ChatType.GroupChat);
                    // senderIsEnterprise is true only when isMainAdmin is non-null and its short
                    // value equals ISMAINADMIN_MAIN. A null flag gives false, not an exception.
                    message.setAttribute("senderIsEnterprise", member.getIsMainAdmin() != null && member.getIsMainAdmin().shortValue() == Member.ISMAINADMIN_MAIN);
                    message.setAttribute("senderPortrait", member.getPortrait());
                    message.setAttribute("senderMemberId", member.getMemberId());
                    message.setAttribute("senderName", member.getNickName());
                    // The same five attributes are set in every branch, and forwarded messages are
                    // always marked as not temporary.
                    message.setAttribute("isTemporaryChat", false);
                    sendMessage(message);

                    break;
                case 3:
                    // Images, audio and video all come from the file base URL. The file is
                    // saved under SD_SAVEDIR using the media
                    // path as its name, and onSuccess receives the local file path in its string
                    // argument.
                    OKHttpRequest.downloadFile(URLConfig.baseUrl_pic_oss + collect.getMediaPath(), BaseApplication.SD_SAVEDIR,
                            collect.getMediaPath(), new RequestResultListener() {
                                @Override
                                public void onSuccess(String Json) {
                                    dialog.dismiss();
                                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                                    // The callback's string argument is the local file path, so it
                                    // serves both as the File for the body and as its local URL.
                                    ImageMessageBody body = new ImageMessageBody(new File(Json));
                                    body.setLocalUrl(Json);
                                    // 设置消息body
                                    message.setReceipt(userName);
                                    message.addBody(body);
                                    if (chatType == 2)
                                        message.setChatType(EMMessage.ChatType.GroupChat);
                                    message.setAttribute("senderIsEnterprise", member.getIsMainAdmin() != null && member.getIsMainAdmin().shortValue() == Member.ISMAINADMIN_MAIN);
                                    message.setAttribute("senderPortrait", member.getPortrait());
                                    message.setAttribute("senderMemberId", member.getMemberId());
                                    message.setAttribute("senderName", member.getNickName());
                                    message.setAttribute("isTemporaryChat", false);
                                    sendMessage(message);
                                }

                                @Override
                                public void onFailed() {
                                    dialog.dismiss();
                                }
                            });
                    break;
                case 4:
                    // Audio follows the same download path as images. Only the body type differs:
                    // a voice body that also carries the duration.
                    OKHttpRequest.downloadFile(URLConfig.baseUrl_pic_oss + collect.getMediaPath(), BaseApplication.SD_SAVEDIR,
                            collect.getMediaPath(), new RequestResultListener() {
                                @Override
                                public void onSuccess(String Json) {
                                    dialog.dismiss();
                                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                                    // getDuration must hold a plain decimal integer, because
                                    // parseInt throws on anything else, such as "12s" or an empty
                                    // string.
                                    VoiceMessageBody body = new VoiceMessageBody(new File(Json), Integer.parseInt(collect.getDuration()));
                                    body.setLocalUrl(Json);
                                    // 设置消息body
                                    message.setReceipt(userName);
                                    message.addBody(body);
                                    if (chatType == 2)
                                        message.setChatType(EMMessage.ChatType.GroupChat);
                                    message.setAttribute("senderIsEnterprise", member.getIsMainAdmin() != null && member.getIsMainAdmin().shortValue() == Member.ISMAINADMIN_MAIN);
                                    message.setAttribute("senderPortrait", member.getPortrait());
                                    message.setAttribute("senderMemberId", member.getMemberId());
                                    message.setAttribute("senderName", member.getNickName());
                                    message.setAttribute("isTemporaryChat", false);
                                    sendMessage(message);
                                }

                                @Override
                                public void onFailed() {
                                    dialog.dismiss();
                                }
                            });
                    break;
                case 5:
                    OKHttpRequest.downloadFile(URLConfig.baseUrl_pic_oss + collect.getMediaPath(), BaseApplication.SD_SAVEDIR,
                            collect.getMediaPath(), new RequestResultListener() {
                                @Override
                                public void onSuccess(String Json) {
                                    dialog.dismiss();
                                    // Each thumbnail gets a new file named from the current
                                    // millisecond, under the library's image directory, so
                                    // repeated forwards do not overwrite each other.
                                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                                    Bitmap bitmap = null;
                                    FileOutputStream fos = null;
                                    try {
                                        // The parent folder is created first so that opening the
                                        // FileOutputStream does not fail on a missing directory.
                                        if (!file.getParentFile().exists()) {
                                            file.getParentFile().mkdirs();
                                        }
                                        // 创建视频缩略图
                                        bitmap = ThumbnailUtils.createVideoThumbnail(Json, 3);
                                        // If no frame can be taken from the downloaded video, the
                                        // bundled video icon is written as the thumbnail instead.
                                        if (bitmap == null) {
                                            EMLog.d("ChatBaseActivity", "problem load video thumbnail bitmap,use default icon");
                                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_panel_video_icon);
                                        }
                                        fos = new FileOutputStream(file);

                                        // The bitmap is written as a JPEG at quality 100, and the
                                        // body refers to that file by its absolute path.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The bitmap can be recycled here because compress has
                                        // already written its pixels. Only the file path is used
                                        // after this point.
                                        if (bitmap != null)
                                            bitmap.recycle();
                                    }

                                    File videoFile = new File(Json);
                                    // The body takes the thumbnail path, the parsed duration and
                                    // the downloaded file's length in bytes as the video size.
                                    VideoMessageBody body = new VideoMessageBody(videoFile, file.getAbsolutePath(), Integer.parseInt(collect.getDuration()), videoFile.length());
                                    body.setLocalUrl(Json);
                                    // 设置消息body
                                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
                                    message.setReceipt(userName);
                                    message.addBody(body);
                                    if (chatType == 2)
                                        message.setChatType(EMMessage.ChatType.GroupChat);
                                    message.setAttribute("senderIsEnterprise", member.getIsMainAdmin() != null && member.getIsMainAdmin().shortValue() == Member.ISMAINADMIN_MAIN);
                                    message.setAttribute("senderPortrait", member.getPortrait());
                                    message.setAttribute("senderMemberId", member.getMemberId());
                                    message.setAttribute("senderName", member.getNickName());
                                    message.setAttribute("isTemporaryChat", false);
                                    sendMessage(message);
                                }

                                @Override
                                public void onFailed() {
                                    dialog.dismiss();
                                }
                            });
                    break;
                // Articles (type 1) and any unknown type are not forwarded. The dialog closes and
                // no message is sent.
                default:
                    dialog.dismiss();
                    break;
            }

        }
    }

    /**
     * Hands the message to the chat manager. Only success gives feedback, a forward toast, and
     * failures are not reported to the user.
     */
    public void sendMessage(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                BaseApplication.showPormpt(getString(R.string.toast_forward));
            }

            // Progress updates are ignored. No progress is shown while the message sends.
            @Override
            public void onProgress(int i, String s) {

            }

            // Errors are ignored, so a failed send ends silently, with no toast.
            @Override
            public void onError(int i, String s) {

            }
        });
    }
}
