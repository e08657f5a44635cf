/*
 * Edits a set of need tags stored as one string joined with "|". The "content" extra is split into
 * list, and each tag is drawn as a clickable view inside a CustomTagLayout placed in llTags. The
 * text typed in etAdd is added when it is new. Clicking a tag removes it. Finishing joins list
 * back into a "|"-ended string and returns it as "content" with RESULT_OK.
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

/**
 * Description：需求标签编辑
 */

public class NeedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivAdd;
    private EditText etAdd;
    private LinearLayout llTags;
    private List<String> list = new ArrayList<>();
    private CustomTagLayout tagLayout;
    /**
     * Inflated tag views, kept by position and reused on each redraw. It grows to the largest tag
     * count seen and is never trimmed.
     */
    private List<View> tagViewList = new ArrayList<>();
    private String title = "", content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need);
        // Failures while reading the extras, such as a missing "content" making initList throw,
        // are logged. They leave list empty so the screen still opens.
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

    private void initList() {
        // split takes a regular expression, so the bar is escaped. Trailing empty parts are
        // dropped, so "a|b|" gives a and b. A leading bar leaves an empty entry, which
        // refreshTagLayout skips.
        if (content.contains("|")) {
            try {
                String[] temp = content.split("\\|");
                int length = temp.length;
                for (int i = 0; i < length; i++) {
                    list.add(temp[i]);
                }
            } catch (Exception e) {
                L.e(e);
            }
        } else if (!StringUtil.isEmpty(content)) {
            list.add(content);
        }
    }

    private void initView() {
        initTopBar(title, getString(R.string.common_finish), true, false);
        tvRight.setOnClickListener(this);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        etAdd = (EditText) findViewById(R.id.etAdd);
        llTags = (LinearLayout) findViewById(R.id.llTags);
        ivAdd.setOnClickListener(this);
        if (list.size() > 0) {
            refreshTagLayout();
        }
    }

    /**
     * 刷新需求标签栏
     */
    private void refreshTagLayout() {
        // The old layout is emptied first because the cached tag views still belong to it, and a
        // view that has a parent cannot be added to the new layout.
        if (tagLayout != null) {
            tagLayout.removeAllViews();
            tagLayout = null;
            llTags.removeAllViews();
        }
        tagLayout = new CustomTagLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < list.size(); i++) {
            View tagView;
            Holder holder;
            if (tagViewList.size() > i && tagViewList.get(i) != null) {
                tagView = tagViewList.get(i);
                holder = (Holder) tagView.getTag();
            } else {
                holder = new Holder();
                tagView = LayoutInflater.from(this).inflate(R.layout.item_require_tag_blue, null);
                holder.tvString = (TextView) tagView.findViewById(R.id.tvString);
                tagView.setTag(holder);
                tagViewList.add(tagView);
            }
            // Ids are reset on every redraw so each one matches the tag's current index after
            // removals shift the list.
            tagView.setId(i);
            tagView.setOnClickListener(tagClick);
            // Empty strings stay in list but get no view.
            if (!StringUtil.isEmpty(list.get(i))) {
                holder.tvString.setText(list.get(i));
                tagLayout.addView(tagView);
            }
        }
        llTags.addView(tagLayout, params);
    }

    // 点击标签即删除，标签 id 为其在 list 中的下标
    private View.OnClickListener tagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getId returns an int, so this calls remove by index, not remove by value.
            list.remove(v.getId());
            refreshTagLayout();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdd:
                if (StringUtil.isEmpty(StringUtil.getTextViewString(etAdd))) {
                    BaseApplication.showPormpt(getString(R.string.toast_input));
                } else {
                    //是否已拥有某标签
                    for (String content : list) {
                        // Duplicates are matched exactly, case included.
                        if (content.equals(StringUtil.getTextViewString(etAdd))) {
                            BaseApplication.showPormpt(getString(R.string.toast_reInput));
                            return;
                        }
                    }
                    list.add(StringUtil.getTextViewString(etAdd));
                    refreshTagLayout();
                    etAdd.setText("");
                }
                break;
            case R.id.tvRight:
                String tag = "";
                for (String content : list) {
                    // Each tag is followed by a bar: a and b give "a|b|", and no tags give an
                    // empty string, which initList reads back the same way.
                    tag += content + "|";
                }
                Intent intent = new Intent();
                intent.putExtra("content", tag);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Keeps the tag's text view on the view's tag, so reused views skip findViewById.
     */
    class Holder {
        TextView tvString;
    }
}
