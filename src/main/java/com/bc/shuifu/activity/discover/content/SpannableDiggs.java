/*
 * Turns a post's Digg entries into one line of clickable names in a TextView. The logged-in member
 * is read once from the TAG_MEMBER shared value at construction. digNames resolves each digger to
 * that member's nickname, an IM contact name or the raw IM user name, joins them after a ♡ sign,
 * and lays a ClickableSpan over each name. Tapping a name opens the personal history screen for
 * oneself and the other-member screen for anyone else.
 */
package com.bc.shuifu.activity.discover.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Digg;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class SpannableDiggs {

    private Context context;

    public SpannableDiggs(Context context) {
        this.context = context;
        try {
            // A parse failure is logged and swallowed here.
            member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        } catch (Exception e) {
            L.e(e);
        }
    }

    private Member member;

    public void digNames(TextView tvDigName, List<Digg> diggList) {
        String names = "♡";
        List<Integer> lengthList = new ArrayList<Integer>();
        for (Digg dig : diggList) {
            // Each digger's text is the own nickname, else the IM contact name, else the IM user
            // name; its length is kept so the spans can be placed later.
            if (dig.getDiggerId() == member.getMemberId()) {
                //收藏人是本人
                names += (member.getNickName() + " ,");
                lengthList.add(member.getNickName().length());
            } else {
                //收藏人非本人
                FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(dig.getDiggerImUserName());
                if (data == null) {
                    names += (dig.getDiggerImUserName() + " ,");
                    lengthList.add(dig.getDiggerImUserName().length());
                } else {
                    names += (data.getName() + " ,");
                    lengthList.add(data.getName().length());
                }
            }
        }
        // 删去最后一个逗号（保留姓名结束符空格）
        names = ToDBC(names.substring(0, names.length() - 1));
        SpannableStringBuilder ss = new SpannableStringBuilder(names);

        // Spans start after the ♡ at index 1, and each step skips the name plus its space and
        // comma: names Al and Bo give ♡Al ,Bo with spans from 1 to 3 and from 5 to 7.
        int front = 1;
        //星标对应上长度（逗号和空格则是2）
        int lengthListSize = lengthList.size();
        for (int i = 0; i < lengthListSize; i++) {
            ss.setSpan(new TextSpanClick(diggList.get(i)), front, front + lengthList.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            front += (lengthList.get(i) + 2);
        }
        tvDigName.setText(ss);
        tvDigName.setLinkTextColor(Color.parseColor("#486AA9"));
        tvDigName.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Maps char for char: 12288 becomes a plain space (32), and each char strictly between 65280
     * and 65375 drops by 65248, so 65313 becomes 65 ('A'); other chars and the length are
     * unchanged.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    // 点击关系人，分两种情况
    private final class TextSpanClick extends ClickableSpan {
        private Digg digg;

        public TextSpanClick(Digg digg) {
            this.digg = digg;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colour set on the TextView but removes the underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The own id opens PersonalContentHistoryActivity and any other id
            // OtherContentHistoryActivity, with the digger's id, portrait and IM user name as
            // extras.
            Intent intent = new Intent(context, digg.getDiggerId() == member.getMemberId() ?
                    PersonalContentHistoryActivity.class : OtherContentHistoryActivity.class);
            intent.putExtra("memberId", digg.getDiggerId());
            intent.putExtra("memberPortrait", digg.getDiggerPortrait());
            intent.putExtra("imUserName", digg.getDiggerImUserName());
            context.startActivity(intent);
        }
    }
}
