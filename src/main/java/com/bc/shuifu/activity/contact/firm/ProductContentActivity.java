/*
 * Shows one product article. It reads the product id from the intent and the member from the base
 * class, fetches the product from the enterprise service, fills the title, time, company, read and
 * like counts, and renders the article HTML in a WebView. Like and collect taps go through the
 * content service, and each good reply flips isDigged or isCollected and updates the like count or
 * the popup's collect item. initIntent must run before viewProduct, which reads member and
 * productId. The listeners on the company name, like icon and report text are attached only once
 * the product has loaded.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.discover.SendArticleToPersonActivity;
import com.bc.shuifu.activity.discover.content.ShareContentActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.popupWindow.ArticleMorePopUpWindow;

import java.io.Serializable;

public class ProductContentActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topbar;
    private Member member;
    private TextView tvReport, tvZanNum, tvReadNum, tvArticleRead, tvCompanyName, tvTime, tvArticleTitle;
    private ImageView ivCancelZan;
    private WebView wvContent;
    private ArticleMorePopUpWindow articleMorePopUpWindow;
    /**
     * companyName is read from the intent. When articleTitle or time is non-empty, initData shows
     * it in place of the product's own title or formatted creation time.
     */
    private String companyName, articleTitle, time;
    private int productId;
    private Product product;

    /**
     * These hold the server's like and collect flags for this member. initData sets them from the
     * product, and they flip only after a successful reply. They decide which request a tap on the
     * like icon or the collect item sends.
     */
    private boolean isFollow, isDigged, isCollected;
    /**
     * entityMode goes with every like, unlike, collect and uncollect request; contentType goes
     * only with collect.
     */
    private short entityMode = 3;
    private short contentType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_content);
        initIntent();
        initView();
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        viewProduct();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the product with the member id. On a good state code it parses the data object into
     * product and fills the views; otherwise it shows the server's message. Both callbacks dismiss
     * the loading dialog.
     */
    private void viewProduct() {
        EnterpriseController.getInstance().viewProduct(mContext, productId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    product = new Product();
                    product = JsonUtil.parseDataObject(Json, Product.class);
                    initData();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Must run only after product is set. It is called only from viewProduct's success path, which
     * is also where the click listeners below get attached.
     */
    private void initData() {
        // For example, when articleTitle is empty the loaded product's title is shown instead.
        tvArticleTitle.setText(StringUtil.isEmpty(articleTitle) ? product.getArticleTitle() : articleTitle);
        // The creation timestamp is turned into a string before TimeUtil formats it.
        tvTime.setText(StringUtil.isEmpty(time) ? TimeUtil.getStrTime2(product.getCreatedTimestamp() + "") : time);
        tvCompanyName.setText(product.getEnterpriseShortName() != null ? product.getEnterpriseShortName() : "");
        tvCompanyName.setOnClickListener(this);
        tvReadNum.setText(product.getBrowseNum() + "");
        tvZanNum.setText(product.getDiggNum() + "");
        ivCancelZan.setOnClickListener(this);
        // The server sends 1 for liked or collected; any other value counts as false.
        isDigged = (product.getIsDigged() == 1) ? true : false;
        isCollected = (product.getIsCollected() == 1) ? true : false;
        if (isDigged) {
            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
        } else {
            ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x1);
        }
        tvReport.setOnClickListener(this);

        // JavaScript is enabled so scripts in the article HTML can run. LOAD_NO_CACHE makes the
        // WebView fetch resources again instead of reading its cache.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setSupportZoom(true);
        wvContent.getSettings().setLoadsImagesAutomatically(true);
        wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvContent.requestFocusFromTouch();
        wvContent.getSettings().setBuiltInZoomControls(false);
        wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Loads the article as UTF-8 HTML with a null base URL and a null history URL.
        wvContent.loadDataWithBaseURL(null, product.getArticleContent(), "text/html", "utf-8", null);
    }

    /**
     * member comes from the base class. productId is 0 when the extra is absent, because
     * Bundle.getInt returns 0 for a missing key.
     */
    private void initIntent() {
        member = getMemberObject();
        if (getIntent() != null) {
            companyName = getIntent().getStringExtra("companyName");
            productId = getIntent().getExtras().getInt("productId");
        }
    }

    /**
     * ivRight comes from the base class. Its listener is set here, before the product loads, which
     * is why the menu callback checks product for null.
     */
    private void initView() {
        initTopBar(getString(R.string.title_article), null, true, true);
        ivRight.setImageResource(R.drawable.ic_more);
        tvReport = (TextView) findViewById(R.id.tvReport);
        tvZanNum = (TextView) findViewById(R.id.tvZanNum);
        ivCancelZan = (ImageView) findViewById(R.id.ivCancelZan);
        tvReadNum = (TextView) findViewById(R.id.tvReadNum);
        tvArticleRead = (TextView) findViewById(R.id.tvArticleRead);
        wvContent = (WebView) findViewById(R.id.wvContent);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        // The top bar is the anchor that the more popup drops down from.
        topbar = (RelativeLayout) findViewById(R.id.top_bar);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCompanyName:
                Intent it = new Intent(mContext, FirmDetailsActivity.class);
                it.putExtra("enterpriseId", product.getEnterpriseId());
                startActivity(it);
                break;
            case R.id.ivCancelZan:
                // isDigged decides between cancel and like, so a tap always sends the opposite of
                // the current state.
                if (isDigged) {
                    cancelDigg();
                } else {
                    diggContent();
                }
                break;
            case R.id.tvReport:
                Intent intent = new Intent(mContext, ReportActivity.class);
                intent.putExtra("mode", EntityType.MODE_PRODUCT);
                intent.putExtra("entityId", product.getProductId());
                intent.putExtra("name", product.getArticleTitle());
                startActivity(intent);
                break;
            case R.id.ivRight:
                // A new popup is built on each tap. The collect and uncollect callbacks then
                // update the most recently built one.
                articleMorePopUpWindow = new ArticleMorePopUpWindow(mContext, new ArticleMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        // The menu can open before viewProduct returns, and every action below
                        // reads product.
                        if (product == null) {
                            return;
                        }
                        if (tag == ArticleMorePopUpWindow.SEND_TO_F) {
                            Intent intent = new Intent(mContext, SendArticleToPersonActivity.class);
                            intent.putExtra("kindOfDetailId", product.getProductId());
                            intent.putExtra("entityMode", 3);
                            intent.putExtra("title", product.getArticleTitle());
                            intent.putExtra("mainPic", product.getArticleImg());
                            startActivity(intent);
                        }
                        if (tag == ArticleMorePopUpWindow.SHARE_TO_F) {
                            Intent it = new Intent(mContext, ShareContentActivity.class);
                            it.putExtra("articleMode", EntityType.MODE_PRODUCT);
                            // Casting to Serializable gives both branches a common type, so
                            // putExtra(String, Serializable) is chosen. The receiver gets an
                            // Integer id, or an empty String when productId is 0 or less.
                            it.putExtra("articleId", productId > 0 ? (Serializable) Integer.valueOf(productId) : "");
                            it.putExtra("articleTitle", product.getArticleTitle() != null ? product.getArticleTitle() : "");
                            it.putExtra("articlePic", product.getArticleImg() != null ? product.getArticleImg() : "");
                            startActivity(it);
                        }
                        if (tag == ArticleMorePopUpWindow.COLLECT) {
                            if (isCollected) {
                                cancelCollectArticle();
                            } else {
                                collectContent();
                            }
                        }
                        if (tag == ArticleMorePopUpWindow.SEE_FIRM) {
                            Intent it = new Intent(mContext, FirmDetailsActivity.class);
                            it.putExtra("enterpriseId", product.getEnterpriseId());
                            startActivity(it);
                        }
                        if (tag == ArticleMorePopUpWindow.REPORT) {
                            Intent it = new Intent(mContext, ReportActivity.class);
                            it.putExtra("mode", EntityType.MODE_PRODUCT);
                            it.putExtra("entityId", product.getProductId());
                            it.putExtra("name", product.getArticleTitle());
                            startActivity(it);
                        }
                    }
                });
                // The collect item's icon and text follow isCollected, using the same two pairs
                // that collectContent and cancelCollectArticle set on success.
                if (isCollected) {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                } else {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                }
                // The delete entry is hidden on this screen.
                articleMorePopUpWindow.llDelete.setVisibility(View.GONE);
                articleMorePopUpWindow.showAsDropDown(topbar, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * On success the shown count is the loaded diggNum, less the member's own like if it loaded as
     * liked, plus one. Because diggNum itself is never updated, a loaded unliked 5 shows 6 after a
     * like and 5 after a cancel.
     */
    private void diggContent() {
        // Sends the member's id and portrait with the product id, creator id and title. Only a
        // good state code marks the product as liked.
        ContentController.getInstance().diggContent(mContext, member.getMemberId(), member.getPortrait(), entityMode, productId, product.getCreatorId(),
                product.getArticleTitle(), new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            isDigged = true;
                            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
                            tvZanNum.setText((product.getDiggNum() - (product.getIsDigged() == 1 ? 1 : 0) + 1) + "");
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * On success the count shown is the loaded diggNum minus the member's own like at load time.
     * For example, a product loaded as liked with 6 shows 5 after a cancel, and 6 again after a
     * later like.
     */
    private void cancelDigg() {
        ContentController.getInstance().cancelDigg(mContext, member.getMemberId(), entityMode, productId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    isDigged = false;
                    ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x1);
                    tvZanNum.setText((product.getDiggNum() - (product.getIsDigged() == 1 ? 1 : 0)) + "");
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * On success this shows a prompt, switches the popup's collect item back and clears
     * isCollected. A failed or rejected reply leaves the flag unchanged.
     */
    private void cancelCollectArticle() {
        ContentController.getInstance().cancelCollectArticle(mContext, member.getMemberId(), entityMode, productId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.firm_not_collect));
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                    isCollected = false;
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the product's image, title and creator name, portrait and id together with entityMode
     * and contentType. The remaining arguments are passed as null. Only a good state code marks
     * the product as collected.
     */
    private void collectContent() {
        ContentController.getInstance().collectContent(mContext, member.getMemberId(), member.getPortrait(), entityMode, productId,
                contentType, product.getArticleImg(), product.getArticleTitle(), null, null, null, product.getCreatorName(), product.getCreatorPortrait(),
                product.getCreatorId(), null, null, null, null, null, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.firm_collect_success));
                            articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                            articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                            isCollected = true;
                        } else {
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
