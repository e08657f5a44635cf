/*
 * Browses every published need as a paged list from EnterpriseController.listNeeds, filtered by
 * keywords and ordered by one of three sort tabs. A sort tab, pull-to-refresh and a RESULT_OK from
 * the publish screen each reset pageNo to 1 and call initData, while load-more increments pageNo.
 * The initData callback replaces or extends the list and decides whether further pages exist. The
 * add icon shows a popup that opens PublicRequireActivity for result or opens
 * MyNeedArticleListActivity, and the search bar opens SearchArticleActivity. The static instance
 * lets the publish screen ask this list to refresh after a post.
 */
package com.bc.shuifu.activity.discover.require;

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
import com.bc.shuifu.adapter.NeedAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.NeedMorePopUpWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequireActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private ImageView ivBack, ivAdd;
    private LinearLayout llSearch;
    private TextView tvSearch;
    private CustomListView clvNeeds;
    /**
     * Rows shared with NeedAdapter. initData edits this list in place and then asks the adapter to
     * redraw.
     */
    private List<Need> list = new ArrayList<>();
    private NeedAdapter needAdapter;
    private RelativeLayout top_bar;
    private int pageNo = 1;
    private int pageSize = 15;
    private TextView tvSortTime, tvSortComment, tvSortLike;
    /**
     * Sort codes sent to the server as sortType: 1 for likes, 2 for comments and 3 for time.
     */
    private Integer sortDigg = 1, sortComment = 2, sortTime = 3;
    /**
     * Starts at 3, matching the time tab that initView highlights. Each tab click replaces it with
     * one of the three codes above.
     */
    private Integer sortType = 3;
    /**
     * Sent with every request. Nothing in this class changes it from empty, because searching
     * happens on SearchArticleActivity instead.
     */
    private String keywords = "";
    /**
     * The live screen on which PublicRequireActivity calls onRefresh. onDestroy clears it only
     * while it still points here.
     */
    public static RequireActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require);
        instance = this;
        initView();
        // The dialog created here is reused by the sort tabs, which show it again before
        // reloading.
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        needAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setText(getString(R.string.search_need));
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        llSearch.setOnClickListener(this);

        tvSortTime = (TextView) findViewById(R.id.tvSortTime);
        tvSortComment = (TextView) findViewById(R.id.tvSortComment);
        tvSortLike = (TextView) findViewById(R.id.tvSortLike);
        tvSortTime.setOnClickListener(this);
        tvSortComment.setOnClickListener(this);
        tvSortLike.setOnClickListener(this);

        clvNeeds = (CustomListView) findViewById(R.id.clvNeeds);
        needAdapter = new NeedAdapter(this, list);
        clvNeeds.setAdapter(needAdapter);
        clvNeeds.setOnLoadListener(this);
        clvNeeds.setOnRefreshListener(this);
        clvNeeds.setOnItemClickListener(this);

        // Only the time tab starts highlighted, in step with sortType 3.
        tvSortTime.setTextColor(getResources().getColor(R.color.btn_blue_normal));
    }

    private void initData() {
        // The callback reads pageNo when the response arrives, and that value decides whether the
        // result replaces or extends the rows.
        EnterpriseController.getInstance().listNeeds(mContext, keywords, sortType, pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                clvNeeds.onLoadMoreComplete();
                clvNeeds.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Need> data = JsonUtil.parseDataPage(Json, Need.class);
                    // Page 1 replaces the rows, even with none, and later pages append. An empty
                    // page switches off load-more.
                    if (pageNo == 1)
                        list.clear();
                    if (data.getData() != null && data.getData().size() > 0) {
                        list.addAll(data.getData());
                    } else {
                        clvNeeds.onNoLoadMore();
                    }
                    needAdapter.notifyDataSetChanged();
                    // No else branch is needed here, because onLoadMoreComplete already ran at the
                    // top of the callback. For example, with 32 needs and pageSize 15 the count
                    // goes 15, 30, 32 and stops on the third page.
                    if (needAdapter.getCount() == data.getTotalCount()) {
                        clvNeeds.onNoLoadMore();
                    }
                } else {
                    clvNeeds.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                // Failure closes both loading states and switches load-more off.
                dialog.dismiss();
                clvNeeds.onRefreshComplete();
                clvNeeds.onLoadMoreComplete();
                clvNeeds.onNoLoadMore();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch:
                // Search runs on a separate screen chosen with mode 2. Its results are not fed
                // back into this list, since it is started without a result.
                Intent search = new Intent(this, SearchArticleActivity.class);
                search.putExtra("mode", 2);
                startActivity(search);
                break;
            case R.id.ivAdd:
                NeedMorePopUpWindow needMorePopUpWindow = new NeedMorePopUpWindow(mContext, new NeedMorePopUpWindow.ClickResultListener() {

                    @Override
                    public void ClickResult(int tag) {
                        // Each tag is checked on its own. Publishing opens for result 1024 so
                        // onActivityResult can reload this list, while the personal list opens
                        // without a result.
                        if (tag == NeedMorePopUpWindow.PUBLISH_NEED) {
                            Intent intent = new Intent(mContext, PublicRequireActivity.class);
                            startActivityForResult(intent, 1024);
                        }
                        if (tag == NeedMorePopUpWindow.MY_NEED) {
                            Intent me = new Intent(mContext, MyNeedArticleListActivity.class);
                            startActivity(me);
                        }

                    }
                });
                needMorePopUpWindow.showAsDropDown(top_bar);

                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSortTime:
                // Each sort tab acts only when it is not already selected. It then highlights
                // itself, greys the other two, goes back to page 1 and reloads behind the dialog.
                if (sortType != sortTime) {
                    tvSortTime.setTextColor(getResources().getColor(R.color.btn_blue_normal));
                    tvSortComment.setTextColor(getResources().getColor(R.color.common_text_color));
                    tvSortLike.setTextColor(getResources().getColor(R.color.common_text_color));
                    sortType = sortTime;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }

                break;
            case R.id.tvSortComment:
                if (sortType != sortComment) {
                    tvSortComment.setTextColor(getResources().getColor(R.color.btn_blue_normal));
                    tvSortLike.setTextColor(getResources().getColor(R.color.common_text_color));
                    tvSortTime.setTextColor(getResources().getColor(R.color.common_text_color));
                    sortType = sortComment;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }

                break;

            case R.id.tvSortLike:
                if (sortType != sortDigg) {
                    tvSortLike.setTextColor(getResources().getColor(R.color.btn_blue_normal));
                    tvSortComment.setTextColor(getResources().getColor(R.color.common_text_color));
                    tvSortTime.setTextColor(getResources().getColor(R.color.common_text_color));
                    sortType = sortDigg;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadMore() {
        // pageNo advances before the request, so the callback appends because pageNo is no longer
        // 1.
        pageNo++;
        initData();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1024 matches the publish request from the add popup. A successful post also calls
            // onRefresh through instance.
            case 1024:
                if (resultCode == RESULT_OK) {
                    dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
                    dialog.show();
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions run one ahead of adapter indexes, so position 1 reads item 0.
        Need need = (Need) needAdapter.getItem(position - 1);
        Intent intent = new Intent(this, RequireContentActivity.class);
        // Every extra falls back to an empty string. needId goes in as an Integer only when
        // positive, so the receiver may get either an Integer or an empty String under that key.
        intent.putExtra("needId", need.getNeedId() > 0 ? (Serializable) Integer.valueOf(need.getNeedId()) : "");
        intent.putExtra("companyName", need.getEnterpriseShortName() != null ? need.getEnterpriseShortName() : "");
        intent.putExtra("articleTitle", need.getArticleTitle() != null ? need.getArticleTitle() : "");
        intent.putExtra("author", need.getCreatorName() != null ? need.getCreatorName() : "");
        // The formatted time is computed twice: once for the null check and once for the value.
        intent.putExtra("time", TimeUtil.getStrTime("" + need.getCreatedTimestamp()) != null ? TimeUtil.getStrTime("" + need.getCreatedTimestamp()) : "");
        startActivity(intent);

    }

}
