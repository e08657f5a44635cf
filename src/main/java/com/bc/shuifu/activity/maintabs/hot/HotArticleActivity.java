/*
 * Shows five hot-topic list screens as swipeable pages under a row of five tabs. A
 * LocalActivityManager starts each list activity named in PAGES, and the decor view of each one
 * becomes one ViewPager page. The host forwards its create, resume, pause and destroy calls to
 * that manager, so the embedded screens follow its lifecycle. Tab clicks and page swipes both end
 * in setColor, which keeps the highlighted tab on the current page.
 */
package com.bc.shuifu.activity.maintabs.hot;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MyViewPagerAdapter;

import java.util.ArrayList;

/**
 * 热点：以页签承载五个热点列表（提供、需求、学习、好用、活动）
 */
public class HotArticleActivity extends BaseActivity implements View.OnClickListener {

    /** 各页所承载的列表界面，与页签顺序一致 */
    private static final Class<?>[] PAGES = {ProviderListActivity.class, NeedListActivity.class,
            StudyListActivity.class, UtilsListActivity.class, ActiveListActivity.class};

    private TextView[] tabs;
    private ViewPager vpHot;
    private LocalActivityManager manager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_article);
        // The manager must exist and receive dispatchCreate before initView, because initView
        // starts the embedded activities through it; true puts it in single mode.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.dispatchDestroy(isFinishing());
    }

    /**
     * 初始化页签和ViewPager
     */
    private void initView() {
        initTopBar(getString(R.string.title_hot), null, true, false);
        // Tabs are listed in the same order as PAGES, and the loop below indexes both arrays with
        // one counter, so the two arrays must keep the same length.
        tabs = new TextView[]{(TextView) findViewById(R.id.tvHotProvide),
                (TextView) findViewById(R.id.tvHotNeed), (TextView) findViewById(R.id.tvHotStudy),
                (TextView) findViewById(R.id.tvHotUtils), (TextView) findViewById(R.id.tvHotActive)};
        vpHot = (ViewPager) findViewById(R.id.vpHot);

        ArrayList<View> list = new ArrayList<View>();
        for (int i = 0; i < PAGES.length; i++) {
            // The tag stores the page index that onClick reads back and casts to Integer.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            // Each embedded activity gets its own id, "hot0" to "hot4", and only its decor view is
            // kept as the page.
            list.add(manager.startActivity("hot" + i, new Intent(mContext, PAGES[i])).getDecorView());
        }
        vpHot.setAdapter(new MyViewPagerAdapter(list));
        vpHot.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setColor(position);
            }
        });
        vpHot.setCurrentItem(0);
        // Colours the first tab at start, so a highlight shows before any swipe or click.
        setColor(0);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        vpHot.setCurrentItem(position);
        setColor(position);
    }

    /**
     * 选中的页签显示为蓝色，其余为普通文字颜色
     */
    private void setColor(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(
                    i == position ? R.color.btn_blue_normal : R.color.common_text_color));
        }
    }
}
