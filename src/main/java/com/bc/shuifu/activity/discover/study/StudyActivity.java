/*
 * Shows a paged, sortable list of essays, lets the user search, publish or browse their own
 * essays, and opens an essay directly or after a paid purchase. Every list load goes through
 * initData, which sends the current sortType, pageNo and pageSize and merges the reply into the
 * shared list behind essayAdapter. Refresh, the sort tabs and a successful return from the publish
 * screen reset pageNo to 1 before loading, so the list is replaced. Load-more increments pageNo,
 * so the next page is appended. Tapping a paid essay chains two popups (confirm, then password)
 * before addEssayPay sends the purchase.
 */
package com.bc.shuifu.activity.discover.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.search.SearchArticleActivity;
import com.bc.shuifu.adapter.EssayAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.ArticlePayPopUpWindow;
import com.bc.shuifu.widget.popupWindow.NeedMorePopUpWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    private ImageView ivBack, ivAdd;
    private LinearLayout llSearch;
    private TextView tvSearch, tvSortTime, tvSortComment, tvSortLike;
    private CustomListView clvEssay;
    private List<Essay> list = new ArrayList<>();
    private EssayAdapter essayAdapter;
    /**
     * Pages are 1-based; a value of 1 tells initData to clear the list rather than append to it.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private Member member;
    private MemberAccount memberAccount;
    private RelativeLayout top_bar;
    private NeedMorePopUpWindow needMorePopUpWindow;

    /**
     * Sort codes sent to listEssay. sortType starts at the time code (3), which matches the time
     * tab being highlighted in initView.
     */
    private Integer sortDigg = 1;
    private Integer sortComment = 2;
    private Integer sortTime = 3;

    private Integer sortType = 3;
    /**
     * Never reassigned here, so every request from this screen sends an empty keyword.
     */
    private String keywords = "";

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this object, so
     * destroying an older instance does not wipe out a newer one.
     */
    public static StudyActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        instance = this;
        initView();
        member = getMemberObject();
        memberAccount = getMemberAccountObject();
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        initData();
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
        tvSearch.setText(getString(R.string.search_essay));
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
        clvEssay = (CustomListView) findViewById(R.id.clvEssay);
        // The adapter wraps the same list object that initData clears and fills, so
        // notifyDataSetChanged is enough to show new data.
        essayAdapter = new EssayAdapter(this, list);
        clvEssay.setAdapter(essayAdapter);
        clvEssay.setOnLoadListener(this);
        clvEssay.setOnRefreshListener(this);
        tvSortTime.setTextColor(getResources().getColor(R.color.btn_blue_normal));
        clvEssay.setOnItemClickListener(this);
    }

    private void initData() {
        // Request parameters are read when the call is made, so callers must set pageNo and
        // sortType before calling.
        EnterpriseController.getInstance().listEssay(mContext, keywords, sortType, pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Both completion calls run whichever gesture started the load, so a refresh or
                // load-more indicator never stays stuck.
                clvEssay.onLoadMoreComplete();
                clvEssay.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Essay> data = JsonUtil.parseDataPage(Json, Essay.class);
                    // Page 1 replaces the list, even when empty; later pages append to it. An
                    // empty or null page turns load-more off.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (data.getData() != null && data.getData().size() > 0) {
                        list.addAll(data.getData());
                    } else {
                        clvEssay.onNoLoadMore();
                    }
                    essayAdapter.notifyDataSetChanged();
                    // Stops load-more once every item is loaded. For example, with a total of 30
                    // and 15 per page, the count reaches 30 after page 2.
                    if (essayAdapter.getCount() == data.getTotalCount()) {
                        clvEssay.onNoLoadMore();
                    }
                } else {
                    // A reply whose state code fails leaves the list unchanged and only disables
                    // load-more.
                    clvEssay.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                // On a network failure the dialog and both indicators are cleared and load-more is
                // disabled.
                dialog.dismiss();
                clvEssay.onRefreshComplete();
                clvEssay.onLoadMoreComplete();
                clvEssay.onNoLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch:
                Intent search = new Intent(StudyActivity.this, SearchArticleActivity.class);
                search.putExtra("mode", 4);
                startActivity(search);
                break;
            case R.id.ivAdd:
                // The popup's listener runs once per tapped entry. Publishing uses request code
                // 1024 so onActivityResult can refresh afterwards, while "my essays" needs no
                // result.
                needMorePopUpWindow = new NeedMorePopUpWindow(mContext, new NeedMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        if (tag == NeedMorePopUpWindow.PUBLISH_NEED) {
                            Intent intent = new Intent(mContext, PublicStudyActivity.class);
                            startActivityForResult(intent, 1024); // 发布研习
                        }
                        if (tag == NeedMorePopUpWindow.MY_NEED) {
                            Intent me = new Intent(mContext, MyStudyArticleListActivity.class);
                            startActivity(me);
                        }
                    }
                });
                // The popup's two labels are overwritten after construction so it shows
                // article-specific text.
                needMorePopUpWindow.tvPublish.setText(getString(R.string.title_publish_article));
                needMorePopUpWindow.tvMine.setText(getString(R.string.personal_publish_article));
                needMorePopUpWindow.showAsDropDown(top_bar);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSortTime:
                // Each sort tab acts only when it is not already active. It highlights itself,
                // greys the other two, goes back to page 1 and reloads with a loading dialog.
                // Tapping the active tab does nothing.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024:// 发布了一条研习，需要刷新
                // -1 is Activity.RESULT_OK. A fresh dialog is created and shown before onRefresh
                // reloads page 1 so that the new essay appears.
                if (resultCode == -1) {
                    dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
                    dialog.show();
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, so initData sees a page above 1 and appends.
        pageNo++;
        initData();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than adapter indexes, so position 1 maps to item 0.
        final Essay essay = (Essay) essayAdapter.getItem(position - 1);
        // The creator and free essays open straight away. Anyone else sees the purchase flow only
        // when the price is positive, so a non-creator's negative price leads nowhere.
        if (member.getMemberId() == essay.getCreatorId() || essay.getPrice() == 0) {
            Intent intent = new Intent(StudyActivity.this, StudyContentActivity.class);
            // Both branches of the ternary must share one type, so the id is cast to Serializable.
            // The extra is either the numeric id or an empty string.
            intent.putExtra("essayId", essay.getEssayId() > 0 ? (Serializable) essay.getEssayId() : "");
            intent.putExtra("companyName", essay.getEnterpriseShortName() != null ? essay.getEnterpriseShortName() : "");
            intent.putExtra("articleTitle", essay.getArticleTitle());
            intent.putExtra("author", essay.getCreatorName() != null ? essay.getCreatorName() : "");
            // The timestamp is turned into a string by concatenation because getStrTime takes a
            // String.
            intent.putExtra("time", TimeUtil.getStrTime(essay.getCreatedTimestamp() + ""));
            startActivity(intent);
        } else {
            if (essay.getPrice() > 0) {
                // The price is passed twice to fill both placeholders of the tip string.
                ArticlePayPopUpWindow articlePayPopUpWindow = new ArticlePayPopUpWindow(mContext, String.format(getString(R.string.article_pay_tip), essay.getPrice(), essay.getPrice()), new ArticlePayPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if (tag) {
                            // Only after the user confirms in the first popup does the password
                            // popup appear, and its callback passes the entered password on to
                            // addEssayPay.
                            PayPasswordPopUpWindow pay = new PayPasswordPopUpWindow(mContext, essay.getPrice(), new PayPasswordPopUpWindow.ClickResultListener() {
                                @Override
                                public void ClickResult(String accountPwd) {
                                    addEssayPay(essay, accountPwd);
                                }
                            });
                            pay.showAtLocation(clvEssay, Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                });
                // Shown at the window's top-left. The view passed in only supplies the window to
                // attach to.
                articlePayPopUpWindow.showAtLocation(tvSortLike, Gravity.NO_GRAVITY, 0, 0);
            }
        }

    }

    private void addEssayPay(final Essay essay, String accountPwd) {
        // Sends the buyer's id, nickname and portrait together with the price, essay id and
        // password. On success only the essayId extra is passed to the content screen, unlike the
        // fuller set sent from onItemClick.
        ContentController.getInstance().addEssayPay(mContext, member.getMemberId(), member.getNickName(), member.getPortrait(), essay.getPrice(), essay.getEssayId(), accountPwd, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {

                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    Intent intent = new Intent(mContext, StudyContentActivity.class);
                    intent.putExtra("essayId", essay.getEssayId());
                    startActivity(intent);
                } else {
                    // If the server rejects the purchase, its field message is shown and no screen
                    // opens.
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }

        });
    }


}
