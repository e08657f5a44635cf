/*
 * Edits a list of text tags that arrive and leave as one "|"-separated string. initIntent splits
 * the incoming content into list, and refreshTagLayout rebuilds a CustomTagLayout inside llTags
 * with one clickable view per entry. The add button appends the text field's value unless it is
 * empty or already present, and tapping a tag removes it. The finish button joins the list back
 * into a string and returns it with RESULT_OK.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.CustomTagLayout;

import java.util.ArrayList;
import java.util.List;

public class ResourceActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText etAdd;
    private ImageView ivAdd;
    private LinearLayout llTags;
    
    private CustomTagLayout tagLayout;
    private List<String> list = new ArrayList<String>();
    private List<View> tagViewList = new ArrayList<View>();
    
    private String title = "";
    private String content = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resourse);
        // A missing content extra leaves content null, so content.contains throws; catching the
        // exception here lets the screen open with an empty list.
        try {
            initIntent();
        } catch (Exception e) {
            L.e(e);
        }
        initView();
    }
    
    private void initIntent() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            initList();
        }
    }
    
    /**
     * 初始化资质列表
     */
    private void initList() {
        // Java's split drops trailing empty pieces, so "a|b|" yields [a, b]; a leading or inner
        // empty piece, as in "|a", is kept in the list but gets no tag view.
        if (content.contains("|")) {
            try {
                String[] temp = content.split("\\|");
                int size = temp.length;
                for (int i = 0; i < size; i++) {
                    list.add(temp[i]);
                }
            } catch (Exception e) {
                L.e(e);
            }
        } else {
            // Content without a separator becomes a single entry, or no entry when it is empty.
            if (!StringUtil.isEmpty(content)) {
                list.add(content);
            }
        }
    }
    
    private void initView() {
        initTopBar(title, getString(R.string.common_finish), true, false);
        tvRight.setOnClickListener(this);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        etAdd = (EditText) findViewById(R.id.etAdd);
        llTags = (LinearLayout) findViewById(R.id.llTags);
        ivAdd.setOnClickListener(this);
        if(list.size()>0){
            refreshTagLayout();         
        }
    }
    
    // 点击标签即删除对应位置的条目
    private View.OnClickListener tagClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // view.getId() is the int position set in refreshTagLayout, so this is remove(int) by
            // index; the rebuild that follows reassigns ids to match the shortened list.
            list.remove(view.getId());
            refreshTagLayout();
        }
    };

    private void refreshTagLayout() {
        // Cached tag views are still children of the old tag layout; removing them first lets them
        // be added to the new one, since a view can have only one parent.
        if (tagLayout != null) {
            tagLayout.removeAllViews();
            tagLayout = null;
            llTags.removeAllViews();
        }
        tagLayout = new CustomTagLayout(this);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        Holder holder = null;
        for (int i = 0; i < list.size(); i++) {
            View view = null;
            // Views are reused by position from tagViewList and inflated only for positions beyond
            // its end, so the cache grows to the longest list seen and never shrinks.
            if (tagViewList.size() > i && (view = tagViewList.get(i)) != null) {
                holder = (Holder) view.getTag();
            } else {
                holder = new Holder();
                view = LayoutInflater.from(this).inflate(R.layout.item_require_tag, null);
                holder.tvString = (TextView) view.findViewById(R.id.tvString);
                view.setTag(holder);
                tagViewList.add(view);
            }
            // The id holds the list index that tagClick removes.
            view.setId(i);
            view.setOnClickListener(tagClick);
            // An empty entry keeps its index in the list but gets no view in the layout.
            if(!StringUtil.isEmpty(list.get(i))){
                holder.tvString.setText(list.get(i));
                tagLayout.addView(view);
            }
        }
        llTags.addView(tagLayout, params);
    }
    
    class Holder {
        TextView tvString;
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.ivAdd:
            if (StringUtil.isEmpty(StringUtil.getTextViewString(etAdd))) {
                BaseApplication.showPormpt(getString(R.string.toast_input));
            } else {
                // Duplicates are rejected by an exact, case-sensitive match against the existing
                // entries before anything is added.
                for (String s : list) {
                    if (s.equals(StringUtil.getTextViewString(etAdd))) {
                        BaseApplication.showPormpt(getString(R.string.toast_reInput));
                        return;
                    }
                }
                list.add(StringUtil.getTextViewString(etAdd));
                refreshTagLayout();
                // The field is cleared only after a successful add, so rejected text stays there
                // for editing.
                etAdd.setText("");
            }
            break;
        case R.id.tvRight:
            // Every entry, empty ones included, is followed by a separator, so [a, b] becomes
            // "a|b|", which initList splits back into the same two entries; an empty list returns
            // an empty string.
            String content = "";
            for (String s:list){
                content += s + "|";
            }
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

}
