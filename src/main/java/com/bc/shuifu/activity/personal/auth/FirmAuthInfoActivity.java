/*
 * Shows, read-only, the picture stored with an enterprise's authentication application. onCreate
 * binds the single image view, then getData requests the application for the member's enterprise
 * and setData loads its picture. A request failure only closes the loading dialog, while an
 * exception thrown while starting the request dismisses any open dialog and finishes the activity.
 */
package com.bc.shuifu.activity.personal.auth;

import android.os.Bundle;
import android.widget.ImageView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.EnterpriseAuthApply;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;

/**
 * 机构认证
 */
public class FirmAuthInfoActivity extends BaseActivity {
    private ImageView ivAuthPic;// 认证图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_auth_info);
        initView();
        try {
            getData();
        } catch (Exception e) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    }

    /**
     * Reads the member from preferences under "TAG_MEMBER" for its enterprise id and sends the
     * fixed value 1; a good state code parses EnterpriseAuthApply for setData, any other code
     * shows the server's message, and the dialog closes in both callbacks.
     */
    private void getData() {
        dialog = BaseApplication.customDialog(mContext,
                getString(R.string.progress_loading));
        dialog.show();
        Member member = GsonUtil.getObject(SharedUtils.getInstance()
                .getTagSp("TAG_MEMBER"), Member.class);
        EnterpriseController.getInstance().viewEnterpriseAuthApply(mContext,
                member.getEnterpriseId(),
                1, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            EnterpriseAuthApply data = JsonUtil
                                    .parseDataObject(Json,
                                            EnterpriseAuthApply.class);
                            setData(data);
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
     * The full stored URL is loaded with no size suffix, and an empty URL leaves the view
     * unchanged.
     */
    private void setData(EnterpriseAuthApply data) {
        if (!StringUtil.isEmpty(data.getOriginal1())) {
            PortraitLoad.RoundImage(data.getOriginal1(), ivAuthPic,
                    mContext, 0);
        }
    }

    private void initView() {
        initTopBar(getString(R.string.title_firm_info), null, true, false);
        ivAuthPic = (ImageView) findViewById(R.id.ivAuthPic);
    }

}
