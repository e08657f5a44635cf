/*
 * Shows a paged, pull-to-refresh list of activities loaded through
 * EnterpriseController.listActives, and opens an activity's detail screen when a row is tapped.
 * initData is the only fetch path: onRefresh resets pageNo to 1 and onLoadMore increments it
 * before calling it. The loadSeq counter makes sure that only the newest request's callback
 * touches the list, the dialog and the list view state. The add button opens a popup that leads to
 * publishing and to the user's own activity lists. A successful publish result (request code 1024)
 * shows a new loading dialog and refreshes from page 1.
 */
package com.bc.shuifu.activity.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.search.SearchArticleActivity;
import com.bc.shuifu.adapter.ActiveAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.NeedMorePopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener{

    private List<Activity> list =new ArrayList<>();
    private TextView tvSearch;
    private ImageView ivBack;
    private ImageView ivAdd;
    private LinearLayout llSearch;
    private ActiveAdapter activeAdapter;
    private CustomListView clvActive;
    private String  keywords="";
    /**
     * One-based page index. Page 1 replaces the list contents and any higher page appends to them.
     */
    private int pageNo =1;
    private int pageSize =15;
    /**
     * Incremented once per request. A callback compares its captured value against this field to
     * detect that a newer request has started.
     */
    private int loadSeq =0;
    private NeedMorePopUpWindow needMorePopUpWindow;
    private RelativeLayout top_bar;
    /**
     * Holds the most recently created instance. It is assigned in onCreate and cleared in
     * onDestroy.
     */
    public  static  ActiveActivity  instance =null;

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this object, so a newer instance assigned in its
        // onCreate is not wiped when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_active);
        instance = this;

        initView();

        // The dialog shown here is dismissed by whichever callback of the first initData call is
        // still current.
        dialog = BaseApplication.customDialog(this,getString(R.string.progress_loading));
        dialog.show();
        initData();
    }


    private void initView() {

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setText(getString(R.string.search_active));

        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        clvActive =(CustomListView) findViewById(R.id.clvActive);
        activeAdapter =new ActiveAdapter(ActiveActivity.this,list);
        clvActive.setAdapter(activeAdapter);
        clvActive.setOnLoadListener(this);
        clvActive.setOnRefreshListener(this);
        clvActive.setOnItemClickListener(this);
    }

    private void initData() {
        // Example: a load-more request takes seq 2, then a refresh takes seq 3 before it returns.
        // When seq 2's response arrives, 2 != 3, so it is dropped and cannot append an old page
        // after the refresh cleared the list.
        final int seq = ++loadSeq;
        EnterpriseController.getInstance().listActives(ActiveActivity.this, keywords, pageNo, pageSize, 1, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (seq != loadSeq) return;
                dialog.dismiss();
                // Both completion calls are made because the same callback serves refresh and
                // load-more, and the code does not track which one started it.
                clvActive.onLoadMoreComplete();
                clvActive.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Activity> data = JsonUtil.parseDataPage(Json, Activity.class);
                    // Page 1 replaces the list, even with none, and later pages append. An
                    // empty page stops further load-more.
                    if (pageNo==1)
                        list.clear();
                    if (data.getData()!=null&&data.getData().size()>0){
                        list.addAll(data.getData());
                    }else{
                        clvActive.onNoLoadMore();
                    }
                    activeAdapter.notifyDataSetChanged();
                    // Example: totalCount 30 with pageSize 15. After page 2 the adapter reports 30
                    // items, so load-more is turned off even though page 2 was not empty.
                    if (activeAdapter.getCount() ==data.getTotalCount()){
                        clvActive.onNoLoadMore();
                    }
                } else {
                    // A response whose state code fails parsing also stops load-more, with no
                    // message to the user.
                    clvActive.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                if (seq != loadSeq) return;
                dialog.dismiss();
                clvActive.onRefreshComplete();
                clvActive.onLoadMoreComplete();
                clvActive.onNoLoadMore();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llSearch:
                Intent intent = new Intent(this,SearchArticleActivity.class);
                // The search screen receives mode 5 as its only extra.
                intent.putExtra("mode",5);
                startActivity(intent);
                break;
            case R.id.ivAdd:
                needMorePopUpWindow = new NeedMorePopUpWindow(mContext, new NeedMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        if (tag==NeedMorePopUpWindow.PUBLISH_NEED){
                            Intent intent = new Intent(mContext,PublicActiveActivity.class);
                            // The result comes back in onActivityResult under the same request
                            // code, 1024.
                            startActivityForResult(intent,1024);
                        }
                        if (tag==NeedMorePopUpWindow.MY_NEED){
                            Intent intent = new Intent(mContext,MyActivityListActivity.class);
                            startActivity(intent);
                        }
                        if (tag==NeedMorePopUpWindow.MY_SEND){
                            Intent intent = new Intent(mContext,MySendActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // The shared popup is relabelled for activities, and its "my sent" row is made
                // visible before it drops down under the top bar.
                needMorePopUpWindow.tvMine.setText(getString(R.string.personal_my_join_activity));
                needMorePopUpWindow.tvPublish.setText(getString(R.string.personal_send_activity));
                needMorePopUpWindow.llMySendActivity.setVisibility(View.VISIBLE);
                needMorePopUpWindow.showAsDropDown(top_bar);

                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        pageNo =pageNo +1;

        initData();
    }

    @Override
    public void onRefresh() {
        pageNo =1;

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1024:
                if (resultCode ==RESULT_OK){

                    dialog = BaseApplication.customDialog(this,getString(R.string.progress_loading));
                    dialog.show();
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext,ActiveDetailsActivity.class);
        // Adapter positions are one ahead of list indexes, so position 1 maps to list.get(0).
        intent.putExtra("activityId",list.get(position-1).getActivityId());
        startActivity(intent);
    }
}
