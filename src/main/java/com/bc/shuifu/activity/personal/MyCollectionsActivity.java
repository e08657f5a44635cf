/*
 * Lists the member's saved items page by page and opens the matching detail screen when one is
 * tapped. The list field is shared with MyCollectionsAdapter. Pull-to-refresh resets pageNo to 1
 * and load-more advances it, and both call initData, which asks MemberController for that page and
 * replaces or appends list. onResume always refreshes, so both the first load and the reload after
 * returning from DeleteMyCollectionsActivity come from there. onCreate only shows the loading
 * dialog, which the first reply dismisses.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.LocationActivity;
import com.bc.shuifu.activity.contact.firm.ArticleContentActivity;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.discover.activity.ActiveDetailsActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.adapter.MyCollectionsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：我的收藏
 */

public class MyCollectionsActivity extends BaseActivity implements CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener,View.OnClickListener {

    private MyCollectionsAdapter mAdapter;
    /**
     * Backing list held by the adapter; each change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<Collect> list=new ArrayList<>();
    private CustomListView clvCollection;
    private Member member;
    /**
     * 1-based page index; onRefresh resets it and onLoadMore increments it before each request.
     */
    private int pageNo=1;
    private int pageSize=15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections_list);
        initView();
        member=getMemberObject();
        // The dialog is created before any request and is dismissed by initData's callbacks.
        dialog= BaseApplication.customDialog(this,getString(R.string.progress_loading));
        dialog.show();
    }

    private void initData() {
        MemberController.getInstance().listMyCollects(mContext,member.getMemberId(),pageNo,pageSize,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Both loading states are closed on every reply, so neither a pull nor a load-more
                // spinner stays up.
                clvCollection.onRefreshComplete();
                clvCollection.onLoadMoreComplete();
                if(JsonUtil.parseStateCode(Json)){
                    DataPage<Collect> dataPage=JsonUtil.parseDataPage(Json,Collect.class);
                    if(dataPage!=null){
                        // An empty page on page 1 means nothing is collected, so the old rows are
                        // cleared; on a later page it just marks the end.
                        if(dataPage.getData()==null||dataPage.getData().size()==0){
                            if(pageNo==1){
                                list.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            clvCollection.onNoLoadMore();
                        }else{
                            // Page 1 replaces the rows; later pages are appended.
                            if(pageNo==1){
                                list.clear();
                            }

                            list.addAll(dataPage.getData());
                            mAdapter.notifyDataSetChanged();

                            // Stops load-more once every item is shown. With totalCount 32 and
                            // pageSize 15, the pages give 15, 30, then 32 rows, and the third
                            // matches.
                            if(dataPage.getTotalCount()==mAdapter.getCount()){
                                clvCollection.onNoLoadMore();//已加载完毕
                            }
                        }
                    }else{
                        // A missing page or a bad state code also ends load-more, so the user is
                        // not offered pages that cannot be read.
                        clvCollection.onNoLoadMore();
                    }
                }else{
                    clvCollection.onNoLoadMore();
                }
            }
            @Override
            public void onFailed() {

                dialog.dismiss();
                clvCollection.onRefreshComplete();
                clvCollection.onLoadMoreComplete();
                // A failed request ends load-more as well.
                clvCollection.onNoLoadMore();
            }
        });
    }

    private void initView() {
        initTopBar(getString(R.string.personal_my_collect),null,true,true);
        ivRight.setImageResource(R.drawable.ic_delete_article);
        clvCollection=(CustomListView)findViewById(R.id.clvCollection);
        mAdapter=new MyCollectionsAdapter(this,list);
        clvCollection.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        clvCollection.setOnRefreshListener(this);
        clvCollection.setOnLoadListener(this);
        clvCollection.setOnItemClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's positions run one ahead of list, so position 1 maps to list index 0.
        Collect collect=list.get(position-1);
        // The entity mode picks the detail screen. Each screen receives the collected entity's id
        // under its own extra key. Modes not listed do nothing.
        switch (collect.getEntityMode()){
            case 2://需求
                startActivity(new Intent(mContext,RequireContentActivity.class).putExtra("needId",collect.getEntityId()));
                break;
            case 3://产品
                startActivity(new Intent(mContext,ProductContentActivity.class).putExtra("productId",collect.getEntityId()));
                break;
            case 4://观点
                startActivity(new Intent(mContext, StudyContentActivity.class).putExtra("essayId",collect.getEntityId()));
                break;
            case 5://活动
                startActivity(new Intent(mContext, ActiveDetailsActivity.class).putExtra("activityId",collect.getEntityId()));
                break;
            case 6://技术
                startActivity(new Intent(mContext, ToolsContentActivity.class).putExtra("toolId",collect.getEntityId()));
                break;
            case 9://chat记录
                // A chat-record location opens the map screen with its coordinates and address.
                // Any other chat content passes the whole Collect to CollectDetailsActivity.
                if(collect.getContentType()==6){//位置
                    Intent intent=new Intent(mContext, LocationActivity.class);
                    intent.putExtra("lat",collect.getLatitude());
                    intent.putExtra("lng",collect.getLongitude());
                    intent.putExtra("address",collect.getLocationAddress());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext,CollectDetailsActivity.class);
                    intent.putExtra("collect",collect);
                    startActivity(intent);
                }
                break;
            case 10://文章
                startActivity(new Intent(mContext, ArticleContentActivity.class).putExtra("articleId",collect.getEntityId()));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivRight:
                // Opened without asking for a result; the list reloads through onResume when this
                // screen returns.
                CommonMethod.startCommonActivity(mContext,DeleteMyCollectionsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here is what loads the first page, as well as reloading on every later return
        // to this screen.
        onRefresh();
    }
}
