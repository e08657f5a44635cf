/*
 * Shows the member's discover notices in a pull-to-refresh list that loads pages of pageSize
 * through ContentController and can clear them all. onRefresh resets pageNo to 1 and onLoadMore
 * increments it before calling initData; the callback replaces the list on page 1, appends
 * otherwise, and tells CustomListView whether more pages remain. Tapping a notice opens the post
 * whose id is its linkParams.
 */
package com.bc.shuifu.activity.discover.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.ContentDetailActivity;
import com.bc.shuifu.adapter.MessageListAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Message;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现消息：别人对我的水墙的评论、点赞、打赏；右上角“清空”清除全部
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener,
        AdapterView.OnItemClickListener {

    private CustomListView clvMessage;
    private MessageListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and filled in place rather
     * than replaced.
     */
    private List<Message> list = new ArrayList<Message>();
    private Member member;
    /**
     * 1-based page index of the most recent request.
     */
    private int pageNo = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        member = getMemberObject();
        initView();
        // The loading dialog shown here is closed by either initData callback.
        dialog.show();
        initData();
    }

    private void initView() {
        initTopBar(getString(R.string.message_list_title), getString(R.string.message_list_clear),
                true, false);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        clvMessage = (CustomListView) findViewById(R.id.clvMessage);
        adapter = new MessageListAdapter(mContext, list);
        clvMessage.setAdapter(adapter);
        clvMessage.setOnRefreshListener(this);
        clvMessage.setOnLoadListener(this);
        clvMessage.setOnItemClickListener(this);
    }

    /**
     * 分页获取发现消息，第1页替换列表，之后的页追加
     */
    private void initData() {
        ContentController.getInstance().listFaxianMessages(mContext, member.getMemberId(), pageNo,
                pageSize, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // Both the refresh header and the load-more footer are completed, since
                        // this one callback serves both gestures.
                        clvMessage.onRefreshComplete();
                        clvMessage.onLoadMoreComplete();
                        // A response whose state code is not success ends paging without changing
                        // the list.
                        if (!JsonUtil.parseStateCode(Json)) {
                            clvMessage.onNoLoadMore();
                            return;
                        }
                        DataPage<Message> data = JsonUtil.parseDataPage(Json, Message.class);
                        if (pageNo == 1) {
                            // Page 1 replaces the list, so a pull to refresh drops older items.
                            list.clear();
                        }
                        if (data != null && data.getData() != null) {
                            list.addAll(data.getData());
                        }
                        adapter.notifyDataSetChanged();
                        // Example: with totalCount 32 and pageSize 15, the list grows to 15, 30
                        // and then 32, and the third reply stops load-more; an empty or missing
                        // page stops it too.
                        if (data == null || data.getData() == null || data.getData().isEmpty()
                                || list.size() >= data.getTotalCount()) {
                            clvMessage.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        clvMessage.onRefreshComplete();
                        clvMessage.onLoadMoreComplete();
                        // On failure load-more is also turned off; a pull to refresh sets pageNo
                        // back to 1.
                        clvMessage.onNoLoadMore();
                    }
                });
    }

    /**
     * 清空全部发现消息
     */
    private void clearMessages() {
        dialog.show();
        ContentController.getInstance().clearMessages(mContext, member.getMemberId(),
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // Only a success state empties the local list and ends paging; otherwise
                        // the response goes to JsonUtil.ShowFieldMessage.
                        if (JsonUtil.parseStateCode(Json)) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            clvMessage.onNoLoadMore();
                            BaseApplication.showPormpt(getString(R.string.message_list_cleared));
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On failure the list stays as it was.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRight) {
            clearMessages();
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // pageNo moves forward before the request, so the callback sees the page just asked for.
        pageNo++;
        initData();
    }

    /**
     * 消息的 linkParams 为被评论/点赞/打赏的水墙 id 时打开该水墙
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 of the list view is its header, so the adapter index is one less.
        int index = position - 1;
        if (index < 0 || index >= list.size()) {
            return;
        }
        try {
            // trim drops surrounding spaces before parsing, and the id goes to
            // ContentDetailActivity as the int extra "contentId".
            int contentId = Integer.parseInt(list.get(index).getLinkParams().trim());
            startActivity(new Intent(mContext, ContentDetailActivity.class).putExtra("contentId", contentId));
        } catch (Exception e) {
            // Not a post id: the notice has nothing to open.
        }
    }
}
