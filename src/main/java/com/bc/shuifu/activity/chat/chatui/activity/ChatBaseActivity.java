/*
 * Runs a single conversation screen. It reads the peer and chat type from the intent, loads the
 * SDK conversation into a list adapter, and sends text, emoji, voice, picture, location, file,
 * card, article and red-envelope messages; each is built by createMessage and posted by
 * sendMessage, which refreshes the list immediately and again on the SDK callback. A long press
 * opens ContextMenu for a result, and onActivityResult routes that result to copy, delete,
 * forward, an earpiece toast or collect. The message listener and the visible flag are only active
 * between onResume and onPause, and the intent's default message is sent once on a fresh start,
 * never on restore.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.adapter.ExpressionPagerAdapter;
import com.bc.shuifu.activity.chat.chatui.adapter.MessageAdapter;
import com.bc.shuifu.activity.contact.CommonSelectPersonActivity;
import com.bc.shuifu.activity.contact.firm.ArticleContentActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.activity.contact.friend.FriendInfoActivity;
import com.bc.shuifu.activity.contact.group.GroupInfoActivity;
import com.bc.shuifu.activity.discover.activity.ActiveDetailsActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.activity.personal.wallet.RedPaperMsgDetailsActivity;
import com.bc.shuifu.activity.personal.wallet.RedPaperRandomDetailsActivity;
import com.bc.shuifu.activity.personal.wallet.RedPaperSendRandomDetailsActivity;
import com.bc.shuifu.activity.personal.wallet.RedPaperSingleActivity;
import com.bc.shuifu.activity.personal.wallet.SendGroupRedPaperActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.OpenRedPaperPopUpWindow;
import com.bc.shuifu.widget.popupWindow.OvertimeRedPaperPopUpWindow;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @function 聊天界面的基类：消息列表、文字和表情、按住录音、“+”扩展页（图片、位置、文件、红包、名片、通话）、
 * 长按菜单的处理、调用方要求的默认消息（名片、文章、红包）
 */
public class ChatBaseActivity extends ChatActivity implements View.OnClickListener,
        EMMessageListener {

    /** 消息的文本子类型（属性 txtType，与调用方的 defaultMsgType 一致，ContextMenu 按它选菜单） */
    public static final int TXT_TYPE_CARD = 1;
    public static final int TXT_TYPE_ARTICLE = 3;
    public static final int TXT_TYPE_RED = 4;
    public static final int TXT_TYPE_FIRM = 5;
    /** 同意好友后的第一条消息 */
    public static final int MSG_TYPE_FRIEND_AGREED = 9;

    /** ContextMenu 对文件消息使用的类型值 */
    public static final int CONTEXT_MENU_TYPE_FILE = 10266;

    /** PhotoUtil 拍照、相册的请求码 */
    public static final int REQUEST_CODE_CAMERA = 10000;
    public static final int REQUEST_CODE_PICTURE = 20000;
    /**
     * This request is handled before the RESULT_OK filter in onActivityResult, because ContextMenu
     * reports the chosen action through its resultCode.
     */
    public static final int REQUEST_CODE_CONTEXT_MENU = 1;
    public static final int REQUEST_CODE_LOCATION = 2;
    public static final int REQUEST_CODE_FILE = 3;
    public static final int REQUEST_CODE_RED = 4;
    public static final int REQUEST_CODE_CARD = 5;
    public static final int REQUEST_CODE_FORWARD = 6;
    /** 录音权限的请求码 */
    public static final int REQUEST_CODE_VOICE = 7;

    /** 表情（Unicode），每页的个数 */
    private static final String[] EMOJIS = {"😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉",
            "😊", "😋", "😎", "😍", "😘", "😜", "😝", "😏", "😒", "😞", "😔", "😢", "😭", "😱",
            "😡", "😴", "👍", "👎", "👏", "🙏", "💪", "🌹", "❤", "🎉"};
    /**
     * With the 32 emojis and 20 per page, emojiPages builds two pages, holding 20 and 12 emojis.
     */
    private static final int EMOJI_PAGE_SIZE = 20;

    /** “+”页里由本类处理的按钮 */
    private static final int[] EXTRA_BUTTONS = {R.id.btn_take_picture, R.id.btn_picture,
            R.id.btn_location, R.id.btn_file, R.id.btn_red_paper, R.id.btn_card};

    /** “+”扩展页 */
    public ViewPager expressionViewpager;
    /** 标题（对方昵称或群名） */
    public TextView name;
    public ImageView voiceCallBtn;
    public ImageView videoCallBtn;

    /** 对方的IM用户名或群的IM id */
    protected String toChatUsername;
    /** 1 单聊，2 群聊 */
    protected int chatType;
    /**
     * Marks a temporary conversation. tempId is the peer's app id, which readIntent stores and
     * openSettings passes to the profile screen.
     */
    protected boolean isTemp;
    protected int tempId;
    protected String defaultName;
    protected Member member;
    protected EMConversation conversation;

    private ListView listView;
    private EditText etSendMessage;
    private TextView tvSend;
    private TextView tvMore;
    private TextView tvVoice;
    /** 正在录的语音（没有在录音时为 null） */
    private MediaRecorder recorder;
    /**
     * The file of the current or last recording. It is kept after recording stops so stopRecording
     * can return it or delete it.
     */
    private File voiceFile;
    /** 正在播放的语音 */
    private MediaPlayer voicePlayer;
    private ViewPager vpEmoji;
    private MessageAdapter adapter;
    /**
     * The adapter holds this same list object, so refresh clears and refills it in place rather
     * than replacing it.
     */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    /** 等待选择转发对象的消息 */
    private EMMessage forwardMessage;
    /**
     * True between onResume and onPause. Callbacks queued to the UI thread check it before
     * refreshing.
     */
    private boolean visible;
    /** 从搜索结果进入：第一次显示时定位到那条消息 */
    private boolean searchPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The member must be loaded before initView and any message is created, because the
        // adapter and createMessage both read it.
        member = getMemberObject();
        // readIntent must run before initView, which sets the title from defaultName.
        // initExtraOptions must run before bindExtraButtons, which walks the pages it creates.
        // loadConversation must come last, because refresh uses the adapter and the list view.
        readIntent();
        initView();
        initExtraOptions();
        bindExtraButtons();
        loadConversation();
        // savedInstanceState is non-null when the screen is recreated, for example after rotation,
        // so the default message is not sent a second time.
        if (savedInstanceState == null) {
            sendDefaultMessage();
            searchPending = true;
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        toChatUsername = intent.getStringExtra("receiveImUserName");
        // When the extra is missing, the chat type defaults to 1 (single chat).
        chatType = intent.getIntExtra("chatType", 1);
        isTemp = intent.getBooleanExtra("isTemp", false);
        tempId = intent.getIntExtra("tempId", 0);
        defaultName = intent.getStringExtra("defaultName");
        // If the caller gave no name, the title uses the cached IM info and falls back to the raw
        // IM username.
        if (StringUtil.isEmpty(defaultName)) {
            FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(toChatUsername);
            defaultName = data == null ? toChatUsername : data.getName();
        }
        // 临时会话：记下对方（IM用户名+"temp"），自己回复后临时会话列表仍能打开对方
        String tempTag = toChatUsername + "temp";
        // The peer record is written only once: it is skipped when a value already exists under
        // the tag or when tempId is 0.
        if (isTemp && tempId != 0 && StringUtil.isEmpty(SharedUtils.getInstance().getTagSp(tempTag))) {
            Friend peer = new Friend();
            peer.setDuifangId(tempId);
            peer.setDuifangRemarkName(defaultName);
            SharedUtils.getInstance().saveJsonByTag(tempTag, new Gson().toJson(peer));
        }
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        name.setText(defaultName);
        findViewById(R.id.tvChatSetting).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvChatMessages);
        etSendMessage = (EditText) findViewById(R.id.etSendMessage);
        tvSend = (TextView) findViewById(R.id.tvSend);
        tvMore = (TextView) findViewById(R.id.tvMore);
        tvVoice = (TextView) findViewById(R.id.tvVoice);
        // Returning true on ACTION_DOWN keeps the UP or CANCEL events of the same gesture coming
        // to this view. onVoiceTouch returns false when it has to request permission, which ends
        // delivery for that gesture.
        tvVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onVoiceTouch(event);
            }
        });
        vpEmoji = (ViewPager) findViewById(R.id.vpEmoji);
        expressionViewpager = (ViewPager) findViewById(R.id.vpExtra);
        tvSend.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        findViewById(R.id.tvEmoticons).setOnClickListener(this);
        etSendMessage.setOnClickListener(this);
        // 有文字时显示“发送”，否则显示“+”
        etSendMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a zero-length text counts as empty. Whitespace-only text still shows Send,
                // but onClick refuses to send it.
                boolean empty = s.length() == 0;
                tvSend.setVisibility(empty ? View.GONE : View.VISIBLE);
                tvMore.setVisibility(empty ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        vpEmoji.setAdapter(new ExpressionPagerAdapter(emojiPages()));

        adapter = new MessageAdapter(mContext, messages, member);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by messages, so the clicked position indexes that list
                // directly.
                onMessageClick(messages.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Returning true consumes the long press, so it is not also handled as a click.
                openContextMenu(position);
                return true;
            }
        });
    }

    /** 表情页：每页一个表格，点一个表情就插入输入框 */
    private List<View> emojiPages() {
        List<View> pages = new ArrayList<View>();
        for (int start = 0; start < EMOJIS.length; start += EMOJI_PAGE_SIZE) {
            // Each page is a view into the array. For start 20 the end is min(32, 40) = 32, so the
            // page holds indices 20 to 31.
            final List<String> page = Arrays.asList(EMOJIS).subList(start,
                    Math.min(EMOJIS.length, start + EMOJI_PAGE_SIZE));
            GridView grid = new GridView(mContext);
            grid.setNumColumns(5);
            grid.setAdapter(new ArrayAdapter<String>(mContext, R.layout.chat_row_expression, page));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getSelectionStart returns -1 when the field has no cursor, so the emoji is
                    // then inserted at position 0.
                    etSendMessage.getText().insert(Math.max(0, etSendMessage.getSelectionStart()),
                            page.get(position));
                }
            });
            pages.add(grid);
        }
        return pages;
    }

    /**
     * 初始化点击+号后面的扩展选项（默认一页：拍照、图片、位置、文件、红包、名片）
     */
    protected void initExtraOptions() {
        List<View> views = new ArrayList<View>();
        // Subclasses can override this to supply other pages. bindExtraButtons then wires
        // whichever EXTRA_BUTTONS ids those pages contain.
        views.add(View.inflate(mContext, R.layout.chat_extra_group, null));
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
    }

    /** 给“+”页中的按钮设置点击事件（通话按钮由子类设置） */
    private void bindExtraButtons() {
        PagerAdapter pagerAdapter = expressionViewpager.getAdapter();
        // If a subclass installs a different adapter type, no extra buttons are wired here.
        if (!(pagerAdapter instanceof ExpressionPagerAdapter)) return;
        for (View page : ((ExpressionPagerAdapter) pagerAdapter).getViews()) {
            for (int id : EXTRA_BUTTONS) {
                View button = page.findViewById(id);
                // A page that lacks one of these ids simply skips it.
                if (button != null) button.setOnClickListener(this);
            }
        }
    }

    private void loadConversation() {
        // The second argument selects a group conversation when chatType is 2.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == 2);
        refresh();
    }

    /** 重新读取会话中的消息，标记已读并滚到底部 */
    protected void refresh() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        // Every refresh marks the whole conversation as read, including refreshes triggered by new
        // messages while the screen is showing.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        // Scrolls to the last row; with 15 messages it selects index 14.
        if (messages.size() > 0) listView.setSelection(messages.size() - 1);
    }

    /** 从搜索结果进入时（extra “pageSize” 是那条消息）定位到该消息 */
    private void scrollToSearched() {
        // The "pageSize" extra is only used when it holds an EMMessage; any other value leaves the
        // list at the bottom.
        Object searched = getIntent().getExtras() == null ? null
                : getIntent().getExtras().get("pageSize");
        if (!(searched instanceof EMMessage)) return;
        String msgId = ((EMMessage) searched).getMsgId();
        // Searches by message id. If the message is not among the loaded messages, the list stays
        // at the bottom as refresh left it.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                listView.setSelection(i);
                return;
            }
        }
    }

    /** 调用方要求进入后发送的消息：1 名片，3 文章，4 红包，5 企业名片，9 同意好友 */
    private void sendDefaultMessage() {
        Intent intent = getIntent();
        String defaultMsg = intent.getStringExtra("defaultMsg");
        // A missing type reads as 0, which falls through to default, so nothing is sent.
        switch (intent.getIntExtra("defaultMsgType", 0)) {
            case TXT_TYPE_CARD:
                Member card = GsonUtil.getObject(defaultMsg, Member.class);
                if (card != null) sendCard(card);
                break;
            case TXT_TYPE_FIRM:
                Enterprise firm = GsonUtil.getObject(defaultMsg, Enterprise.class);
                if (firm != null) sendFirmCard(firm);
                break;
            case TXT_TYPE_ARTICLE:
                sendArticle(intent.getIntExtra("kindOfDetailId", 0),
                        intent.getIntExtra("entityMode", 0), intent.getStringExtra("title"),
                        intent.getStringExtra("mainPic"));
                break;
            case TXT_TYPE_RED:
                sendRedEnvelope(intent.getIntExtra("redEnvelopeId", 0),
                        intent.getStringExtra("redEnvelopeRemark"));
                break;
            case MSG_TYPE_FRIEND_AGREED:
                sendText(getString(R.string.chatui_friend_agreed));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Added on every resume and removed on every pause, so only one registration is active
        // while the screen is showing.
        EMChatManager.getInstance().addMessageListener(this);
        // Refreshing here picks up messages that arrived while the screen was paused.
        refresh();
        // This must run after refresh, because refresh scrolls to the bottom and would undo the
        // jump to the searched message.
        if (searchPending) {
            searchPending = false;
            scrollToSearched();
        }
    }

    @Override
    protected void onPause() {
        visible = false;
        // Stops playback, and any unfinished recording is deleted so a half-recorded clip is never
        // sent after leaving the screen.
        stopVoice();
        File unfinished = stopRecording();
        if (unfinished != null) unfinished.delete();
        EMChatManager.getInstance().removeMessageListener(this);
        super.onPause();
    }

    /** 新消息：属于本会话时刷新列表（可能在其他线程回调） */
    @Override
    public void onMessage(final EMMessage message) {
        // For group messages the recipient is the group id, which matches toChatUsername; for
        // single chats the sender is the peer.
        String from = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
                : message.getFrom();
        if (!toChatUsername.equals(from)) return;
        // The SDK can call this on another thread, and list changes must run on the UI thread.
        // visible is checked again there because the screen may have paused in the meantime.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSend) {
            String text = etSendMessage.getText().toString();
            // Whitespace-only input is not sent, but non-empty text is sent as typed, without
            // trimming.
            if (text.trim().length() > 0) {
                sendText(text);
                etSendMessage.setText("");
            }
        } else if (id == R.id.tvEmoticons) {
            // The emoji and extra panels are mutually exclusive: opening one hides the other, and
            // pressing the same button again toggles it.
            hideInput();
            expressionViewpager.setVisibility(View.GONE);
            vpEmoji.setVisibility(vpEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tvMore) {
            hideInput();
            vpEmoji.setVisibility(View.GONE);
            expressionViewpager.setVisibility(expressionViewpager.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
        } else if (id == R.id.etSendMessage) {
            // Tapping the input field closes both panels so the keyboard has room.
            vpEmoji.setVisibility(View.GONE);
            expressionViewpager.setVisibility(View.GONE);
        } else if (id == R.id.tvChatSetting) {
            openSettings();
        } else if (id == R.id.btn_take_picture) {
            PhotoUtil.getPhoto(null, this);
        } else if (id == R.id.btn_picture) {
            PhotoUtil.getPicture(this);
        } else if (id == R.id.btn_location) {
            startActivityForResult(new Intent(mContext, LocationActivity.class)
                    .putExtra("pick", true), REQUEST_CODE_LOCATION);
        } else if (id == R.id.btn_file) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_CODE_FILE);
        } else if (id == R.id.btn_red_paper) {
            startRedPaper();
        } else if (id == R.id.btn_card) {
            startActivityForResult(new Intent(mContext, SendCardToPersonActivity.class),
                    REQUEST_CODE_CARD);
        } else if (id == R.id.btn_voice_call || id == R.id.btn_video_call) {
            // Voice and video buttons are wired only by subclasses. An EaseMobException from
            // either call only shows a toast.
            try {
                if (id == R.id.btn_voice_call) {
                    EMChatManager.getInstance().makeVoiceCall(toChatUsername);
                } else {
                    EMChatManager.getInstance().makeVideoCall(toChatUsername);
                }
            } catch (EaseMobException e) {
                BaseApplication.showPormpt(getString(R.string.chatui_call_unavailable));
            }
        }
    }

    /** 右上角：群聊打开群信息，好友打开聊天信息，临时会话打开对方资料 */
    private void openSettings() {
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(toChatUsername);
        // Group settings need the group id from the cached IM info; without it the tap does
        // nothing.
        if (chatType == 2) {
            if (data == null) return;
            startActivity(new Intent(mContext, GroupInfoActivity.class)
                    .putExtra("groupId", data.getGfid()));
        } else if (isTemp || data == null) {
            // Temporary chats open the peer's details page with tempId. A non-temporary peer with
            // no cached info gets the same page with id 0.
            startActivity(new Intent(mContext, FriendDetailsActivity.class)
                    .putExtra("friendId", isTemp ? tempId : 0));
        } else {
            startActivity(new Intent(mContext, FriendInfoActivity.class)
                    .putExtra("friendId", data.getGfid())
                    .putExtra("me", member == null ? -99 : member.getMemberId()));
        }
    }

    /** 红包：单聊发单个红包，群聊发群红包（需要群id） */
    private void startRedPaper() {
        Intent intent;
        if (chatType == 2) {
            FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(toChatUsername);
            // A group red envelope needs the group id from the cached info; without it nothing
            // opens.
            if (data == null) return;
            intent = new Intent(mContext, SendGroupRedPaperActivity.class);
            intent.putExtra("groupId", data.getGfid());
        } else {
            intent = new Intent(mContext, RedPaperSingleActivity.class);
        }
        intent.putExtra("redType", (short) 1);
        startActivityForResult(intent, REQUEST_CODE_RED);
    }

    // ------------------------------------------------------------------ 发送

    /** 新建一条发给当前会话的消息，带上发送者信息 */
    protected EMMessage createMessage(EMMessage.Type type, String to, int toChatType) {
        // The attributes set here are read elsewhere: HXNotifier reads senderName, and collect
        // reads the sender name, portrait and member id.
        EMMessage message = EMMessage.createSendMessage(type);
        message.setReceipt(to);
        if (toChatType == 2) message.setChatType(EMMessage.ChatType.GroupChat);
        if (member != null) {
            // The null check avoids unboxing a null; the flag is true only when the value equals
            // ISMAINADMIN_MAIN.
            message.setAttribute("senderIsEnterprise", member.getIsMainAdmin() != null
                    && member.getIsMainAdmin() == Member.ISMAINADMIN_MAIN);
            // Concatenating with "" turns a null portrait or nickname into the text "null" rather
            // than failing.
            message.setAttribute("senderPortrait", "" + member.getPortrait());
            message.setAttribute("senderMemberId", member.getMemberId());
            message.setAttribute("senderName", "" + member.getNickName());
        }
        // 群聊时为群名；单聊时为自己的昵称（对方列表里没有缓存时用它显示）
        FriendAndGroupBean target = BaseApplication.getInstance().getImInfo(to);
        // In a single chat this is your own nickname. For the current group it is this screen's
        // defaultName. When forwarding to another group it is that group's cached name, or its id
        // when nothing is cached.
        message.setAttribute("defaultName", toChatType != 2 ? (member == null ? "" : "" + member.getNickName())
                : to.equals(toChatUsername) ? defaultName : target == null ? to : target.getName());
        // Only messages sent to the current conversation can carry the temporary flag; forwards to
        // other targets never do.
        message.setAttribute("isTemporaryChat", to.equals(toChatUsername) && isTemp);
        return message;
    }

    private EMMessage createMessage(EMMessage.Type type) {
        return createMessage(type, toChatUsername, chatType);
    }

    /** 发送到当前会话（群聊子类先登记群成员） */
    protected void sendMessage(final EMMessage message) {
        // Sending is asynchronous. Both outcomes refresh through the UI thread so the list shows
        // the final status.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshOnUi();
            }

            @Override
            public void onError(int code, String error) {
                refreshOnUi();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // This immediate refresh shows the new message in its pending state before any callback
        // arrives.
        refresh();
    }

    private void refreshOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    protected void sendText(String text) {
        EMMessage message = createMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        sendMessage(message);
    }

    /**
     * The body holds a readable summary and the attributes hold the data; txtType is what
     * onTextClick and ContextMenu use to tell these messages apart.
     */
    private EMMessage createTyped(int txtType, String text) {
        EMMessage message = createMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setAttribute("txtType", txtType);
        return message;
    }

    private void sendCard(Member card) {
        // Falls back to the remark name when the card has no nickname.
        String cardName = StringUtil.isEmpty(card.getNickName()) ? card.getRemarkName()
                : card.getNickName();
        EMMessage message = createTyped(TXT_TYPE_CARD,
                getString(R.string.chatui_text_card, cardName));
        // The whole Member is stored as JSON under "card", and onTextClick parses it back to get
        // the member id. Enterprise cards use the same key.
        message.setAttribute("card", new Gson().toJson(card));
        sendMessage(message);
    }

    private void sendFirmCard(Enterprise firm) {
        EMMessage message = createTyped(TXT_TYPE_FIRM,
                getString(R.string.chatui_text_firm, firm.getShortName()));
        message.setAttribute("card", new Gson().toJson(firm));
        sendMessage(message);
    }

    private void sendArticle(int kindOfDetailId, int entityMode, String title, String mainPic) {
        EMMessage message = createTyped(TXT_TYPE_ARTICLE,
                getString(R.string.chatui_text_article, title));
        message.setAttribute("kindOfDetailId", kindOfDetailId);
        message.setAttribute("entityMode", entityMode);
        message.setAttribute("title", "" + title);
        message.setAttribute("mainPic", "" + mainPic);
        sendMessage(message);
    }

    private void sendRedEnvelope(int redEnvelopeId, String remark) {
        // A literal "null" remark is treated as missing, since concatenation elsewhere can produce
        // it. Either way the default remark is used.
        if (StringUtil.isEmpty(remark) || "null".equals(remark)) {
            remark = getString(R.string.chatui_red_default);
        }
        EMMessage message = createTyped(TXT_TYPE_RED, getString(R.string.chatui_text_red, remark));
        message.setAttribute("redEnvelopeId", redEnvelopeId);
        message.setAttribute("redEnvelopeRemark", remark);
        sendMessage(message);
    }

    private void sendPicture(File file) {
        EMMessage message = createMessage(EMMessage.Type.IMAGE);
        message.addBody(new ImageMessageBody(file));
        sendMessage(message);
    }

    private void sendLocation(double latitude, double longitude, String address) {
        EMMessage message = createMessage(EMMessage.Type.LOCATION);
        message.addBody(new LocationMessageBody(address, latitude, longitude));
        sendMessage(message);
    }

    /** 按住开始录音（先要有录音权限），松开发送，不足1秒或取消时不发送 */
    private boolean onVoiceTouch(MotionEvent event) {
        int action = event.getAction();
        // If permission is missing, the request goes out and false ends this gesture, so the user
        // has to press again after granting.
        if (action == MotionEvent.ACTION_DOWN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_VOICE);
                return false;
            }
            startRecording();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The recording stops on both UP and CANCEL, so a cancelled press never leaves the
            // recorder running.
            File voice = stopRecording();
            // Seconds are truncated from the touch timing, not read from the file: a 1.9 s press
            // gives 1 and is sent, a 0.8 s press gives 0 and is deleted.
            int seconds = (int) ((event.getEventTime() - event.getDownTime()) / 1000);
            // The result is null when recording never started or when the recorder failed to stop
            // cleanly.
            if (voice == null) return true;
            if (action == MotionEvent.ACTION_UP && seconds >= 1) {
                EMMessage message = createMessage(EMMessage.Type.VOICE);
                message.addBody(new VoiceMessageBody(voice, seconds));
                sendMessage(message);
            } else {
                voice.delete();
            }
        }
        return true;
    }

    private void startRecording() {
        // The file name comes from the current time in milliseconds, inside the app's save
        // directory.
        voiceFile = new File(BaseApplication.SD_SAVEDIR, "voice" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            tvVoice.setText(R.string.chatui_voice_release);
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    /** 停止录音，返回录好的文件；没有在录音或没录到声音时为 null */
    private File stopRecording() {
        // The button label is reset even when no recording is running, so every release leaves it
        // in its idle state.
        tvVoice.setText(R.string.chatui_voice_hold);
        if (recorder == null) return null;
        File voice = voiceFile;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example after a very short press, so the file is deleted and null is returned.
            recorder.stop();
        } catch (RuntimeException e) {
            voice.delete();
            voice = null;
        }
        // Released in both cases; a null recorder is what marks the idle state.
        recorder.release();
        recorder = null;
        return voice;
    }

    private void sendFile(File file) {
        if (file == null || !file.exists()) {
            BaseApplication.showPormpt(getString(R.string.chatui_file_not_exist));
            return;
        }
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; anything larger is refused with a
        // toast.
        if (file.length() > 10 * 1024 * 1024) {
            BaseApplication.showPormpt(getString(R.string.chatui_file_too_big));
            return;
        }
        EMMessage message = createMessage(EMMessage.Type.FILE);
        message.addBody(new NormalFileMessageBody(file));
        sendMessage(message);
    }

    /** 选择器返回的地址转为本地文件（content 地址读不到路径时复制到保存目录） */
    private File fileFromUri(Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return new File(uri.getPath());
        Cursor cursor = null;
        try {
            // Asks the provider for the _data path. That path is used only if it exists on disk;
            // otherwise the content is copied.
            cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (path != null && new File(path).exists()) return new File(path);
            }
        } catch (Exception e) {
            // 没有 _data 列时复制内容
        } finally {
            if (cursor != null) cursor.close();
        }
        // The copy is named after the last path segment's file name, or "file" plus the current
        // millis when there is none. An existing file with that name is overwritten.
        String last = uri.getLastPathSegment();
        File file = new File(BaseApplication.SD_SAVEDIR, last == null
                ? "file" + System.currentTimeMillis() : new File(last).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns 0 or -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            // Any failure returns null. sendFile turns that into a "not exist" toast, while the
            // picture path just skips sending.
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            // The action comes back in resultCode. A missing position defaults to -1, which the
            // range check in onContextMenuResult rejects.
            if (data != null) onContextMenuResult(resultCode, data.getIntExtra("position", -1));
            return;
        }
        // All other requests act only on RESULT_OK.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // PhotoUtil 把照片存在保存目录下的 ImagePath
                File photo = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                if (photo.exists()) sendPicture(photo);
                break;
            case REQUEST_CODE_PICTURE:
                if (data != null) {
                    File picture = fileFromUri(data.getData());
                    if (picture != null && picture.exists()) sendPicture(picture);
                }
                break;
            case REQUEST_CODE_LOCATION:
                if (data != null) {
                    // Missing coordinates default to 0.
                    sendLocation(data.getDoubleExtra("latitude", 0),
                            data.getDoubleExtra("longitude", 0), data.getStringExtra("address"));
                }
                break;
            case REQUEST_CODE_FILE:
                if (data != null) sendFile(fileFromUri(data.getData()));
                break;
            case REQUEST_CODE_RED:
                if (data != null) {
                    sendRedEnvelope(data.getIntExtra("redEnvelopeId", 0),
                            data.getStringExtra("remark"));
                }
                break;
            case REQUEST_CODE_CARD:
                if (data == null) break;
                // The picker returns firm == 2 together with an "enterprise" extra; any other
                // value is read as a member card.
                if (data.getIntExtra("firm", 0) == 2) {
                    Enterprise firm = (Enterprise) data.getSerializableExtra("enterprise");
                    if (firm != null) sendFirmCard(firm);
                } else {
                    Member card = (Member) data.getSerializableExtra("member");
                    if (card != null) sendCard(card);
                }
                break;
            case REQUEST_CODE_FORWARD:
                // Needs both a picker result and a remembered message.
                if (data != null && forwardMessage != null) {
                    forward(forwardMessage, data.getStringExtra("imUserName"),
                            data.getIntExtra("chatType", 1));
                    forwardMessage = null;
                }
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------ 长按菜单

    private void openContextMenu(int position) {
        EMMessage message = messages.get(position);
        // File messages get a dedicated value; every other type sends its enum ordinal, so
        // ContextMenu's choices depend on the SDK's Type declaration order.
        int type = message.getType() == EMMessage.Type.FILE ? CONTEXT_MENU_TYPE_FILE
                : message.getType().ordinal();
        startActivityForResult(new Intent(mContext, ContextMenu.class)
                .putExtra("position", position)
                .putExtra("type", type)
                .putExtra("txtType", message.getIntAttribute("txtType", 0)), REQUEST_CODE_CONTEXT_MENU);
    }

    private void onContextMenuResult(int resultCode, int position) {
        // Out-of-range positions, including the -1 default, are ignored.
        if (position < 0 || position >= messages.size()) return;
        EMMessage message = messages.get(position);
        switch (resultCode) {
            case ContextMenu.RESULT_CODE_COPY:
                // Only text bodies can be copied; for other types the choice does nothing.
                if (message.getBody() instanceof TextMessageBody) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((TextMessageBody) message.getBody()).getMessage()));
                    BaseApplication.showPormpt(getString(R.string.chatui_copied));
                }
                break;
            case ContextMenu.RESULT_CODE_DELETE:
                // The message is removed from the SDK conversation first, and refresh then
                // rebuilds the list from it.
                conversation.removeMessage(message.getMsgId());
                refresh();
                break;
            case ContextMenu.RESULT_CODE_FORWARD:
                forwardMessage = message;
                startActivityForResult(new Intent(mContext, CommonSelectPersonActivity.class),
                        REQUEST_CODE_FORWARD);
                break;
            case ContextMenu.RESULT_CODE_OPEN:
                // This only reports the current earpiece setting and does not change it.
                BaseApplication.showPormpt(getString(isEarpiece() ? R.string.chatui_earpiece_on
                        : R.string.chatui_earpiece_off));
                break;
            case ContextMenu.RESULT_CODE_COLLECT:
                collect(message);
                break;
            default:
                break;
        }
    }

    /** 转发：按原消息的内容新建一条发给选中的人或群 */
    private void forward(EMMessage source, String to, int toChatType) {
        if (StringUtil.isEmpty(to)) return;
        // The message is built for the target, so it carries the target's chat type and
        // defaultName, and fresh sender attributes.
        EMMessage message = createMessage(source.getType(), to, toChatType);
        switch (source.getType()) {
            case TXT:
                message.addBody(new TextMessageBody(((TextMessageBody) source.getBody()).getMessage()));
                int txtType = source.getIntAttribute("txtType", 0);
                if (txtType != 0) message.setAttribute("txtType", txtType);
                // A string attribute is copied only if it is present; the null default marks it as
                // absent.
                for (String key : new String[]{"card", "title", "mainPic", "redEnvelopeRemark"}) {
                    String value = source.getStringAttribute(key, null);
                    if (value != null) message.setAttribute(key, value);
                }
                for (String key : new String[]{"kindOfDetailId", "entityMode", "redEnvelopeId"}) {
                    // Integer.MIN_VALUE marks a missing int, so a real stored 0 is still copied.
                    int value = source.getIntAttribute(key, Integer.MIN_VALUE);
                    if (value != Integer.MIN_VALUE) message.setAttribute(key, value);
                }
                break;
            case IMAGE:
                message.addBody(new ImageMessageBody(localFile(source)));
                break;
            case FILE:
                message.addBody(new NormalFileMessageBody(localFile(source)));
                break;
            case VOICE:
                message.addBody(new VoiceMessageBody(localFile(source),
                        ((VoiceMessageBody) source.getBody()).getLength()));
                break;
            case VIDEO:
                VideoMessageBody video = (VideoMessageBody) source.getBody();
                message.addBody(new VideoMessageBody(localFile(source), video.getLocalThumb(),
                        video.getLength(), localFile(source).length()));
                break;
            case LOCATION:
                LocationMessageBody location = (LocationMessageBody) source.getBody();
                message.addBody(new LocationMessageBody(location.getAddress(),
                        location.getLatitude(), location.getLongitude()));
                break;
            // Any other type, for example command messages, shows a toast and sends nothing.
            default:
                BaseApplication.showPormpt(getString(R.string.chatui_forward_unsupported));
                return;
        }
        // If the source file was never downloaded, the new body reuses the source's remote URL so
        // the server copy is sent.
        if (message.getBody() instanceof FileMessageBody && !localFile(source).exists()) {
            // 还没下载的文件：转发IM服务器上的原文件
            ((FileMessageBody) message.getBody()).setRemoteUrl(
                    ((FileMessageBody) source.getBody()).getRemoteUrl());
        }
        // Forwarding into this same conversation goes through sendMessage so the list refreshes.
        // Other targets are sent directly, with a toast only on success.
        if (to.equals(toChatUsername)) {
            sendMessage(message);
            return;
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.showPormpt(getString(R.string.chatui_forward_ok));
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private static File localFile(EMMessage message) {
        // A null local URL becomes the relative path "null" instead of throwing, and such a File
        // normally fails the exists() checks that callers make.
        return new File("" + ((FileMessageBody) message.getBody()).getLocalUrl());
    }

    /** 收藏聊天记录（entityMode 9）：文字 2，图片 3，语音 4，视频 5（缩略图和视频），位置 6 */
    private void collect(EMMessage message) {
        if (member == null) return;
        // Every handled type assigns contentType, and every other type returns in default, so the
        // value is always set before use.
        short contentType;
        String text = null;
        File pic = null;
        File sound = null;
        String duration = null;
        Double lat = null;
        Double lng = null;
        String address = null;
        switch (message.getType()) {
            case TXT:
                contentType = 2;
                text = ((TextMessageBody) message.getBody()).getMessage();
                break;
            case IMAGE:
                contentType = 3;
                pic = localFile(message);
                break;
            case VOICE:
                contentType = 4;
                sound = localFile(message);
                duration = "" + ((VoiceMessageBody) message.getBody()).getLength();
                break;
            case VIDEO:
                contentType = 5;
                VideoMessageBody video = (VideoMessageBody) message.getBody();
                pic = video.getLocalThumb() == null ? null : new File(video.getLocalThumb());
                sound = localFile(message);
                duration = "" + video.getLength();
                break;
            case LOCATION:
                contentType = 6;
                LocationMessageBody body = (LocationMessageBody) message.getBody();
                lat = body.getLatitude();
                lng = body.getLongitude();
                address = body.getAddress();
                break;
            default:
                return;
        }
        // Your own messages take the creator fields from member; received ones take them from the
        // sender attributes that createMessage set on the other client.
        boolean mine = message.direct == EMMessage.Direct.SEND;
        String creator = mine ? member.getNickName() : message.getStringAttribute("senderName", "");
        String creatorPortrait = mine ? member.getPortrait()
                : message.getStringAttribute("senderPortrait", "");
        int creatorId = mine ? member.getMemberId() : message.getIntAttribute("senderMemberId", 0);
        // The progress dialog stays up until either callback dismisses it.
        dialog.show();
        ContentController.getInstance().collectContent(mContext, member.getMemberId(),
                member.getPortrait(), EntityType.MODE_CHAT, null, contentType, null, text, pic, sound,
                duration, creator, creatorPortrait, creatorId, message.getFrom(), lat, lng,
                address, address, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.chatui_collect_ok));
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    // ------------------------------------------------------------------ 点击消息

    private void onMessageClick(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                onTextClick(message);
                break;
            case IMAGE:
            case VIDEO:
                File media = localFile(message);
                // Images and videos open only after their local file exists; otherwise the tap
                // does nothing.
                if (media.exists()) FileUtils.openFile(media, this);
                break;
            case LOCATION:
                LocationMessageBody location = (LocationMessageBody) message.getBody();
                startActivity(new Intent(mContext, LocationActivity.class)
                        .putExtra("lat", location.getLatitude())
                        .putExtra("lng", location.getLongitude())
                        .putExtra("address", location.getAddress()));
                break;
            case FILE:
                File file = localFile(message);
                if (file.exists()) {
                    FileUtils.openFile(file, this);
                } else {
                    // A file that has not been downloaded opens ShowNormalFileActivity with its
                    // body passed as a Parcelable.
                    startActivity(new Intent(mContext, ShowNormalFileActivity.class)
                            .putExtra("msgbody", (Parcelable) message.getBody()));
                }
                break;
            case VOICE:
                playVoice(localFile(message));
                break;
            default:
                break;
        }
    }

    /** 听筒模式：长按语音菜单切换，存在 TAG_VOICE（VOICE_IN 为听筒） */
    private static boolean isEarpiece() {
        // Only the exact value "VOICE_IN" means earpiece; an unset or different value means
        // speaker.
        return "VOICE_IN".equals(SharedUtils.getInstance().getTagSp("TAG_VOICE"));
    }

    /** 播放语音：听筒模式时用听筒，否则用扬声器；放不了时提示 */
    private void playVoice(File voice) {
        // Any earlier playback is stopped first, so at most one player exists.
        stopVoice();
        boolean earpiece = isEarpiece();
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Earpiece mode uses communication mode, turns off the speakerphone and plays on the
        // voice-call stream; otherwise it uses normal mode, the speaker and the music stream.
        audio.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audio.setSpeakerphoneOn(!earpiece);
        voicePlayer = new MediaPlayer();
        voicePlayer.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL
                : AudioManager.STREAM_MUSIC);
        voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Completion releases the player and restores the normal audio mode.
                stopVoice();
            }
        });
        try {
            voicePlayer.setDataSource(voice.getAbsolutePath());
            voicePlayer.prepare();
            voicePlayer.start();
        } catch (Exception e) {
            // For example, a voice file that has not been downloaded fails here, so the player is
            // cleaned up and a toast is shown.
            stopVoice();
            BaseApplication.showPormpt(getString(R.string.chatui_not_playable));
        }
    }

    private void stopVoice() {
        if (voicePlayer == null) return;
        // Releasing the player and clearing the field lets later calls return early; the audio
        // mode is reset to normal afterwards.
        voicePlayer.release();
        voicePlayer = null;
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }

    private void onTextClick(EMMessage message) {
        // A message with txtType 0 or any unlisted value does nothing when tapped.
        switch (message.getIntAttribute("txtType", 0)) {
            case TXT_TYPE_CARD:
                Member card = GsonUtil.getObject(message.getStringAttribute("card", null), Member.class);
                if (card != null) {
                    startActivity(new Intent(mContext, FriendDetailsActivity.class)
                            .putExtra("friendId", card.getMemberId()));
                }
                break;
            case TXT_TYPE_FIRM:
                Enterprise firm = GsonUtil.getObject(message.getStringAttribute("card", null),
                        Enterprise.class);
                if (firm != null) {
                    startActivity(new Intent(mContext, FirmDetailsActivity.class)
                            .putExtra("enterpriseId", firm.getEnterpriseId()));
                }
                break;
            case TXT_TYPE_ARTICLE:
                openArticle(message.getIntAttribute("entityMode", 0),
                        message.getIntAttribute("kindOfDetailId", 0));
                break;
            case TXT_TYPE_RED:
                openRedEnvelope(message.getIntAttribute("redEnvelopeId", 0));
                break;
            default:
                break;
        }
    }

    /** 文章：按实体模式打开详情（2 需求，3 产品，4 观点，5 活动，6 技术，10 企业文章） */
    private void openArticle(int entityMode, int id) {
        Intent intent;
        switch (entityMode) {
            case EntityType.MODE_NEED:
                intent = new Intent(mContext, RequireContentActivity.class).putExtra("needId", id);
                break;
            case EntityType.MODE_PRODUCT:
                intent = new Intent(mContext, ProductContentActivity.class).putExtra("productId", id);
                break;
            case EntityType.MODE_ESSAY:
                intent = new Intent(mContext, StudyContentActivity.class).putExtra("essayId", id);
                break;
            case EntityType.MODE_ACTIVITY:
                intent = new Intent(mContext, ActiveDetailsActivity.class).putExtra("activityId", id);
                break;
            case EntityType.MODE_TOOL:
                intent = new Intent(mContext, ToolsContentActivity.class).putExtra("toolId", id);
                break;
            case EntityType.MODE_PUSH_ARTICLE:
                intent = new Intent(mContext, ArticleContentActivity.class).putExtra("articleId", id);
                break;
            default:
                // An unknown entity mode opens nothing.
                return;
        }
        startActivity(intent);
    }

    /** 红包：已领、自己发的直接看详情；过期或领完显示过期窗；否则显示拆红包窗 */
    private void openRedEnvelope(final int redEnvelopeId) {
        if (member == null) return;
        dialog.show();
        // The envelope's current state is fetched from the server for this member, because that
        // state decides which window is shown.
        WalletController.getInstance().viewRedEnvelope(mContext, redEnvelopeId,
                member.getMemberId(), new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // A failed status shows the server's message and opens nothing.
                        if (!JsonUtil.parseStateCode(Json)) {
                            JsonUtil.ShowFieldMessage(Json);
                            return;
                        }
                        MemberRedEnvelope envelope = JsonUtil.parseDataObject(Json,
                                MemberRedEnvelope.class);
                        if (envelope != null) showRedEnvelope(envelope);
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    private void showRedEnvelope(final MemberRedEnvelope envelope) {
        Short receiveState = envelope.getMemberReceiveState();
        String remark = envelope.getRemark() == null || "null".equals(envelope.getRemark())
                ? getString(R.string.chatui_red_default) : envelope.getRemark();
        boolean mine = envelope.getSenderId() == member.getMemberId();
        // Order matters: the sender always goes straight to the details, even if the envelope has
        // expired or run out, because this test comes first.
        if ((receiveState != null && receiveState == 3) || mine) {
            openRedDetails(envelope);
        } else if (envelope.getState() == 2 || envelope.getState() == 9
                || (receiveState != null && receiveState == 2)) {
            // The expired window has one action, which leads to the details.
            new OvertimeRedPaperPopUpWindow(mContext, envelope.getSenderPortrait(),
                    envelope.getSenderName(), remark,
                    new OvertimeRedPaperPopUpWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(boolean b) {
                            openRedDetails(envelope);
                        }
                    }).showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // OPEN_RED claims the envelope; any other indication from this window goes to the
            // details.
            new OpenRedPaperPopUpWindow(mContext, envelope.getSenderPortrait(),
                    envelope.getSenderName(), getString(R.string.chatui_red_tip), remark,
                    new OpenRedPaperPopUpWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(int indication) {
                            if (indication == OpenRedPaperPopUpWindow.OPEN_RED) {
                                receiveRedEnvelope(envelope);
                            } else {
                                openRedDetails(envelope);
                            }
                        }
                    }).showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void receiveRedEnvelope(final MemberRedEnvelope envelope) {
        dialog.show();
        WalletController.getInstance().receiveRedEnvelope(mContext, member.getMemberId(),
                envelope.getRedEnvelopeId(), new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            // The local count is raised so openRedDetails does not show the
                            // "waiting" toast: a single envelope with 0 received becomes 1 and
                            // opens RedPaperMsgDetailsActivity.
                            envelope.setReceivedNum(envelope.getReceivedNum() + 1); // 我刚领了
                            openRedDetails(envelope);
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    /** 红包详情：随机红包和普通红包各有详情页；还没有人领的单个红包（发出者和领取者）只提示 */
    private void openRedDetails(MemberRedEnvelope envelope) {
        // Random envelopes are checked first, so they always open a details page whatever their
        // received count.
        if (envelope.getRedType() == 2) {
            // 随机红包：发出者看发出详情（可继续发送），领取者看各人领取情况
            startActivity(new Intent(mContext, envelope.getSenderId() == member.getMemberId()
                    ? RedPaperSendRandomDetailsActivity.class : RedPaperRandomDetailsActivity.class)
                    .putExtra("envelopeId", envelope.getRedEnvelopeId()));
        } else if (envelope.getReceivedNum() == 0) {
            // Non-random envelopes that no one has taken yet only show a toast.
            BaseApplication.showPormpt(getString(R.string.chatui_red_waiting));
        } else {
            startActivity(new Intent(mContext, RedPaperMsgDetailsActivity.class)
                    .putExtra("envelopeId", envelope.getRedEnvelopeId()));
        }
    }
}
