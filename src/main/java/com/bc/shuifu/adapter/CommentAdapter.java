/*
 * Renders each Comment as one line of styled text in a TextViewFixTouchConsume. A comment takes
 * one of three shapes: a reply naming both people, a plain comment, or a reward comment with the
 * amount colored. getView stores the row position in the text view's tag, and replyComment reads
 * it back to pick the comment, so the tag must be set first. Names become clickable spans that
 * open a content-history screen, the personal one when the id matches the signed-in member read
 * from preferences at construction, the other-member one otherwise.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.content.OtherContentHistoryActivity;
import com.bc.shuifu.activity.discover.content.PersonalContentHistoryActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Comment> list = new ArrayList<Comment>();
    private Context context;

    private Member member;

    public CommentAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.list = list;
        inflater = BaseApplication.getLayoutInflater();
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
    }

    /**
     * An out-of-range position is caught and logged, and the list is refreshed either way.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
        } catch (Exception e) {
            L.e(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return null == list ? 0 : list.size();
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
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, null);
            holder = new Holder();

            holder.tvComment = (TextViewFixTouchConsume) convertView.findViewById(R.id.tvComment);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // replyComment reads this tag to find its comment, so the tag must be set before the call
        // below.
        holder.tvComment.setTag(position);

        replyComment(holder.tvComment);

        return convertView;
    }

    static class Holder {
        TextViewFixTouchConsume tvComment;
    }

    private void  replyComment(TextView tvComment) {
        int position = (Integer) tvComment.getTag();

        Comment comment = list.get(position);
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(comment.getCommenterImUserName());

        FriendAndGroupBean data2;

        SpannableStringBuilder ss;
        String commentContent;
        String remarkName;
        String beRemark;

        // The commenter's display name is the signed-in member's nickname when the commenter is
        // that member. Otherwise it is the name from cached IM info, or the raw IM user name if
        // there is no cached info.
        if (comment.getCommenterId() == member.getMemberId()) {
            remarkName = member.getNickName();
        } else {
            if (data == null) {
                remarkName = comment.getCommenterImUserName();
            } else {
                remarkName = data.getName();
            }
        }

        // A reply needs both the replied-to id and the IM user name. If either is null, the
        // comment falls through to the plain or reward shape.
        if (comment.getBeRepliederId() != null && comment.getBeRepliederImUserName() != null) {
            data2 = BaseApplication.getInstance().getImInfo(comment.getBeRepliederImUserName());

            if (comment.getBeRepliederId().intValue() == member.getMemberId()) {
                beRemark = member.getNickName();
            } else {
                if (data2 == null) {
                    beRemark = comment.getBeRepliederImUserName();
                } else {
                    beRemark = data2.getName();
                }
            }

            commentContent = String.format(context.getString(R.string.format_comment_3), remarkName, beRemark, comment.getCommentContent());
            commentContent = ToDBC(commentContent);
            ss = new SpannableStringBuilder(commentContent);

            // The replied-to span starts 4 characters after the commenter's name, matching the
            // text format_comment_3 puts between the two names. With remarkName "Tom" and beRemark
            // "Ann", the span runs from 7 to 10.
            ss.setSpan(new TextSpanClick(comment.getBeRepliederId(), comment.getBeRepliederImUserName()), remarkName.length() + 4, remarkName.length() + 4 + beRemark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (comment.getRewardAmount() == null) {
            commentContent = String.format(context.getString(R.string.format_comment_1), remarkName,  comment.getCommentContent());
            commentContent = ToDBC(commentContent);
            ss = new SpannableStringBuilder(commentContent);

        } else {
            commentContent = String.format(context.getString(R.string.format_comment_2), remarkName, comment.getRewardAmount(), comment.getCommentContent());
            commentContent = ToDBC(commentContent);
            ss = new SpannableStringBuilder(commentContent);

            // The amount is colored from 2 characters after the commenter's name, for the length
            // of the format_comment_reward text. That text must therefore render the amount the
            // same way format_comment_2 does.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F1923E")), remarkName.length() + 2, remarkName.length() + 2 + String.format(context.getString(R.string.format_comment_reward), comment.getRewardAmount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // This span assumes every shape starts with the commenter's name, so it covers 0 to
        // remarkName.length().
        ss.setSpan(new TextSpanClick(comment.getCommenterId(), comment.getCommenterImUserName()), 0, remarkName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvComment.setText(ss);
        tvComment.setLinkTextColor(Color.parseColor("#486AA9"));
        // This custom movement method is what lets the ClickableSpans receive taps in this text
        // view.
        tvComment.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
    }

    /**
     * Uses the same full-width to half-width fold as ArticleCommentAdapter. Each char maps to one
     * char, so offsets computed from the unconverted name lengths still line up.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i]>65280&& c[i]<65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private final class TextSpanClick extends ClickableSpan {
        private int friendId;
        private String im;

        public TextSpanClick (int friendId, String im) {
            this.friendId = friendId;
            this.im = im;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // The signed-in member goes to the personal history screen and anyone else to the
            // other-member screen. The portrait and nickname extras are sent empty, and the IM
            // user name goes alongside the id.
            Intent intent = new Intent(context, (friendId == member.getMemberId()) ? PersonalContentHistoryActivity.class: OtherContentHistoryActivity.class);
            intent.putExtra("memberId", friendId);
            intent.putExtra("memberPortrait", "");
            intent.putExtra("memberNickName", "");
            intent.putExtra("imUserName", im);
            context.startActivity(intent);
        }
    }


}
