/*
 * Wraps MyViewPagerAdapter over already-built page views and exposes them through getViews, so the
 * chat screen can attach listeners to controls inside each page.
 */
package com.bc.shuifu.activity.chat.chatui.adapter;

import android.view.View;

import com.bc.shuifu.adapter.MyViewPagerAdapter;

import java.util.List;

/**
 * @function 聊天界面表情页和“+”扩展页的ViewPager适配器，每页是一个现成的View
 */
public class ExpressionPagerAdapter extends MyViewPagerAdapter {

    public ExpressionPagerAdapter(List<View> views) {
        super(views);
    }

    /**
     * @return 所有页（聊天界面用它给页内按钮设置点击事件）
     */
    public List<View> getViews() {
        return views;
    }
}
