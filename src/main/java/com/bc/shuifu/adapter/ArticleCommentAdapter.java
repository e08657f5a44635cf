/*
 * Shows the comments on an article as item_article_comment rows, each with the commenter's
 * portrait, name, a shop or designer icon, the time, an optional reward and the content. Tapping
 * the portrait or the name opens FriendDetailsActivity for the commenter. When a comment replies
 * to someone, the replied-to name becomes a span that opens that person's details. The signed-in
 * Member is read from shared preferences once, when the adapter is built.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.ArticleCommentHolder;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentAdapter extends BaseAdapter {

    private List<Comment> list = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    private Member member;
    public ArticleCommentAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.list = list;
        layoutInflater = BaseApplication.getLayoutInflater();

        // The member is parsed from the JSON stored under TAG_MEMBER only at construction time.
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArticleCommentHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_article_comment, null);
            holder = new ArticleCommentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ArticleCommentHolder) convertView.getTag();
        }
        final Comment comment = list.get(position);
        //头像
        holder.getIvPortrait().setTag(position);
        // A new listener is set on every bind and captures this position's comment. It replaces
        // the listener left from the row's previous use.
        holder.getIvPortrait().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转详情
                Intent intent = new Intent(context, FriendDetailsActivity.class);
                intent.putExtra("friendId", comment.getCommenterId());
                context.startActivity(intent);
            }
        });
        if (!StringUtil.isEmpty(comment.getCommenterPortrait())) {
            PortraitLoad.RoundImage(comment.getCommenterPortrait(), holder.getIvPortrait(), context, 0);
        } else {
            holder.getIvPortrait().setImageDrawable(null);
        }

        //名字
        holder.getTvCommentName().setTag(position);
        holder.getTvCommentName().setText(comment.getCommenterName());
        holder.getTvCommentName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转详情
                Intent intent = new Intent(context, FriendDetailsActivity.class);
                intent.putExtra("friendId", comment.getCommenterId());
                context.startActivity(intent);
            }
        });

        //标识图标
        holder.getIvType().setTag(position);
        // A non-null enterprise id picks the shop icon; otherwise the designer icon is shown.
        holder.getIvType().setImageResource((comment.getEnterpriseId() != null) ? R.drawable.ic_shop : R.drawable.ic_designer);

        //评论时间
        holder.getTvCommentTime().setTag(position);
        holder.getTvCommentTime().setText(TimeUtil.getStrTime(comment.getCommentTimestamp()+""));

        //打赏金额
        holder.getTvRewardNum().setTag(position);
        // With no amount, the reward line is set to GONE rather than INVISIBLE, so it takes no
        // space in the row.
        if (comment.getRewardAmount() != null) {
            holder.getTvRewardNum().setVisibility(View.VISIBLE);
            holder.getTvRewardNum().setText(String.format(context.getString(R.string.format_reward2), comment.getRewardAmount()));
        } else {
            holder.getTvRewardNum().setVisibility(View.GONE);
        }

        //评论内容
        holder.getTvCommentContent().setTag(position);
        if (!StringUtil.isEmpty(comment.getCommentContent())) {
            holder.getTvCommentContent().setVisibility(View.VISIBLE);
            // With no replied-to name the raw content is shown as is. Otherwise the text is built
            // from format_comment_3, with an empty first argument and the replied-to name second.
            if (StringUtil.isEmpty(comment.getBeRepliederName())) {
                holder.getTvCommentContent().setText(comment.getCommentContent());
            } else {
                String name = comment.getBeRepliederName();

                String commentContent = String.format(context.getString(R.string.format_comment_3), "", name, comment.getCommentContent());
                // ToDBC maps one char to one char, so the text length stays the same and the span
                // offsets below still hold.
                commentContent = ToDBC(commentContent);
                SpannableStringBuilder ss = new SpannableStringBuilder(commentContent);

                // The clickable span covers name.length() characters starting at offset 4. This
                // assumes the formatted text places the replied-to name at that offset when the
                // first argument is empty; for a 5-character name the span runs from 4 to 9.
                ss.setSpan(new TextSpanClick(comment.getBeRepliederId(), comment.getBeRepliederImUserName()), 4, name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.getTvCommentContent().setText(ss);
                holder.getTvCommentContent().setLinkTextColor(Color.parseColor("#486AA9"));
            }
        } else {
            holder.getTvCommentContent().setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Converts full-width characters to half-width. The ideographic space U+3000 (12288) becomes
     * an ASCII space, and each char from U+FF01 to U+FF5E drops by 65248 into ASCII 33 to 126, so
     * full-width A (65313) becomes A (65). All other chars pass through unchanged, and the length
     * never changes.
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

    /**
     * Clickable span that opens FriendDetailsActivity with friendId as the extra, the same target
     * as the portrait and name taps.
     */
    private final class TextSpanClick extends ClickableSpan {
        private int friendId;
        private String im;

        public TextSpanClick(int friendId, String im) {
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
            Intent intent = new Intent(context, FriendDetailsActivity.class);
            intent.putExtra("friendId", friendId);
            context.startActivity(intent);
        }
    }

}
