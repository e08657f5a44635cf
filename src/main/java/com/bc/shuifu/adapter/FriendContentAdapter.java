/*
 * Binds a list of Content posts into feed rows. Each row shows the author's portrait and name, a
 * type icon, location, time, reward totals, digg names, comments, text, and either a picture grid
 * (type 1) or an article link card (type 2). getView reuses rows through a Holder kept as the view
 * tag, and it stores the row position as the tag of child views so that click handlers can read it
 * back later. The current member is read once, at construction, and compared with creator and
 * commenter ids to decide delete rights and which history screen opens. Digg, comment delete and
 * content delete go through ContentController, and their success callbacks edit the shared list
 * and then call notifyDataSetChanged; reward, comment input and reply are handed to
 * FriendContentActivity.instance.
 */
package com.bc.shuifu.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.LocationActivity;
import com.bc.shuifu.activity.contact.firm.ArticleContentActivity;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.discover.activity.ActiveDetailsActivity;
import com.bc.shuifu.activity.discover.content.FriendContentActivity;
import com.bc.shuifu.activity.discover.content.OtherContentHistoryActivity;
import com.bc.shuifu.activity.discover.content.PersonalContentHistoryActivity;
import com.bc.shuifu.activity.discover.content.SpannableDiggs;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.Digg;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.MyListView;
import com.bc.shuifu.widget.popupWindow.BottomPopupWindow;
import com.bc.shuifu.widget.popupWindow.CopyPopupWindow;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.bc.shuifu.widget.popupWindow.DigPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FriendContentAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list itself, so digg and delete callbacks
     * change the caller's list too.
     */
    private List<Content> list = new ArrayList<>();
    private Context context;
    /**
     * At most one digg popup is kept; showDigView dismisses and drops the previous one before
     * creating the next.
     */
    private DigPopupWindow digPopupWindow =null;
    private LayoutInflater inflater;
    /**
     * Used without null checks in getView and in every callback, so a stored member must be
     * readable when this adapter is built.
     */
    private Member member;
    private Map<Integer,View> viewMap= new ConcurrentHashMap<>();
    /**
     * Turns a post's digg list into the text shown in tvDigName.
     */
    private SpannableDiggs spannableDiggs;
    public FriendContentAdapter(Context context, List<Content> list) {
        this.context = context;
        this.list = list;
        this.inflater = BaseApplication.getLayoutInflater();
        // Parsed once from the JSON saved under TAG_MEMBER, so later changes to that stored value
        // are not seen by this adapter.
        member= GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),Member.class);
        spannableDiggs=new SpannableDiggs(context);
    }

    public List<Content> getList() {
        return list;
    }

    public void setList(List<Content> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Code in this class reads rows directly from list by position and never goes through
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // The position must be inside list; recycled views do not change which Content is bound.
        final Content content = list.get(position);
        String textContent = content.getTextContent();
        List<String> contentPics = content.getContentPics();
        // A fresh row inflates the layout once and caches its children in a Holder. A recycled row
        // keeps the views and listeners of whatever post it showed before, so each section below
        // sets visibility and listeners in both branches.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_content_type_w_p, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.mgvContentPic = (MyGridView) convertView.findViewById(R.id.mgvContentPic);
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
            holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
            holder.tvContentName = (TextView) convertView.findViewById(R.id.tvContentName);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
            holder.tvContentLocation = (TextView) convertView.findViewById(R.id.tvContentLocation);
            holder.tvContentTime = (TextView) convertView.findViewById(R.id.tvContentTime);
            holder.tvContentDelete = (TextView) convertView.findViewById(R.id.tvContentDelete);
            holder.ivContentDig= (ImageView) convertView.findViewById(R.id.ivContentDig);
            holder.llContentPay= (LinearLayout) convertView.findViewById(R.id.llContentPay);
            holder.tvWaterNum= (TextView) convertView.findViewById(R.id.tvWaterNum);
            holder.tvPayPersonNum= (TextView) convertView.findViewById(R.id.tvPayPersonNum);
            holder.vLine1=convertView.findViewById(R.id.vLine1);
            holder.tvDigName= (TextView) convertView.findViewById(R.id.tvDigName);
            holder.vLine2=convertView.findViewById(R.id.vLine2);
            holder.mlvComment= (MyListView) convertView.findViewById(R.id.mlvComment);
            holder.vLine=convertView.findViewById(R.id.vLine);
            holder.llH5= (LinearLayout) convertView.findViewById(R.id.llH5);
            holder.ivH5 = (ImageView) convertView.findViewById(R.id.ivH5);
            holder.tvH5= (TextView) convertView.findViewById(R.id.tvH5);
            convertView.setTag(holder);
        } else {
            holder= (Holder) convertView.getTag();
        }
        // Reset on every bind, because a reused row may carry an older visibility.
        holder.vLine.setVisibility(View.VISIBLE);

        //头像事件
        holder.ivPortrait.setTag(position);
        PortraitLoad.RoundImage(content.getCreatorPortrait(), holder.ivPortrait, context, 0);
        holder.ivPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member's own history when the creator id equals the current member id,
                // and another person's history otherwise; both screens get the same four extras.
                Intent intent = new Intent(context,
                        content.getCreatorId() == member.getMemberId() ?
                                PersonalContentHistoryActivity.class : OtherContentHistoryActivity.class);
                intent.putExtra("memberId", content.getCreatorId());
                intent.putExtra("memberPortrait", content.getCreatorPortrait());
                intent.putExtra("memberNickName", content.getCreatorName());
                intent.putExtra("imUserName", content.getImUserName());
                context.startActivity(intent);
            }
        });
        //名字
        String name = content.getCreatorName();
        holder.tvContentName.setTag(position);
        holder.tvContentName.setText(StringUtil.isEmpty(name)?"":name);
        // Tapping the name opens the same history screen as tapping the portrait.
        holder.tvContentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        content.getCreatorId() == member.getMemberId() ? PersonalContentHistoryActivity.class : OtherContentHistoryActivity.class);
                intent.putExtra("memberId", content.getCreatorId());
                intent.putExtra("memberPortrait", content.getCreatorPortrait());
                intent.putExtra("memberNickName", content.getCreatorName());
                intent.putExtra("imUserName", content.getImUserName());
                context.startActivity(intent);
            }
        });

        //类型
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(content.getImUserName());
        // With no cached IM info, the type icon is set only for the member's own rows; other rows
        // clear ivType. This path calls equals on content.getImUserName(), so that value
        // must be non-null here.
        if (data == null) {
            if (content.getImUserName().equals(member.getImUserName())) {
                holder.ivType.setImageResource(member.getEnterpriseId() != null ? R.drawable.ic_shop : R.drawable.ic_designer);
            } else {
                holder.ivType.setImageDrawable(null);
            }
        } else {
            // Cached IM info decides the icon: the shop icon when it carries an enterprise id, the
            // designer icon otherwise.
            holder.ivType.setImageResource(data != null && data.getEnterpriseId() != null ? R.drawable.ic_shop : R.drawable.ic_designer);
        }
        // Captured as finals so the click listener below uses this post's values, not those of a
        // later bind.
        final String address = content.getPublishPosition();
        final Double lat = content.getLatitude();
        final Double lng = content.getLongitude();
        holder.tvContentLocation.setTag(position);
        // With no address the text is hidden and its listener removed, so a reused row cannot open
        // an older post's map.
        if (StringUtil.isEmpty(address)) {
            holder.tvContentLocation.setVisibility(View.GONE);
            holder.tvContentLocation.setOnClickListener(null);
        } else {
            holder.tvContentLocation.setVisibility(View.VISIBLE);
            holder.tvContentLocation.setText(address);
            holder.tvContentLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map opens only when both coordinates are present; if one is missing, the
                    // tap does nothing even though the address is shown.
                    if (lat != null && lng != null) {
                        Intent intent = new Intent(context, LocationActivity.class);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("address", address);
                        context.startActivity(intent);
                    }
                }
            });
        }

        //内容时间
        holder.tvContentTime.setTag(position);
        final long time = content.getCreatedTimestamp();
        holder.tvContentTime.setVisibility(View.VISIBLE);
        // Converts the creation timestamp into the relative description that TimeUtil builds.
        holder.tvContentTime.setText(TimeUtil.getDescriptionTimeFromTimestamp(time));

        //删除
        holder.tvContentDelete.setTag(position);
        // Only the creator of the post sees the delete action; INVISIBLE keeps its space in the
        // layout, whereas GONE would not.
        if (content.getCreatorId() == member.getMemberId()) {
            holder.tvContentDelete.setVisibility(View.VISIBLE);
            holder.tvContentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Asks for confirmation first; deleteContent runs only when the popup reports
                    // true.
                    CustomPopUpWindow popUpWindow = new CustomPopUpWindow(context,context.getString(R.string.content_delete), new CustomPopUpWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(boolean tag) {
                            if(tag){
                                // Reads the position from the tag set just above, at click time,
                                // so it points to the row's latest bind.
                                deleteContent((int)v.getTag());
                            }
                        }
                    });
                    popUpWindow.showAtLocation(holder.tvContentDelete, Gravity.NO_GRAVITY,0,0);
                }
            });
        } else {
            holder.tvContentDelete.setVisibility(View.INVISIBLE);
            holder.tvContentDelete.setOnClickListener(null);
        }
        holder.ivContentDig.setTag(position);
        // The listener passes the icon itself, because showDigView finds the post from the icon's
        // position tag.
        holder.ivContentDig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDigView(holder.ivContentDig);
            }
        });
        holder.llContentPay.setTag(position);
        holder.tvWaterNum.setTag(position);
        holder.tvPayPersonNum.setTag(position);
        holder.vLine1.setTag(position);
        // The reward block is hidden only when both the amount and the count are zero or less. For
        // example, amount 0 with count 2 still shows it.
        if(content.getRewardAmount()<=0&&content.getRewardNum()<=0){
            holder.llContentPay.setVisibility(View.GONE);
            holder.tvWaterNum.setVisibility(View.GONE);
            holder.tvPayPersonNum.setVisibility(View.GONE);
            holder.vLine1.setVisibility(View.GONE);
            holder.tvWaterNum.setOnClickListener(null);
        }else{
            holder.llContentPay.setVisibility(View.VISIBLE);
            holder.tvWaterNum.setVisibility(View.VISIBLE);
            holder.tvPayPersonNum.setVisibility(View.VISIBLE);
            holder.vLine1.setVisibility(View.VISIBLE);
            // Fills the localized format strings with the post's reward amount and its reward
            // count.
            holder.tvWaterNum.setText(String.format(context.getString(R.string.format_reward_account),content.getRewardAmount()));
            holder.tvPayPersonNum.setText(String.format(context.getString(R.string.format_reward_num),content.getRewardNum()));
            holder.tvWaterNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        holder.tvDigName.setTag(position);
        holder.vLine2.setTag(position);
        List<Digg> diggs = content.getDiggs();
        // Digg names and their divider appear only for a non-empty digg list.
        if(diggs!=null&& diggs.size()>0){
            holder.tvDigName.setVisibility(View.VISIBLE);
            holder.vLine2.setVisibility(View.VISIBLE);
            spannableDiggs.digNames(holder.tvDigName,content.getDiggs());
            notifyDataSetChanged();
        }else{
            holder.tvDigName.setVisibility(View.GONE);
            holder.vLine2.setVisibility(View.GONE);
        }
        holder.mlvComment.setTag(position);
        if(content.getComments()!=null&&content.getComments().size()>0){
            // A new CommentAdapter is built on each bind, over this post's own comment list.
            final CommentAdapter commentAdapter = new CommentAdapter(context, content.getComments());
            holder.mlvComment.setAdapter(commentAdapter);
            holder.mlvComment.setVisibility(View.VISIBLE);
            holder.mlvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int commentPosition, long id) {
                    Comment comment = content.getComments().get(commentPosition);
                    // Tapping one of the member's own comments offers deletion; tapping anyone
                    // else's comment asks the activity to open a reply to it.
                    if(comment.getCommenterId() == member.getMemberId()){
                        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, new BottomPopupWindow.ClickResultListener() {
                            @Override
                            public void ClickResult(boolean tag) {
                                if(tag) {
                                    // Any exception from hiding the input or starting the delete
                                    // is logged instead of thrown.
                                    try {
                                        FriendContentActivity.instance.hideInput();
                                        deleteSelfComment(position,commentPosition,commentAdapter);
                                    } catch (Exception e) {
                                        L.e(e);
                                    }
                                }
                            }
                        });
                        bottomPopupWindow.showAtLocation(holder.mlvComment,Gravity.NO_GRAVITY,0,0);
                    }else{
                        // Passes both the post position and the comment position, so the activity
                        // can find the comment it replies to.
                        FriendContentActivity.instance.showReplyComment(position,commentPosition);
                    }
                }
            });
        }else{
            holder.mlvComment.setVisibility(View.GONE);
        }
        holder.llH5.setTag(position);
        holder.tvH5.setTag(position);
        holder.ivH5.setTag(position);
        // Shows the text only when it is non-empty; otherwise the view is hidden.
        if (!StringUtil.isEmpty(textContent)) {
            try{
                holder.tvContent.setTag(position);
                holder.tvContent.setText(textContent);
                holder.tvContent.setVisibility(View.VISIBLE);
            }catch (Exception e){
                L.e(e);
            }
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }
        // The long-press copy listener is set whether or not the text is visible. Returning true
        // consumes the event, so no plain click follows.
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                CopyPopupWindow copyPopupWindow = new CopyPopupWindow(context, new CopyPopupWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if(tag){
                            //复制操作
                            BaseApplication.showPormpt(context.getString(R.string.toast_copy_success));
                            // Copies the text currently shown in the pressed TextView, read
                            // through StringUtil, into the system clipboard.
                            String temp = StringUtil.getTextViewString((TextView) v);
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(temp);
                        }
                    }
                });
                copyPopupWindow.showAtLocation(v,Gravity.NO_GRAVITY,0,0);
                return true;
            }
        });
        // Type 1 shows the picture grid and hides the article card; type 2 does the reverse. Any
        // other type leaves mgvContentPic, llH5 and tvShare as the reused row last had them.
        switch (content.getContentType()) {
            case 1:
                holder.tvShare.setVisibility(View.GONE);
                holder.llH5.setVisibility(View.GONE);
                //缩略图
                if (contentPics != null && contentPics.size() > 0) {
                    holder.mgvContentPic.setTag(position);
                    ContentPicAdapter picAdapter = new ContentPicAdapter(context, contentPics);
                    holder.mgvContentPic.setAdapter(picAdapter);
                    holder.mgvContentPic.setVisibility(View.VISIBLE);
                } else {
                    holder.mgvContentPic.setVisibility(View.GONE);
                    // Clearing the adapter drops pictures that a reused row showed for an earlier
                    // post.
                    holder.mgvContentPic.setAdapter(null);
                }
                break;
            case 2:
                holder.mgvContentPic.setVisibility(View.GONE);
                holder.llH5.setVisibility(View.VISIBLE);
                holder.tvShare.setVisibility(View.VISIBLE);
                // An empty article picture or title clears ivH5 or hides tvH5.
                if (!StringUtil.isEmpty(content.getArticlePic())) {
                    PortraitLoad.RoundImage(content.getArticlePic(), holder.ivH5, context, 0);
                } else {
                    holder.ivH5.setImageDrawable(null);
                }
                if (!StringUtil.isEmpty(content.getArticleTitle())) {
                    holder.tvH5.setText(content.getArticleTitle());
                    holder.tvH5.setVisibility(View.VISIBLE);
                } else {
                    holder.tvH5.setText("");
                    holder.tvH5.setVisibility(View.GONE);
                }
                holder.llH5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        // The article mode picks the target screen and its extra key, all carrying
                        // getArticleId. For example, mode 3 opens ProductContentActivity with
                        // productId. Modes not listed do nothing.
                        switch (content.getArticleMode()){
                            case 2:
                                intent.setClass(context, RequireContentActivity.class);
                                intent.putExtra("needId",content.getArticleId());
                                context.startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(context, ProductContentActivity.class);
                                intent.putExtra("productId", content.getArticleId());
                                context.startActivity(intent);
                                break;
                            case 4:
                                intent.setClass(context, StudyContentActivity.class);
                                intent.putExtra("essayId", content.getArticleId());
                                context.startActivity(intent);
                                break;
                            case 5:
                                intent.setClass(context, ActiveDetailsActivity.class);
                                intent.putExtra("activityId", content.getArticleId());
                                context.startActivity(intent);
                                break;
                            case 6:
                                intent.setClass(context, ToolsContentActivity.class);
                                intent.putExtra("toolId", content.getArticleId());
                                context.startActivity(intent);
                                break;
                            case 10:
                                intent.setClass(context, ArticleContentActivity.class);
                                intent.putExtra("articleId", content.getArticleId());
                                context.startActivity(intent);
                                break;
                        }

                    }
                });
                break;
        }
        return convertView;
    }

    private void showDigView(ImageView ivContentDig) {
        // The position comes from the tag set in getView, so the popup acts on the post that the
        // icon was last bound to.
        final int position = (int) ivContentDig.getTag();
        final Content content = list.get(position);
        // Closes any popup still open from an earlier tap before a new one is shown.
        if(digPopupWindow!=null){
            digPopupWindow.dismiss();
            digPopupWindow=null;
        }
        // Captured when the popup opens; it chooses between digg and cancel, and it is the base
        // for the new flag value.
        final short isDigged = list.get(position).getIsDigged();
        digPopupWindow=new DigPopupWindow(context,isDigged, new DigPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(int type) {
                // Popup result 0 asks the activity for a reward, 1 toggles the digg, and 2 opens
                // comment input for this post.
                switch (type){
                    // 打赏
                    case 0:
                        FriendContentActivity.instance.showReward(position);
                        break;
                    // 点赞 / 取消点赞
                    case 1:
                        // 0 means the member has not dugg this post, so a digg request is sent;
                        // any other value sends a cancel.
                        if(isDigged==0){
                            ContentController.getInstance().diggContent(context, member.getMemberId(), member.getPortrait(), EntityType.MODE_CONTENT,content.getContentId(), content.getCreatorId(), content.getArticleTitle(),new RequestResultListener(){
                                @Override
                                public void onSuccess(String Json) {
                                    // On a success state code, a local Digg is built from the
                                    // member and the post and appended, so the row updates without
                                    // reloading. A null digg list is replaced with a new one that
                                    // holds this digg.
                                    if(JsonUtil.parseStateCode(Json)){
                                        Digg digg=new Digg();
                                        digg.setDiggerId(member.getMemberId());
                                        digg.setDiggerImUserName(member.getImUserName());
                                        digg.setDiggerPortrait(member.getPortrait());
                                        digg.setEntityId(content.getContentId());
                                        digg.setEntityMode(content.getContentType());
                                        digg.setEntityOwnerId(content.getCreatorId());
                                        digg.setEntityTitle(content.getArticleTitle());
                                        List<Digg> diggs = list.get(position).getDiggs();
                                        if(diggs==null){
                                            diggs=new ArrayList<Digg>();
                                        }
                                        diggs.add(digg);
                                        list.get(position).setDiggs(diggs);
                                        // Flips the flag: abs(0 - 1) gives 1, and abs(1 - 1) gives
                                        // 0.
                                        list.get(position).setIsDigged((short) Math.abs(isDigged-1));
                                        notifyDataSetChanged();
                                    }else{
                                        JsonUtil.ShowFieldMessage(Json);
                                    }
                                }

                                // A failed request changes neither the list nor the flag.
                                @Override
                                public void onFailed() {

                                }
                            });
                        }else{
                            // Cancelling sends only the member id, entity mode and content id; no
                            // digg id is needed.
                            ContentController.getInstance().cancelDigg(context, member.getMemberId(),EntityType.MODE_CONTENT,content.getContentId(), new RequestResultListener() {
                                @Override
                                public void onSuccess(String Json) {
                                    if(JsonUtil.parseStateCode(Json)){
                                        // Removes every digg by this member. The other diggs are
                                        // gathered into subDiggs, and the original list is cleared
                                        // and refilled in place, so the post keeps the same list
                                        // object.
                                        List<Digg> diggList = list.get(position).getDiggs();
                                        List<Digg> subDiggs=new ArrayList<Digg>();
                                        // When the list is null or empty there is nothing to
                                        // remove. The new list made here is not attached to the
                                        // post, so a null digg list stays null.
                                        if(diggList==null||diggList.size()==0){
                                            diggList=new ArrayList<Digg>();
                                        }else{
                                            for (Digg digg : diggList) {
                                                if(digg.getDiggerId()!=member.getMemberId()){
                                                    subDiggs.add(digg);
                                                }
                                            }
                                        }
                                        diggList.clear();
                                        diggList.addAll(subDiggs);
                                        notifyDataSetChanged();
                                        // Flips the flag the same way as after a digg, for example
                                        // 1 becomes 0.
                                        list.get(position).setIsDigged((short) Math.abs(isDigged - 1));
                                    }else{
                                        JsonUtil.ShowFieldMessage(Json);
                                    }
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        }

                        break;
                    // 评论
                    case 2:
                        FriendContentActivity.instance.showInput(position);
                        break;
                    default:break;
                }
            }
        });
        // Measures the icon before the popup is anchored to it.
        ivContentDig.measure(0,0);
        // The vertical offset is minus 37dp converted to pixels, which lifts the popup 37dp above
        // the plain drop-down position below the icon.
        digPopupWindow.showAsDropDown(ivContentDig,0,-ScreenUtil.dip2px(context,37));
    }

    /**
     * Looks up the comment through the post and comment positions as they are when the delete is
     * confirmed, then asks the server to delete it by comment id.
     */
    private void deleteSelfComment(final int contentPostion, final Integer commentPosition, final CommentAdapter mAdapter) {
        Comment comment = list.get(contentPostion).getComments().get(commentPosition);
        ContentController.getInstance().deleteComment(context, member.getMemberId(),comment.getCommentId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if(JsonUtil.parseStateCode(Json)){
                    // On success, removes the entry at the same index from the CommentAdapter
                    // built for this row.
                    mAdapter.removeItem(commentPosition);
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }
            @Override
            public void onFailed() {

            }
        });
    }

    private void deleteContent(final int position) {
        // The position must still be valid when the confirmation arrives; the object itself is
        // kept for the callback.
        final Content target = list.get(position);
        ContentController.getInstance().deleteFriendContent(context, member.getMemberId(), target.getContentId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    // The same content sent in the request is removed once the server confirms,
                    // wherever it sits in the list by then.
                    list.remove(target);
                    notifyDataSetChanged();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }
            @Override
            public void onFailed() {
                // Only a failed request shows the generic delete-failure prompt; a server refusal
                // shows its own message instead.
                BaseApplication.showPormpt(context.getString(R.string.common_delete_fail));
            }
        });
    }



    /**
     * Caches the child views of one inflated row so that findViewById runs only when a row is
     * first inflated, not on every bind.
     */
    static class Holder{
        private TextView tvDigName;
        private LinearLayout llContentPay;
        private MyListView mlvComment;
        private MyGridView mgvContentPic;
        private ImageView ivH5;
        private TextView tvH5;
        private LinearLayout llH5;
        private ImageView ivType;
        private ImageView ivPortrait;
        private TextView tvContent;
        private TextView tvContentName;
        private TextView tvShare;
        private TextView tvContentLocation;
        private TextView tvContentTime;
        private TextView tvContentDelete;
        private ImageView ivContentDig;
        private TextView tvWaterNum;
        private TextView tvPayPersonNum;
        private View vLine1;
        private View vLine2;
        private View vLine;
    }

}
