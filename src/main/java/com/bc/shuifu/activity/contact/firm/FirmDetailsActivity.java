/*
 * Shows one enterprise's profile, fetched by the "enterpriseId" extra for the current member, and
 * lets the member follow it, unfollow it, open its sub-pages or go back to the caller. onCreate
 * reads the extras and the member, shows a loading dialog and fetches. onResume fetches again.
 * Each successful response replaces the enterprise field, stores it as JSON and rebuilds the views
 * in setData. Click listeners for the content views are attached only in setData, so they respond
 * only once an enterprise has loaded. Follow opens the enterprise content page and closes this
 * one, while unfollow from the more menu only swaps the buttons in place.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.FirmMorePopUpWindow;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FirmDetailsActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llContactFirm,llFirmInfo,llHistoryArticle,llProductList;
    /**
     * Id from the launching intent. It is 0 when the extra is absent, because Bundle.getInt
     * defaults to 0. It goes into every request and into the extras passed to the sub-pages.
     */
    private int enterpriseId ;
    private TextView tvFirmInfo,tvFollow,tvGetIn,tvFirmId, tvFirmName ,tvCompanyName ;
    private ImageView ivPortrait;
    /**
     * Current member from getMemberObject. Its id goes with every request, and its enterprise id
     * decides whether this is the member's own enterprise.
     */
    private Member member ;
    private Enterprise enterprise ;
    private RelativeLayout topbar ;
    private boolean isFollow ; //是否已关注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_details);
        initMember();
        initView();
        // Dismissed in both callbacks of getFirmInfo, on success and on failure.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        getFirmInfo();

    }
    private void initMember() {
        try {
            if (getIntent() != null) {
                // getExtras() returns null when the intent carries no extras; the resulting
                // exception is caught below and the activity finishes.
                enterpriseId = getIntent().getExtras().getInt("enterpriseId");
            }
            member = getMemberObject();
        }catch (Exception e){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the page comes back to the foreground, so follow changes made on
        // other pages show here. onResume also runs right after onCreate, so a fresh launch sends
        // two requests.
        getFirmInfo();
    }

    private void getFirmInfo() {
        EnterpriseController.getInstance().getEnterpriseInfo(mContext,enterpriseId,member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // On a failed state code, JsonUtil.ShowFieldMessage handles the response and the
                // views keep their previous content.
                if (JsonUtil.parseStateCode(Json)) {
                    enterprise =JsonUtil.parseDataObject(Json,Enterprise.class);
                    // Overwrites the value stored under "TAG_ENTERPRISE_ACCOUNT" on every
                    // successful load, so it holds the enterprise viewed most recently.
                    SharedUtils.getInstance().saveJsonByTag("TAG_ENTERPRISE_ACCOUNT", new Gson().toJson(enterprise));
                    setData();
                }else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }
    private void setData() {
        // A getIsFollowed value of 1 means followed; any other value means not followed.
        isFollow = (enterprise.getIsFollowed().shortValue() == 1) ? true : false;
        // A null or empty logo falls back to the default image resource.
        if (!StringUtil.isEmpty(enterprise.getLogoPic())) {
            PortraitLoad.RoundImage(enterprise.getLogoPic(), ivPortrait, mContext, 0);
        }else {
            PortraitLoad.RoundImage(getString(R.drawable.default_image), ivPortrait, mContext, 0);
        }
        // Empty fields leave the layout's current text in place rather than clearing it.
        if (!StringUtil.isEmpty(enterprise.getShortName())) {
            tvFirmName.setText(enterprise.getShortName());
        }
        if (!StringUtil.isEmpty(enterprise.getCompanyName())) {
            tvCompanyName.setText(new StringBuilder().append(getString(R.string.firm_company))
                    .append(enterprise.getCompanyName()));
        }
        if (!StringUtil.isEmpty(enterprise.getIdNumber())) {
            tvFirmId.setText(new StringBuilder().append(getString(R.string.firm_firmId)).append(enterprise.getIdNumber()));
        }
        // A null introduction shows the placeholder string; an empty one is shown as empty text.
        tvFirmInfo.setText(enterprise.getIntroduce()!=null?enterprise.getIntroduce():getString(R.string.firm_no_introduce));

        // Hides the follow button on the member's own enterprise. The null check guards the
        // unboxing of getEnterpriseId.
        if (member.getEnterpriseId() != null && enterpriseId == member.getEnterpriseId().intValue()) {
            tvFollow.setVisibility(View.GONE);
        }

        // After this block, the enter button shows when followed and the follow button otherwise,
        // except on the member's own enterprise, where the follow button stays hidden.
        if (isFollow) {
            tvFollow.setVisibility(View.GONE);
            tvGetIn.setVisibility(View.VISIBLE);
        }else {
            tvFollow.setVisibility(member.getEnterpriseId() != null && enterpriseId == member.getEnterpriseId().intValue() ? View.GONE : View.VISIBLE);
            tvGetIn.setVisibility(View.GONE);
        }
        // Attached here, after data exists, because the handlers read enterprise. setData runs on
        // every reload, so the same listeners are simply set again.
        llProductList.setOnClickListener(this);
        llHistoryArticle.setOnClickListener(this);
        llFirmInfo.setOnClickListener(this);
        llContactFirm.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvGetIn.setOnClickListener(this);
        ivPortrait.setOnClickListener(this);

    }


    private void initView() {
        initTopBar(getString(R.string.firm_data),null, true, true);
        ivRight.setImageResource(R.drawable.ic_more);
        ivRight.setOnClickListener(this);
        tvFollow = (TextView)findViewById(R.id.tvFollow);
        tvGetIn = (TextView)findViewById(R.id.tvGetIn);
        topbar = (RelativeLayout)findViewById(R.id.top_bar);

        llContactFirm = (LinearLayout)findViewById(R.id.llContactFirm);
        llFirmInfo = (LinearLayout)findViewById(R.id.llFirmInfo);
        llHistoryArticle = (LinearLayout)findViewById(R.id.llHistoryArticle);
        llProductList = (LinearLayout)findViewById(R.id.llProductList);
        tvFirmInfo = (TextView)findViewById(R.id.tvFirmInfo);
        tvFirmId = (TextView)findViewById(R.id.tvFirmId);
        tvCompanyName = (TextView)findViewById(R.id.tvCompanyName);
        tvFirmName = (TextView)findViewById(R.id.tvFirmName);
        ivPortrait= (ImageView)findViewById(R.id.ivPortrait);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Wraps the single logo URL in a list and passes it as the "pictures" extra; ArrayList
            // satisfies the Serializable cast.
            case R.id.ivPortrait:
                List<String> list=new ArrayList<>();
                list.add(enterprise.getLogoPic());
                Intent intent = new Intent(mContext, SlidePagerActivity.class);
                intent.putExtra("pictures", (Serializable)list);
                startActivity(intent);
                break;
            case R.id.llFirmInfo:      //企业介绍
                Intent introductionIntent = new Intent(mContext , FirmIntroduceActivity.class);
                introductionIntent.putExtra("firmInfo",enterprise.getIntroduce());
                startActivity(introductionIntent );
                break;
            case R.id.llProductList:  //产品列表
                Intent productIntent = new Intent(mContext , ProductListActivity.class);
                productIntent.putExtra("enterpriseId",enterpriseId);
                startActivity(productIntent );
                break;
            case R.id.llHistoryArticle:  //历史文章
                Intent articleIntent = new Intent(mContext , ArticleListActivity.class);
                articleIntent.putExtra("enterpriseId",enterpriseId);
                startActivity(articleIntent );
                break;
            case R.id.llContactFirm:  //联系方式
                Intent contact = new Intent(mContext , FirmContactListActivity.class);
                contact.putExtra("enterpriseId",enterpriseId);
                startActivity(contact);
                break;
            case R.id.tvFollow:  //关注
                followEnterprise();
                break;
            case R.id.tvGetIn:   //进入店铺
                Intent data=new Intent();
                // Hands the current follow state back through setResult, where a caller that used
                // startActivityForResult receives it, then closes this page.
                data.putExtra("isFollow",isFollow);
                setResult(RESULT_OK,data);
                finish();
                break;
            case R.id.ivRight:  //右上角更多
                // The more button gets its listener in initView, before any load, hence the null
                // check.
                if (enterprise != null) {
                    FirmMorePopUpWindow firmMorePopUpWindow = new FirmMorePopUpWindow(mContext, new FirmMorePopUpWindow.ClickResultListener(){
                        @Override
                        public void ClickResult(int tag) {
                            // The three tags are checked independently; an unknown tag does
                            // nothing.
                            if (tag == FirmMorePopUpWindow.SEND_FRIENDS) {
                                Intent sendIntent = new Intent(mContext, SendFirmActivity.class);
                                sendIntent.putExtra("card", enterprise);
                                startActivity(sendIntent);
                            }
                            if (tag == FirmMorePopUpWindow.REPORT) {
                                Intent reportIntent = new Intent(mContext,ReportActivity.class);
                                reportIntent.putExtra("mode",EntityType.MODE_ENTERPRISE);
                                // ReportActivity reads the reported entity's id as an int.
                                reportIntent.putExtra("entityId",enterpriseId);
                                reportIntent.putExtra("name",enterprise.getShortName());
                                startActivity(reportIntent);
                            }
                            if (tag==FirmMorePopUpWindow.NOT_FOLLOW) {   //不再关注该企业
                                removeFollowEnterprise();
                            }


                        }
                    });
                    firmMorePopUpWindow.showAsDropDown(topbar);
                }
                break;
            default:
                break;
        }
    }
    //不再关注该企业
    private void removeFollowEnterprise() {
        // Uses the intent's enterpriseId. On success it hides the enter and more buttons and shows
        // follow; isFollow keeps its old value until the next reload sets it from the response.
        EnterpriseController.getInstance().removeFollowEnterprise(mContext, enterpriseId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    tvGetIn.setVisibility(View.GONE);
                    ivRight.setVisibility(View.GONE);
                    tvFollow.setVisibility(View.VISIBLE);
                }else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    private void followEnterprise() {
        // enterprise is non-null here because tvFollow only gets its listener in setData.
        EnterpriseController.getInstance().followEnterprise(mContext, enterprise.getEnterpriseId(), member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    // On success it opens the content page with isFollow true and finishes this
                    // page, so going back from the content page does not return here.
                    isFollow = true;
                    Intent intent = new Intent(mContext ,FirmContentActivity.class);
                    intent.putExtra("enterpriseId",enterpriseId);
                    intent.putExtra("isFollow",isFollow);
                    intent.putExtra("companyName",enterprise.getCompanyName());
                    startActivity(intent);
                    FirmDetailsActivity.this.finish();
                }else {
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
