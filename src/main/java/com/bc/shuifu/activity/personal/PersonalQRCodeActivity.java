/*
 * Displays a member's QR code card: the member passed in the launching intent supplies the
 * nickname, round portrait, QR image, location and QR caption, and a gender icon is placed to the
 * right of the nickname. onCreate reads the member, prepares the two gender drawables and looks up
 * the views. onResume then fills them, so the views and drawables must already exist before
 * initData runs, and the lifecycle order ensures they do.
 */
package com.bc.shuifu.activity.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

public class PersonalQRCodeActivity extends BaseActivity{
    
    private Context mContext;
    
    private ImageView ivQRCode;
    private ImageView ivPortrait;
    private TextView tvLocation;
    private TextView tvNickName;
    private TextView tvQRName;
    private Member member;
    
    private Drawable gender_man;
    private Drawable gender_women;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_qrcode);
        mContext = this;
        // The member must be present as a Serializable extra under "member", because initData
        // dereferences it without a null check.
        this.member = (Member) getIntent().getSerializableExtra("member");
        initDrawable();
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Binding here rather than in onCreate repeats it each time the screen returns to the
        // foreground, always from the same member object read at creation.
        initData();
    }
    
    private void initDrawable() {
        // setCompoundDrawables draws a drawable using its own bounds, so each icon gets bounds of
        // its minimum size here, once, instead of on every resume.
        gender_man = mContext.getResources().getDrawable(R.drawable.ic_gender_man);
        if (gender_man != null) {
            // 调用setBounds方法,确定大小
            gender_man.setBounds(0, 0, gender_man.getMinimumWidth(), gender_man.getMinimumHeight());
        }
        
        gender_women = mContext.getResources().getDrawable(R.drawable.ic_gender_women);
        if (gender_women != null) {
            // 调用setBounds方法,确定大小
            gender_women.setBounds(0, 0, gender_women.getMinimumWidth(), gender_women.getMinimumHeight());
        }
    }
    
    private void initData() {
        // Each field is written only when its value is non-empty, so a blank value leaves whatever
        // text or image the layout already shows.
        if (!StringUtil.isEmpty(member.getNickName()))
            tvNickName.setText(member.getNickName());
        if (!StringUtil.isEmpty(member.getPortrait()))
            PortraitLoad.RoundImage(member.getPortrait(), ivPortrait, mContext, 0);
        if (!StringUtil.isEmpty(member.getQrcodeImg()))
            PortraitLoad.RoundImageLoading(member.getQrcodeImg(), ivQRCode, mContext, 0);
        if (!StringUtil.isEmpty(member.getDistrictFullName()))
            tvLocation.setText(member.getDistrictFullName());
        if (!StringUtil.isEmpty(member.getDistrictFullName()))
            tvLocation.setText(member.getDistrictFullName());
        if (!StringUtil.isEmpty(member.getQrcodeInfo()))
            this.tvQRName.setText(member.getQrcodeInfo());
        
        // Any gender other than the two constants clears the right-hand drawable, so an icon set
        // on an earlier resume does not linger.
        if (member.getGender() == Member.GENDER_MALE) {
            this.tvNickName.setCompoundDrawables(null, null, gender_man, null);
        } else if (member.getGender() == Member.GENDER_FEMALE) {
            this.tvNickName.setCompoundDrawables(null, null, gender_women, null);
        } else {
            this.tvNickName.setCompoundDrawables(null, null, null, null);
        }
    }
    
    private void initView() {
        initTopBar(getString(R.string.title_QR_Code), null, true, false);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        tvQRName = (TextView) findViewById(R.id.tvQRName);
    }
    
}
