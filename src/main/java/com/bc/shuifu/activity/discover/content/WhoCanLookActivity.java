/*
 * Lets the user pick one of four visibility options for a post (public, private, only chosen
 * members, or hidden from chosen members) and returns the choice to the calling screen. The
 * caller's "type" and "choose" extras preselect an option and a member list. Four flags mirror the
 * check icons, and changeChecked keeps them in step. Two member lists are kept, each filled from
 * GetWhoActivity and summarised by whoCanLook. The confirm button sends back "type" and, for the
 * member-based options, "choose".
 */
package com.bc.shuifu.activity.discover.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhoCanLookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * At most one flag is true at a time, because changeChecked clears all four before setting
     * one; the confirm handler reads them in order public, private, part, no-look.
     */
    private boolean tagPublic=false, tagPrivate=false, tagPart=false, tagNoLook=false;

    private LinearLayout llNoLook, llNoLookAdd, llPart, llPartAdd, llPrivate, llPublic;
    private ImageView ivNoLook, ivNoLookRight, ivPart, ivPartRight, ivPrivate, ivPublic;
    private TextView tvNoLookAdd, tvNoLookNum, tvPartAdd, tvPartNum;
    /**
     * Members for "only these can see" and "hidden from these"; both lists are kept, but only the
     * one matching the checked option is returned.
     */
    private List<Member> partList=new ArrayList<>(), noLookList=new ArrayList<>();
    private String partIds="", noLookIds="";
    /**
     * Used both as request codes for GetWhoActivity and as the selector passed to whoCanLook, so
     * the literals 1 and 2 passed to whoCanLook match these constants.
     */
    private final static int PART=1, NO_LOOK=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_can_look);
        initView();
        // initIntent must follow initView, since changeChecked and whoCanLook write to views that
        // initView looks up.
        initIntent();
    }

    private void initIntent() {
        if(getIntent()!=null){
            // A missing "type" falls back to 1, so public is preselected; types 3 and 4 also
            // expect a "choose" list.
            int type=getIntent().getIntExtra("type", 1);
            changeChecked(type);
            if(type==3){
                List<Member> part=(List<Member>)getIntent().getSerializableExtra("choose");
                partList.addAll(part);
                // whoCanLook clears partList and refills it from the same list, so the list ends
                // with the caller's members once, and its row shows their summary.
                whoCanLook(1, part);
            }else if(type==4){
                List<Member> part=(List<Member>)getIntent().getSerializableExtra("choose");
                noLookList.addAll(part);
                whoCanLook(2, part);
            }
        }
    }

    private void initView() {
        initTopBar(getString(R.string.dis_2), getString(R.string.pop_sure), true, false);
        tvRight.setOnClickListener(this);

        //不给谁看
        llNoLook=(LinearLayout)findViewById(R.id.llNoLook);
        llNoLookAdd=(LinearLayout)findViewById(R.id.llNoLookAdd);
        ivNoLookRight=(ImageView)findViewById(R.id.ivNoLookRight);
        tvNoLookNum=(TextView)findViewById(R.id.tvNoLookNum);
        tvNoLookAdd=(TextView)findViewById(R.id.tvNoLookAdd);
        ivNoLook=(ImageView)findViewById(R.id.ivNoLook);

        //指定人可见
        llPart=(LinearLayout)findViewById(R.id.llPart);
        llPartAdd=(LinearLayout)findViewById(R.id.llPartAdd);
        ivPartRight=(ImageView)findViewById(R.id.ivPartRight);
        tvPartNum=(TextView)findViewById(R.id.tvPartNum);
        tvPartAdd=(TextView)findViewById(R.id.tvPartAdd);
        ivPart=(ImageView)findViewById(R.id.ivPart);

        //私密
        llPrivate=(LinearLayout)findViewById(R.id.llPrivate);
        ivPrivate=(ImageView)findViewById(R.id.ivPrivate);

        //公开
        llPublic=(LinearLayout)findViewById(R.id.llPublic);
        ivPublic=(ImageView)findViewById(R.id.ivPublic);

        llPrivate.setOnClickListener(this);
        llPartAdd.setOnClickListener(this);
        llPart.setOnClickListener(this);
        llPublic.setOnClickListener(this);
        llNoLookAdd.setOnClickListener(this);
        llNoLook.setOnClickListener(this);

        // Position 0 matches no case, so all four icons start unchecked until initIntent applies
        // the caller's type.
        changeChecked(0);
    }

    /**
     * 改变选择的类型
     * @param position 0——全部不选，1——公开，
     *                 2——私密，3——指定人可见，4——不给谁看
     */
    private void changeChecked(int position) {
        // Resetting all flags first means an unknown position (0 or anything above 4) leaves
        // nothing checked.
        tagNoLook=tagPart=tagPrivate=tagPublic=false;
        switch (position){
            case 1: tagPublic=true; break;
            case 2: tagPrivate=true; break;
            case 3: tagPart=true; break;
            case 4: tagNoLook=true; break;
        }

        // Each icon mirrors its flag, so the four rows always show at most one check.
        ivPublic.setImageResource(tagPublic ? R.drawable.ic_content_check : R.drawable.ic_content_uncheck);
        ivPrivate.setImageResource(tagPrivate?R.drawable.ic_content_check:R.drawable.ic_content_uncheck);
        ivPart.setImageResource(tagPart?R.drawable.ic_content_check:R.drawable.ic_content_uncheck);
        ivNoLook.setImageResource(tagNoLook ? R.drawable.ic_content_check : R.drawable.ic_content_uncheck);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.llPublic:   //公开
                changeChecked(1);
                break;

            case R.id.llPrivate:  //私密
                changeChecked(2);
                break;

            case R.id.tvRight: //右侧确认按钮
                intent=new Intent();
                // The member-based options need a non-empty list: an empty one shows a prompt and
                // the break skips setResult and finish, so the screen stays open.
                if(tagPublic){
                    intent.putExtra("type", 1);
                }else if(tagPrivate){
                    intent.putExtra("type", 2);
                }else if(tagPart){
                    if(partList==null||partList.size()==0){
                        BaseApplication.showPormpt(getString(R.string.toast_part));
                        break;
                    }
                    intent.putExtra("type", 3);
                    intent.putExtra("choose", (Serializable)partList);
                }else if(tagNoLook){
                    if(noLookList==null||noLookList.size()==0){
                        BaseApplication.showPormpt(getString(R.string.toast_no_look));
                        break;
                    }
                    intent.putExtra("type", 4);
                    intent.putExtra("choose", (Serializable)noLookList);
                }
                // -1 is the value of Activity.RESULT_OK; if no flag is set the intent carries no
                // "type", and the caller's default applies.
                setResult(-1, intent);
                finish();
                break;

            case R.id.llPart:  //指定人可见
                changeChecked(3);
                break;

            case R.id.llPartAdd: //添加指定人
                // The current list is passed so the picker can show who is already chosen; its
                // answer returns through onActivityResult with request code PART.
                intent=new Intent(mContext, GetWhoActivity.class);
                intent.putExtra("choose", (Serializable)partList);
                startActivityForResult(intent, PART);
                break;

            case R.id.llNoLook:  //不给谁看
                changeChecked(4);
                break;

            case R.id.llNoLookAdd:  //添加不给谁看的成员
                intent=new Intent(mContext, GetWhoActivity.class);
                intent.putExtra("choose", (Serializable)noLookList);
                startActivityForResult(intent, NO_LOOK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves both lists and their rows as they were.
        if(data!=null&&resultCode==RESULT_OK) {
            List<Member> temp=(List<Member>)data.getSerializableExtra("choose");
            switch (requestCode) {
                case PART: //添加或删除指定人
                    // Adding members does not change which option is checked; the user must still
                    // tap the row itself.
                    whoCanLook(1, temp);
                    break;

                case NO_LOOK: //添加或删除不给谁看的成员
                    whoCanLook(2, temp);
                    break;
            }
        }
    }

    /**
     * 设置《他们能看》或《他们不能看》List的界面信息
     * @param part 1——添加指定人可见，2——添加不给谁看
     */
    private void whoCanLook(int part, List<Member> temp) {
        // The label is the content_choose text plus the first member's remark name; with members
        // A, B and C, only A's name appears and the count covers the rest.
        String choose=mContext.getResources().getString(R.string.content_choose);
        if(temp!=null&&temp.size()>0){
            choose+=temp.get(0).getRemarkName();
        }

        switch (part){
            case PART:  //添加指定人可见的人数
                // Clearing before addAll replaces the list with the picker's result instead of
                // appending to it.
                partList.clear();
                partList.addAll(temp);
                // With no members the row goes back to the "add" prompt and hides the arrow and
                // the count.
                if(partList==null||partList.size()==0){  //未选择成员进行显示
                    tvPartAdd.setText(getString(R.string.content_add));
                    tvPartAdd.setTextColor(Color.parseColor("#486AA9"));
                    tvPartNum.setVisibility(View.INVISIBLE);
                    ivPartRight.setVisibility(View.INVISIBLE);
                }else{
                    tvPartAdd.setText(choose);  //显示选择的成员
                    tvPartAdd.setTextColor(Color.parseColor("#6B6B6B"));

                    //右侧尖号和人数
                    ivPartRight.setVisibility(View.VISIBLE);
                    // The count shows only when more than one member is chosen: with 3 members it
                    // is visible and formatted with 3, with 1 it is hidden.
                    tvPartNum.setVisibility(partList.size()>1 ? View.VISIBLE : View.INVISIBLE);
                    tvPartNum.setText(String.format(getString(R.string.format_else_can), partList.size()));
                }
                break;

            case NO_LOOK:  //不给谁看成员
                noLookList.clear();
                noLookList.addAll(temp);
                if(noLookList==null||noLookList.size()==0){ //未选择成员进行显示
                    tvNoLookAdd.setText(getString(R.string.content_add));
                    tvNoLookAdd.setTextColor(Color.parseColor("#486AA9"));
                    tvNoLookNum.setVisibility(View.INVISIBLE);
                    ivNoLookRight.setVisibility(View.INVISIBLE);
                }else{
                    tvNoLookAdd.setText(choose);  //显示选择的成员
                    tvNoLookAdd.setTextColor(Color.parseColor("#6B6B6B"));

                    //右侧尖号和人数
                    ivNoLookRight.setVisibility(View.VISIBLE);
                    tvNoLookNum.setVisibility(noLookList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                    tvNoLookNum.setText(String.format(getString(R.string.format_else_cant), noLookList.size()));
                }
                break;
        }
    }
}
