/*
 * Shows the user's phone contacts that are registered members, lets the list be filtered by name,
 * converted name or number, and sends friend requests to them. onCreate shows a loading dialog,
 * builds the views, then starts a background task that reads the device contacts and uploads them.
 * Either outcome of the upload then loads the matching contacts into list and refreshes the stored
 * member profile, whose auth state later decides how a -112 reply is handled. Typing in the search
 * box rebuilds the adapter's list from list. Each row's add button goes through getFriend to
 * knockDoor.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthCommitLevel1Activity;
import com.bc.shuifu.adapter.PhoneContactAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberPhoneContact;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.GetContactUtils;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.MemberContactComparatorUtils;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.CustomAuthPopUpWindow;
import com.bc.shuifu.widget.popupWindow.DoorSillPopupWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordInputPopUpWindow;
import com.bc.shuifu.widget.popupWindow.SurePopUpWindow;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private ClearEditText cetKeyWords;
    private SideBar sideBar;
    private TextView tvFirstChar;
    private TextView tvNoFriends;// 当前没有内容
    private ListView lvContact;
    private Member member;
    /**
     * Contact list loaded by initData; filterData selects from it, and the adapter starts out
     * holding this same list object.
     */
    private List<MemberPhoneContact> list = new ArrayList<>();
    private PhoneContactAdapter mAdapter;
    // 被申请好友id
    private int contactId;
    private CharacterParser characterParser;
    private boolean isFriend;
    /**
     * Auth state from getSelfInfo; stays 0 until that reply arrives, and knockDoor compares it
     * with Member.AUTHSTATE_LV1_UNAUTH on a -112 reply.
     */
    private int authState = 0;
    /**
     * Set in onCreate so other code can reach the live screen. Cleared in onDestroy.
     */
    public static PhoneContactActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        // The dialog field is shared: initData and getSelfInfo both dismiss it, and knockDoor
        // replaces it with a new one.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        // initView must run before the task below starts, because the request callbacks notify
        // mAdapter.
        initView();
        // member must be set before GetContact runs, since getContactList reads its id for the
        // upload.
        member = getMemberObject();
        new GetContact().execute();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Runs getContactList off the main thread; onPostExecute does nothing, so the list is filled
     * only by the request callbacks.
     */
    private class GetContact extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getContactList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    // 获取通讯录
    private void getContactList() {
        try {
            String contact = "";
            // If reading the device contacts throws, contact stays the empty string and that is
            // still uploaded.
            try {
                GetContactUtils gcu = new GetContactUtils();
                contact = gcu.getContact(mContext, member.getMemberId());
                L.e(contact);
            } catch (Exception e) {
            }
            // 刷新通讯录
            FriendController.getInstance().addPhoneContact(mContext, contact, new RequestResultListener() {
                @Override
                public void onSuccess(String Json) {
                    initData();
                    getSelfInfo();
                }

                @Override
                public void onFailed() {
                    initData();
                    getSelfInfo();
                }
            });
        } catch (Exception e) {
        }
    }

    private void initData() {
        // Reloads member from the TAG_MEMBER cache instead of using the field set in onCreate.
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        FriendController.getInstance().searchPhoneContactsForAddFriend(mContext, member.getMemberId(), "", new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // On a failing state code, list and the adapter are left as they were.
                if (JsonUtil.parseStateCode(Json)) {
                    // 列表重新获取
                    list.addAll(JsonUtil.parseDataList(Json, MemberPhoneContact.class));
                    // The sorted result replaces list, so later filtering uses the sorted order.
                    list = MemberContactComparatorUtils.comparator(mContext, list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 查询自己个人信息
     */
    private void getSelfInfo() {
        MemberController.getInstance().getMemberSimpleInfo(mContext, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // The parsed member replaces the field and is written back under TAG_MEMBER, the
                // same key initData reads.
                if (JsonUtil.parseStateCode(Json)) {
                    member = new Member();
                    member = JsonUtil.parseDataObject(Json, Member.class);
                    authState = member.getAuthState();
                    // 本地保存
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 申请添加到某好友
     */
    public void getFriend(View view) {
        // The tag holds the row position in the adapter's current list, which may be filtered, so
        // the contact is looked up there and not in list.
        int postion = (int) view.getTag();
        final MemberPhoneContact memberPhone = mAdapter.getList().get(postion);
        contactId = memberPhone.getSfMemberId();
        // The doorsill popup appears only when the tapped contact has verification on (1) and a
        // minimum above 0; a positive amount then asks for the pay password. Otherwise the request
        // goes out with pay 0 and no remark.
        if (memberPhone.getIsFriendVerify() == 1 && memberPhone.getMinDoorsill() > 0) {
            // 需要门槛时先弹出门槛窗口
            DoorSillPopupWindow window = new DoorSillPopupWindow(mContext, memberPhone.getMinDoorsill(),
                    new DoorSillPopupWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(final int water, final String msg) {
                            // A zero amount from the doorsill popup sends nothing; for example a
                            // minimum of 5 and an entered 5 opens the password popup, then
                            // knockDoor(5, msg, cipher).
                            if (water > 0) {
                                PayPasswordInputPopUpWindow payPasswordInputPopUpWindow = new PayPasswordInputPopUpWindow(mContext, new PayPasswordInputPopUpWindow.ClickResultListener() {
                                    @Override
                                    public void ClickResult(String cipher) {
                                        knockDoor(water, msg, cipher);
                                    }
                                });
                                payPasswordInputPopUpWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
                            }
                        }
                    });
            window.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
        } else
            knockDoor(0, null, null);
    }

    /**
     * Sends the request for contactId with the given amount, remark and pay password, then maps
     * the reply: success shows a toast, -113 shows the server message, -112 opens authjudge for a
     * level-1 unauthenticated user and the server message otherwise, and any other code goes to
     * ShowFieldMessage.
     */
    private void knockDoor(int applyPay, String applyRemark, String accountPwd) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        FriendController.getInstance().applyFriend(mContext, member.getMemberId(), contactId, applyRemark, applyPay, accountPwd, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_knock));
                }
                // 敲门卡已用完
                else if (JsonUtil.ShowField(Json) == -113) {
                    SurePopUpWindow surePopUpWindow = new SurePopUpWindow(mContext, JsonUtil.ShowMessage(Json), "确定");
                    surePopUpWindow.showAtLocation(tvFirstChar, Gravity.NO_GRAVITY, 0, 0);
                }
                // 权限：实名认证
                else if (JsonUtil.ShowField(Json) == -112) {
                    // authState comes from getSelfInfo, so before that reply it is still 0.
                    if (authState == Member.AUTHSTATE_LV1_UNAUTH) {
                        authjudge();
                    } else {
                        SurePopUpWindow surePopUpWindow = new SurePopUpWindow(mContext, JsonUtil.ShowMessage(Json), "确定");
                        surePopUpWindow.showAtLocation(ivBack, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
                // 其他错误码
                else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private void filterData(String filterStr) {
        // An empty filter keeps all of list. Otherwise a contact matches when its name contains
        // the text, the string characterParser.getSelling gives for the name starts with it, or
        // its non-empty phone contains it; for example "138" matches any phone containing 138.
        List<MemberPhoneContact> filterDateList = new ArrayList<>();
        if (StringUtil.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (MemberPhoneContact sortModel : list) {
                String name = sortModel.getContactName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr) ||
                        (!StringUtil.isEmpty(sortModel.getContactPhone()) && sortModel.getContactPhone().contains(filterStr))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        filterDateList = MemberContactComparatorUtils.comparator(mContext, filterDateList);
        // The adapter now holds this list, and getFriend looks up tapped rows in it.
        mAdapter.setList(filterDateList);
        mAdapter.notifyDataSetChanged();
        // The empty-state label shows only when no contact passed the filter.
        tvNoFriends.setVisibility((filterDateList != null && filterDateList.size() > 0) ? View.GONE : View.VISIBLE);
    }

    // 初始化界面
    private void initView() {
        initTopBar(getString(R.string.title_choose_friend), null, true, false);
        characterParser = CharacterParser.getInstance();
        cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
        tvNoFriends = (TextView) findViewById(R.id.tvNoFriends);
        lvContact = (ListView) findViewById(R.id.lvContact);
        sideBar.setTextView(tvFirstChar);
        sideBar.setOnTouchingLetterChangedListener(this);
        // The adapter is built over the same list object that initData appends to.
        mAdapter = new PhoneContactAdapter(this, list);
        lvContact.setAdapter(mAdapter);
        // 监听文本框的变化来更新列表
        cetKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change refilters from the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            lvContact.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 未通过实名认证时提示，确认后跳转到认证页面
     */
    private void authjudge() {
        // Only a true result from the popup opens the level-1 auth screen; any other result just
        // closes it.
        CustomAuthPopUpWindow customPopUpWindow = new CustomAuthPopUpWindow(mContext, getString(R.string.auth_no_pass),
                new CustomAuthPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if (tag) {
                            Intent auth = new Intent(mContext, PersonalAuthCommitLevel1Activity.class);
                            startActivity(auth);
                        }
                    }
                });
        customPopUpWindow.showAtLocation(tvFirstChar, Gravity.NO_GRAVITY, 0, 0);
    }
}
