/*
 * Shows a company's articles in three swipeable pages: awaiting review, passed and rejected. Each
 * page is the window of a child activity started through a LocalActivityManager, with the
 * enterpriseId and companyName taken from the launching intent. The host forwards its create,
 * resume, pause and destroy events to that manager. Header tabs and swipes both move the
 * ViewPager, and MainChange keeps the highlighted tab and the top bar title in step with the
 * selected page.
 */
package com.bc.shuifu.activity.personal;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MyViewPagerAdapter;
import com.bc.shuifu.utils.ActivityStack;

import java.util.ArrayList;

public class ArticleExamineActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vpMain;
    private MyViewPagerAdapter mAdapter;
    /**
     * Set in onCreate to the live screen, so other classes can reach setItem.
     */
    public static ArticleExamineActivity instance = null;
    /**
     * Last page reported to onPageSelected; oldPosition receives a copy of it when a scroll starts
     * settling.
     */
    private int rightPosition = 0;
    private int oldPosition = 0;
    private TextView tvNeedExamine, tvIsPass, tvIsReject;
    private LocalActivityManager manager = null;
    private int position, enterpriseId;
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_examine);
        instance = this;
        initIntent();
        // Must be created and given dispatchCreate before initView, because the getView calls in
        // initView start the child activities through it.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        initView();

    }

    public void setItem(int position) {
        vpMain.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Child activities are resumed along with the host, so their pages stay active.
        manager.dispatchResume();
        // position is re-read from the launching intent and logged, then the adapter is notified
        // so the ViewPager re-checks its pages.
        position = getIntent().getIntExtra("position", 0);
        Log.e("position", position + "");
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes whether the host is finishing, so the children are paused on the same terms.
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.dispatchDestroy(isFinishing());
    }

    private void initIntent() {
        if (getIntent() != null) {
            // enterpriseId and companyName are forwarded to each child activity below; position
            // is the page shown first.
            enterpriseId = getIntent().getExtras().getInt("enterpriseId");
            companyName = getIntent().getStringExtra("companyName");
            position = getIntent().getIntExtra("position", 0);
        }
    }

    private void initView() {
        initTopBar(getString(R.string.tab_need_examine) + getString(R.string.common_article), null, true, false);

        vpMain = (ViewPager) findViewById(R.id.vpMain);
        tvIsReject = (TextView) findViewById(R.id.tvIsReject);
        tvIsPass = (TextView) findViewById(R.id.tvIsPass);
        tvNeedExamine = (TextView) findViewById(R.id.tvNeedExamine);
        tvNeedExamine.setOnClickListener(this);
        tvIsPass.setOnClickListener(this);
        tvIsReject.setOnClickListener(this);
        // #486AA9 marks the selected tab and #333333 the others; the first tab starts highlighted
        // to match page 0.
        tvNeedExamine.setTextColor(Color.parseColor("#486AA9"));
        tvIsPass.setTextColor(Color.parseColor("#333333"));
        tvIsReject.setTextColor(Color.parseColor("#333333"));

        // The order of the pages fixes their indexes: 0 awaiting review, 1 passed, 2 rejected.
        // onClick and onPageSelected use the same indexes.
        ArrayList<View> list = new ArrayList<>();
        Intent examine = new Intent(mContext, ExamineArticleListActivity.class);
        examine.putExtra("enterpriseId", enterpriseId);
        examine.putExtra("companyName", companyName);
        // EXAMINE, PASS and REJECT are the manager's keys for the children, so each must be
        // distinct.
        list.add(getView("EXAMINE", examine));

        Intent pass = new Intent(mContext, PassArticleListActivity.class);
        pass.putExtra("enterpriseId", enterpriseId);
        pass.putExtra("companyName", companyName);
        list.add(getView("PASS", pass));

        Intent reject = new Intent(mContext, RejectArticleListActivity.class);
        reject.putExtra("enterpriseId", enterpriseId);
        reject.putExtra("companyName", companyName);
        list.add(getView("REJECT", reject));

        mAdapter = new MyViewPagerAdapter(list);
        vpMain.setAdapter(mAdapter);
        // The listener is attached before setCurrentItem, so a starting position of 2 reports
        // onPageSelected(2), which highlights the rejected tab and sets its title; a position of 0
        // keeps the defaults above.
        vpMain.setOnPageChangeListener(new MainChange());
        vpMain.setCurrentItem(position);
        // With three pages, a limit of 3 keeps every page attached.
        vpMain.setOffscreenPageLimit(3);
    }

    private View getView(String id, Intent intent) {
        // startActivity returns the child's Window, and its decor view becomes a ViewPager page.
        return manager.startActivity(id, intent).getDecorView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNeedExamine:
                // Jumps without animation; the change still reaches onPageSelected, which applies
                // the same styling again.
                vpMain.setCurrentItem(0, false);
                tvNeedExamine.setTextColor(Color.parseColor("#486AA9"));
                tvIsPass.setTextColor(Color.parseColor("#333333"));
                tvIsReject.setTextColor(Color.parseColor("#333333"));
                initTopBar(getString(R.string.tab_need_examine) + getString(R.string.common_article), null, true, false);
                break;
            case R.id.tvIsPass:
                vpMain.setCurrentItem(1, false);
                tvNeedExamine.setTextColor(Color.parseColor("#333333"));
                tvIsPass.setTextColor(Color.parseColor("#486AA9"));
                tvIsReject.setTextColor(Color.parseColor("#333333"));
                initTopBar(getString(R.string.tab_is_pass) + getString(R.string.common_article), null, true, false);
                break;
            case R.id.tvIsReject:
                vpMain.setCurrentItem(2, false);
                tvNeedExamine.setTextColor(Color.parseColor("#333333"));
                tvIsPass.setTextColor(Color.parseColor("#333333"));
                tvIsReject.setTextColor(Color.parseColor("#486AA9"));
                initTopBar(getString(R.string.tab_is_reject) + getString(R.string.common_article), null, true, false);
                break;
            default:
                break;
        }
    }

    public class MainChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // State 2 is SCROLL_STATE_SETTLING, the only state above 1, so the copy is taken when
            // a page starts settling into place.
            if (state > 1) {
                oldPosition = rightPosition;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Records the page, then highlights its tab and sets the matching title; calling
            // setCurrentItem on the index that is already selected changes nothing.
            rightPosition = position;
            switch (position) {
                case 0:
                    vpMain.setCurrentItem(0, false);
                    tvNeedExamine.setTextColor(Color.parseColor("#486AA9"));
                    tvIsPass.setTextColor(Color.parseColor("#333333"));
                    tvIsReject.setTextColor(Color.parseColor("#333333"));
                    initTopBar(getString(R.string.tab_need_examine) + getString(R.string.common_article), null, true, false);
                    break;
                case 1:
                    vpMain.setCurrentItem(1, false);
                    tvNeedExamine.setTextColor(Color.parseColor("#333333"));
                    tvIsPass.setTextColor(Color.parseColor("#486AA9"));
                    tvIsReject.setTextColor(Color.parseColor("#333333"));
                    initTopBar(getString(R.string.tab_is_pass) + getString(R.string.common_article), null, true, false);
                    break;
                case 2:
                    vpMain.setCurrentItem(2, false);
                    tvNeedExamine.setTextColor(Color.parseColor("#333333"));
                    tvIsPass.setTextColor(Color.parseColor("#333333"));
                    tvIsReject.setTextColor(Color.parseColor("#486AA9"));
                    initTopBar(getString(R.string.tab_is_reject) + getString(R.string.common_article), null, true, false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    }
}
