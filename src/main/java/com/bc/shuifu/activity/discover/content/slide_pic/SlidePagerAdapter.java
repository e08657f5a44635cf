/*
 * Pager adapter that shows one SlidePageFragment per stored picture address, built on demand from
 * the position; as a FragmentStatePagerAdapter it keeps only saved state for pages away from the
 * current one.
 */
package com.bc.shuifu.activity.discover.content.slide_pic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图的翻页适配器：每一页是一张图片的 SlidePageFragment。
 */
public class SlidePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> pictures = new ArrayList<String>();

    public SlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 追加要显示的图片地址。
     */
    public void addAll(List<String> list) {
        // Addresses are only appended; a null list is ignored, and each non-null call refreshes
        // the pager.
        if (list != null) {
            pictures.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return SlidePageFragment.newInstance(pictures.get(position));
    }

    @Override
    public int getCount() {
        return pictures.size();
    }
}
