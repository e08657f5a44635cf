/*
 * Full-screen viewer that swipes through a list of picture URLs. The list and the starting index
 * arrive as intent extras. A row of indicator dots is built only when there is more than one
 * picture. A page listener moves the focused dot as pages change. The activity publishes itself in
 * the static instance so its page fragments can finish it.
 */
package com.bc.shuifu.activity.discover.content.slide_pic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.utils.L;

import java.util.ArrayList;
import java.util.List;

public class SlidePagerActivity extends BaseActivity {
    public static final String EXTRA_PICTURES = "pictures";
    private LinearLayout llPageIndicator;
    /**
     * One dot per picture in page order; it stays empty when there is zero or one picture.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the pager creates any page, so fragments can reach this activity as soon as
        // they exist.
        instance = this;
        setContentView(R.layout.activity_slide_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        SlidePagerAdapter pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        if (getIntent() != null) {
            llPageIndicator = (LinearLayout) findViewById(R.id.llPageIndicator);
            List<String> pictures = (List<String>) getIntent().getSerializableExtra(EXTRA_PICTURES);
            int currentPosition = getIntent().getIntExtra("currentPosition", 0);
            // Dots are built with the start index already focused, because the listener added
            // below does not see the initial setCurrentItem.
            initIndicator(pictures.size(), currentPosition);
            pagerAdapter.addAll(pictures);
            pager.setAdapter(pagerAdapter);
            // The listener is attached after this call, so selecting the start page does not
            // trigger onPageSelected.
            pager.setCurrentItem(currentPosition);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // With one picture or none no dots were built, so there is nothing to
                        // update.
                        if (imageViews == null || imageViews.size() <= 1) {
                            return;
                        }
                        // Focuses the new dot and resets its neighbours. For example, with 4
                        // pictures, moving to page 2 focuses dot 2 and resets dots 1 and 3. Page 0
                        // resets only dot 1, and the last page resets only the dot before it.
                        imageViews.get(position).setImageResource(R.drawable.ic_page_indicator_focused);
                        if (position == 0) { // 第一个点
                            imageViews.get(position + 1).setImageResource(R.drawable.ic_page_indicator);
                        } else if (position == imageViews.size() - 1) {// 最后一个点
                            imageViews.get(position - 1).setImageResource(R.drawable.ic_page_indicator);
                        } else {
                            try {
                                imageViews.get(position - 1).setImageResource(R.drawable.ic_page_indicator);
                                imageViews.get(position + 1).setImageResource(R.drawable.ic_page_indicator);
                            } catch (Exception e) {
                                L.e(e);
                            }
                        }
                    } catch (Exception e) {
                        L.e(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 初始化加载小圆点
     */
    private void initIndicator(int size, int currentPosition) {
        // When the loop runs it adds exactly one dot per picture, so dot indexes line up with page
        // positions.
        if (size > 1) {// 超过1张图片才显示
            for (int i = 0; i < size; i++) {
                try {
                    ImageView ivIndicator = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 10 px right margin spaces the dots in a horizontal row.
                    params.setMargins(0, 0, 10, 0);
                    ivIndicator.setLayoutParams(params);
                    ivIndicator.setImageResource(i == currentPosition ? R.drawable.ic_page_indicator_focused : R.drawable.ic_page_indicator);
                    llPageIndicator.addView(ivIndicator);
                    imageViews.add(ivIndicator);
                } catch (Exception e) {
                    L.e(e);
                    // A failure stops the loop, leaving only the dots made so far.
                    return;
                }
            }
        }
    }
    public static SlidePagerActivity instance = null;
}
