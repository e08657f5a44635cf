/*
 * Lists phone contacts under alphabetic pinyin headers, each with a button whose look and action
 * depend on the contact's state. getView recycles rows through PersonContactHolder and uses the
 * SectionIndexer methods to show a header only on the first contact of each upper-cased initial.
 * State 1 wires the add listener to the button, state 2 the invite listener, and states 3 and 4 no
 * listener. The add listener hands the clicked view to the static PhoneContactActivity.instance,
 * while invite looks the contact up by its position tag and opens an SMS. The caller shares the
 * list through getList and setList.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.friend.PhoneContactActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.PersonContactHolder;
import com.bc.shuifu.model.MemberPhoneContact;
import com.bc.shuifu.utils.CallAndSmsUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录
 * */
public class PhoneContactAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Holds the caller's list reference; the constructor replaces this initial empty list.
     */
    private List<MemberPhoneContact> list = new ArrayList<MemberPhoneContact>();
    private LayoutInflater inflater;
    private CharacterParser characterParser;

    public PhoneContactAdapter(Context context, List<MemberPhoneContact> list) {

        this.context = context;
        this.list = list;

        inflater = BaseApplication.getLayoutInflater();
        characterParser = CharacterParser.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (null == list ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PersonContactHolder holder;

        if (null == convertView) {

            convertView = inflater.inflate(R.layout.item_person_contact, null);
            holder = new PersonContactHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PersonContactHolder) convertView.getTag();
        }

        MemberPhoneContact member = list.get(position);

        // The section is the char code of the upper-cased first pinyin letter; for example, "wang"
        // gives 'W' = 87. getPositionForSection(87) returns the first index starting with W, and
        // only that row shows the header.
        final int section = getSectionForPosition(position);

        holder.getIvPortrait().setTag(position);

        // 首字母
        if (position == getPositionForSection(section)) {
            holder.getTvTitlePy().setVisibility(View.VISIBLE);
            // The header shows the whole pinyin in upper case, not just its initial.
            holder.getTvTitlePy().setText(member.getContactPinyin().toUpperCase());
        } else {
            holder.getTvTitlePy().setVisibility(View.GONE);
        }

        // 名字
        if (!StringUtil.isEmpty(member.getContactName())) {
            holder.getTvContactName().setText(member.getContactName());
        }

        // 头像
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.getIvPortrait(), context, 0);
        } else {
            // Contacts without a portrait get the default drawable, loaded through
            // format_local_pic with its resource id, so a recycled row never keeps an earlier
            // portrait.
            PortraitLoad.RoundLocalImage(String.format(context.getString(R.string.format_local_pic), R.drawable.ic_default_portrait), holder.getIvPortrait(), context, 0);
        }

        // 点击加入或邀请
        holder.getTvApplying().setTag(position);

        // 1-水复用户 2-非水复用户 3-已添加 4-等待同意
        holder.getTvShuifuState().setText("");
        // The button is hidden when the state is null. The state text is cleared just above, so a
        // recycled row does not keep an earlier nickname.
        holder.getTvApplying().setVisibility(member.getState() != null ? View.VISIBLE : View.GONE);
        if (member.getState() != null) {
            switch (member.getState()) {
                case 1: // 水复用户 可以 "加"
                    if (!StringUtil.isEmpty(member.getNickName())) {
                        holder.getTvShuifuState().setText(String.format(context.getResources().getString(R.string.format_nick), member.getNickName()));
                    }

                    // Each case sets the listener, text colour, background and label together,
                    // because a recycled button still carries all four from its previous row.
                    holder.getTvApplying().setOnClickListener(add);
                    holder.getTvApplying().setTextColor(Color.parseColor("#ffffff"));
                    holder.getTvApplying().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_solid_dark_blue));
                    holder.getTvApplying().setText(context.getResources().getString(R.string.contact_add));
                    break;
                case 2: // 非水复用户 可以 "邀请"

                    holder.getTvShuifuState().setText(context.getResources().getString(R.string.friend_unRegister));
                    holder.getTvApplying().setOnClickListener(invite);
                    holder.getTvApplying().setTextColor(Color.parseColor("#486AA9"));
                    holder.getTvApplying().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_stroke_dark_blue));
                    holder.getTvApplying().setText(context.getResources().getString(R.string.contact_invite));
                    break;
                case 3:

                    if (!StringUtil.isEmpty(member.getNickName())) {
                        holder.getTvShuifuState().setText(String.format(context.getResources().getString(R.string.format_nick), member.getNickName()));
                    }

                    // A null listener makes the button inert, even if this view last served a
                    // state-1 or state-2 row.
                    holder.getTvApplying().setOnClickListener(null);
                    holder.getTvApplying().setTextColor(Color.parseColor("#9c9c9c"));
                    holder.getTvApplying().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_solid_light_gray));
                    holder.getTvApplying().setText(context.getResources().getString(R.string.contact_added));
                    break;
                case 4:

                    if (!StringUtil.isEmpty(member.getNickName())) {
                        holder.getTvShuifuState().setText(String.format(context.getResources().getString(R.string.format_nick), member.getNickName()));
                    }

                    holder.getTvApplying().setOnClickListener(null);
                    holder.getTvApplying().setTextColor(Color.parseColor("#9c9c9c"));
                    holder.getTvApplying().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_solid_light_gray));
                    holder.getTvApplying().setText(context.getResources().getString(R.string.contact_wait_agree));
                    break;
                default:
            }
        }


        return convertView;
    }

    // 加好友
    View.OnClickListener add = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView; the activity receives the clicked
            // view itself.
            int position = Integer.parseInt(v.getTag().toString());
            PhoneContactActivity.instance.getFriend(v);
        }
    };

    // 邀请
    View.OnClickListener invite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer boxed by setTag(position), so a direct cast recovers it.
            int position = (Integer) v.getTag();
            String mobile = "";
            try {
                MemberPhoneContact rc = list.get(position);
                mobile = rc.getContactPhone();
            } catch (Exception e) {
            }

            // Opens an SMS to this contact's number, using the sms string resource as the text.
            CallAndSmsUtil.Sms(context, mobile, context.getResources().getString(R.string.sms));
        }
    };

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans from the top for the first contact whose upper-cased pinyin initial equals the
        // section code, returning -1 when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getContactPinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Uses the same initial rule as getPositionForSection, so the two agree on where each
        // header goes; every contact needs a non-empty pinyin.
        return list.get(position).getContactPinyin().toUpperCase().charAt(0);
    }

    public List<MemberPhoneContact> getList() {
        // Returns the live list, so changes made through it change what the adapter shows.
        return list;
    }

    public void setList(List<MemberPhoneContact> list) {
        // Does not call notifyDataSetChanged; the caller must do so after replacing the list.
        this.list = list;
    }
}
