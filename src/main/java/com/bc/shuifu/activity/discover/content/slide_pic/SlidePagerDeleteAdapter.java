/*
 * Subclass that adds no behaviour of its own and only passes the fragment manager to
 * SlidePagerAdapter.
 */
package com.bc.shuifu.activity.discover.content.slide_pic;

import android.support.v4.app.FragmentManager;

/**
 * 可删除图片的查看器的翻页适配器：每一页是一张图片的 SlidePageFragment。
 */
public class SlidePagerDeleteAdapter extends SlidePagerAdapter {

    public SlidePagerDeleteAdapter(FragmentManager fm) {
        super(fm);
    }
}
