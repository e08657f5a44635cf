/*
 * Shows a paged, pull-to-refresh list of tools fetched through EnterpriseController.listUtills,
 * filtered by platform and ordered by a sort code. Search, publishing and per-item detail screens
 * open from it. Paging state lives in pageNo, sortType and platform: each sort or platform change
 * and onRefresh reset pageNo to 1 and reload, while onLoadMore advances it. initData merges each
 * response into list, which the adapter displays directly. Two full-screen popups are built once
 * in onCreate for the sort and platform choices, and a static instance lets the publish screen
 * trigger a refresh.
 */
package com.bc.shuifu.activity.discover.tools;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.search.SearchArticleActivity;
import com.bc.shuifu.adapter.UtilsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Tool;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.NeedMorePopUpWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToolsActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it is still this object.
     * PublicToolsActivity calls onRefresh through it after a successful publish.
     */
    public static ToolsActivity instance = null;
    private ImageView ivAdd;
    private TextView tvSearch;
    private TextView tvSortType;
    private TextView tvPlatForm;
    private CustomListView clvUtils;
    /**
     * Backing list shared with utilsAdapter. Page 1 replaces its contents and later pages append
     * to it.
     */
    private List<Tool> list = new ArrayList<>();
    private UtilsAdapter utilsAdapter;
    /**
     * The 1-based page that initData requests next. Load-more increments it and every reload
     * resets it to 1.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    /**
     * Sort codes sent as sortType. The default of 3 equals sortTime, so the list starts ordered by
     * time.
     */
    private Integer sortDigg = 1;
    private Integer sortComment = 2;
    private Integer sortTime = 3;
    private Integer sortRead = 4;
    private Integer sortType = 3;
    /**
     * Platform codes 1 to 4 for the filter. In platform, -99 selects every platform and is the
     * starting value.
     */
    private short MAC = 1;
    private short PC = 2;
    private short iOS = 3;
    private short android = 4;
    private short platform = -99;
    private ImageView ivBack;
    private LayoutInflater inflate;
    private PopupWindow popSort;
    private PopupWindow popPlat;
    private TextView tvSortTime;
    private TextView tvSortComment;
    private TextView tvSortLike;
    private TextView tvPlatFormAll;
    private TextView tvPlatFormMac;
    private TextView tvPlatFormPc;
    private TextView tvPlatFormIos;
    private TextView tvPlatFormAndroid;
    /**
     * Never reassigned, so this screen's requests always carry an empty keyword; searching opens a
     * separate screen.
     */
    private String keywords = "";
    private LinearLayout llPlat;
    private LinearLayout llSort;
    private RelativeLayout top_bar;
    private TextView tvSortRead;
    private LinearLayout llSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utils);
        instance = this;
        initView();
        // The dialog must exist before initData, whose callbacks dismiss it, and before any sort
        // or platform choice, which calls dialog.show().
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        initData();
        InitPopuwindow();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setText("搜索工具集");
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        tvSortType = (TextView) findViewById(R.id.tvSortType);
        tvPlatForm = (TextView) findViewById(R.id.tvPlatForm);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        tvSortType.setOnClickListener(this);
        tvPlatForm.setOnClickListener(this);
        clvUtils = (CustomListView) findViewById(R.id.clvUtils);
        utilsAdapter = new UtilsAdapter(this, list);
        clvUtils.setAdapter(utilsAdapter);
        clvUtils.setOnLoadListener(this);
        clvUtils.setOnRefreshListener(this);
        clvUtils.setOnItemClickListener(this);
    }

    /**
     * Both popups fill the screen. Their root layouts, llSort and llPlat, take clicks that only
     * dismiss the popup, so they act as a backdrop around the option rows.
     */
    private void InitPopuwindow() {
        // 获取自定义布局文件popup_sort.xml的视图
        LayoutInflater sortInflater = this.inflate;
        View sortView = LayoutInflater.from(ToolsActivity.this).inflate(R.layout.popup_sort, null);
        tvSortTime = (TextView) sortView.findViewById(R.id.tvSortTime);
        tvSortComment = (TextView) sortView.findViewById(R.id.tvSortComment);
        tvSortLike = (TextView) sortView.findViewById(R.id.tvSortLike);
        tvSortRead = (TextView) sortView.findViewById(R.id.tvSortRead);
        llSort = (LinearLayout) sortView.findViewById(R.id.llSort);
        tvSortTime.setOnClickListener(this);
        tvSortComment.setOnClickListener(this);
        tvSortLike.setOnClickListener(this);
        tvSortRead.setOnClickListener(this);
        llSort.setOnClickListener(this);

        popSort = new PopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popSort.setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater platInflater = this.inflate;
        View platView = LayoutInflater.from(ToolsActivity.this).inflate(R.layout.popup_plat_form, null);
        tvPlatFormAll = (TextView) platView.findViewById(R.id.tvPlatFormAll);
        tvPlatFormMac = (TextView) platView.findViewById(R.id.tvPlatFormMac);
        tvPlatFormPc = (TextView) platView.findViewById(R.id.tvPlatFormPc);
        tvPlatFormIos = (TextView) platView.findViewById(R.id.tvPlatFormIos);
        tvPlatFormAndroid = (TextView) platView.findViewById(R.id.tvPlatFormAndroid);
        llPlat = (LinearLayout) platView.findViewById(R.id.llPlat);
        tvPlatFormAll.setOnClickListener(this);
        tvPlatFormMac.setOnClickListener(this);
        tvPlatFormPc.setOnClickListener(this);
        tvPlatFormIos.setOnClickListener(this);
        tvPlatFormAndroid.setOnClickListener(this);
        llPlat.setOnClickListener(this);

        popPlat = new PopupWindow(platView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popPlat.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initData() {
        // Sends the current keywords, sort code, platform code and page. Both callbacks stop the
        // refresh and load-more indicators before anything else.
        EnterpriseController.getInstance().listUtills(mContext, keywords, sortType, platform, pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                clvUtils.onLoadMoreComplete();
                clvUtils.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Tool> data = JsonUtil.parseDataPage(Json, Tool.class);
                    // Page 1 replaces the items, even when it comes back empty. An empty page
                    // stops load-more.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (data.getData() != null && data.getData().size() > 0) {
                        list.addAll(data.getData());
                    } else {
                        clvUtils.onNoLoadMore();
                    }
                    utilsAdapter.notifyDataSetChanged();

                    // Load-more stops once the adapter holds every item the server counts. With 20
                    // in total and pageSize 15, page 1 gives 15 and page 2 brings the count to 20.
                    if (utilsAdapter.getCount() == data.getTotalCount()) {
                        clvUtils.onNoLoadMore();
                    }
                } else {
                    // A non-success state code, like a failed request, also stops load-more, so
                    // paging does not continue past an error.
                    clvUtils.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvUtils.onRefreshComplete();
                clvUtils.onLoadMoreComplete();
                clvUtils.onNoLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch:
                Intent search = new Intent(this, SearchArticleActivity.class);
                search.putExtra("mode", 6);
                startActivity(search);
                break;
            case R.id.ivAdd:
                // The shared menu popup is relabelled for tools. Publishing starts
                // PublicToolsActivity for request 1024 so a successful publish reloads this list,
                // and the other option opens the user's own tool list.
                NeedMorePopUpWindow needMorePopUpWindow = new NeedMorePopUpWindow(mContext, new NeedMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        if (tag == NeedMorePopUpWindow.PUBLISH_NEED) {
                            Intent intent = new Intent(mContext, PublicToolsActivity.class);
                            startActivityForResult(intent, 1024);
                        }
                        if (tag == NeedMorePopUpWindow.MY_NEED) {
                            Intent me = new Intent(mContext, MyToolsArticleListActivity.class);
                            startActivity(me);
                        }
                    }
                });
                needMorePopUpWindow.tvPublish.setText(getString(R.string.title_publish_tools));
                needMorePopUpWindow.tvMine.setText(getString(R.string.personal_publish_tools));
                needMorePopUpWindow.showAsDropDown(top_bar);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSortTime:
                popSort.dismiss();
                // Each sort option reloads from page 1 only when it differs from the current one;
                // picking the active option just closes the popup.
                if (sortType != sortTime) {
                    tvSortType.setText(R.string.sort_time);
                    sortType = sortTime;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            case R.id.tvSortComment:
                popSort.dismiss();
                if (sortType != sortComment) {
                    tvSortType.setText(R.string.sort_comment);
                    sortType = sortComment;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            case R.id.tvSortLike:
                popSort.dismiss();
                if (sortType != sortDigg) {
                    tvSortType.setText(R.string.sort_like);
                    sortType = sortDigg;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            case R.id.tvPlatForm:
                popPlat.showAsDropDown(tvPlatForm);
                break;
            case R.id.tvSortType:
                popSort.showAsDropDown(tvSortType);
                break;
            // Tapping the backdrop outside the options only closes the popup.
            case R.id.llPlat:
                popPlat.dismiss();
                break;
            case R.id.tvPlatFormAll:
                popPlat.dismiss();
                // Platform options follow the same rule as sorting and reload from page 1 only on
                // a change; "all" maps to -99.
                if (platform != -99) {
                    tvPlatForm.setText(R.string.plat_form_all);
                    platform = -99;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            case R.id.tvPlatFormMac:
                popPlat.dismiss();
                if (platform != MAC) {
                    tvPlatForm.setText(R.string.plat_form_mac);
                    // platform is set from literals 1 to 4, which equal MAC, PC, iOS and android,
                    // so the next tap's change check compares like with like.
                    platform = 1;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            case R.id.tvPlatFormPc:
                popPlat.dismiss();
                if (platform != 2) {
                    tvPlatForm.setText(R.string.plat_form_pc);
                    platform = 2;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            case R.id.tvPlatFormIos:
                popPlat.dismiss();
                if (platform != iOS) {
                    tvPlatForm.setText(R.string.plat_form_ios);
                    platform = 3;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
            case R.id.tvPlatFormAndroid:
                popPlat.dismiss();
                if (platform != android) {
                    tvPlatForm.setText(R.string.plat_form_and);
                    platform = 4;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;

            case R.id.llSort:
                popSort.dismiss();
                break;

            case R.id.tvSortRead:
                popSort.dismiss();
                if (sortType != sortRead) {
                    tvSortType.setText(R.string.sort_read_num);
                    sortType = sortRead;
                    pageNo = 1;
                    dialog.show();
                    initData();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    // A new loading dialog is shown and onRefresh reloads page 1.
                    // PublicToolsActivity also calls onRefresh directly before finishing, so a
                    // publish reloads through both paths.
                    dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
                    dialog.show();
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page; initData then appends rather than clears because pageNo is no
        // longer 1.
        pageNo++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so initData clears list before adding the response.
        pageNo = 1;
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points here, so a newer instance keeps
        // its registration.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are shifted down by one before lookup, so row 1 maps to the first tool.
        // The detail screen receives the tool id, or an empty string when it is not positive,
        // along with the names defaulted to empty strings, the title and the formatted creation
        // time.
        Tool tool = (Tool) utilsAdapter.getItem(position - 1);
        Intent intent = new Intent(this, ToolsContentActivity.class);
        intent.putExtra("toolId", tool.getToolId() > 0 ? (Serializable) Integer.valueOf(tool.getToolId()) : "");
        intent.putExtra("companyName", tool.getEnterpriseShortName() != null ? tool.getEnterpriseShortName() : "");
        intent.putExtra("articleTitle", tool.getArticleTitle());
        intent.putExtra("author", tool.getCreatorName() != null ? tool.getCreatorName() : "");
        intent.putExtra("time", TimeUtil.getStrTime("" + tool.getCreatedTimestamp()));
        startActivity(intent);
    }
}
