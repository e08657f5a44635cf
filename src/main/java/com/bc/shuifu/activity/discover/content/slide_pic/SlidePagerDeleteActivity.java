/*
 * Full-screen viewer of the pictures being prepared for a post, with an "n/total" counter and a
 * delete button in a top bar. Deleting calls removePics(index) on each of five publishing screens
 * whose static instance is set. The viewer then either finishes when the last picture is gone or
 * relaunches itself with the shortened list at the same index. show toggles the top bar with a
 * slide animation.
 */
package com.bc.shuifu.activity.discover.content.slide_pic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.activity.PublicActiveActivity;
import com.bc.shuifu.activity.discover.content.WriteContentActivity;
import com.bc.shuifu.activity.discover.require.PublicRequireActivity;
import com.bc.shuifu.activity.discover.study.PublicStudyActivity;
import com.bc.shuifu.activity.discover.tools.PublicToolsActivity;

import java.io.Serializable;
import java.util.List;

public class SlidePagerDeleteActivity extends BaseActivity {
    public static final String EXTRA_PICTURES = "pictures";
    private ViewPager pager;
    private SlidePagerDeleteAdapter pagerAdapter;
    /**
     * Picture list from the intent; deletions remove from it before it is passed to the relaunched
     * screen.
     */
    private List<String> pics;
    private int position;
    private ImageView ivDelete;
    private TextView tvPicNum;
    private ImageView ivBack;
    private LinearLayout llTopDelete;
    /**
     * Index of the page on screen, kept in step by the page listener and used by the delete
     * button.
     */
    private int currentPosition;
    public static SlidePagerDeleteActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_slide_delete_page);
        // initIntent must run first, because initView reads pics and position.
        initIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears instance only if it still points here. The relaunched screen may set its own
        // instance before this one is destroyed, and that newer reference must be kept.
        if (instance == this) instance = null;
    }

    private void initIntent() {
        if (getIntent() != null) {
            pics = (List<String>) getIntent().getSerializableExtra(EXTRA_PICTURES);
            // When no index is passed the viewer opens on the first picture.
            position = getIntent().getIntExtra("currentPosition", 0);
        }
    }

    private void initView() {
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        tvPicNum = (TextView) findViewById(R.id.tvPicNum);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.pager);
        llTopDelete = (LinearLayout) findViewById(R.id.llTopDelete);
        // The top bar starts visible; show toggles it later.
        llTopDelete.setVisibility(View.VISIBLE);
        pagerAdapter = new SlidePagerDeleteAdapter(getSupportFragmentManager());
        pagerAdapter.addAll(pics);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The left-to-right evaluation adds before joining, so page 0 of 3 reads "1/3".
                tvPicNum.setText(position + 1 + "/" + pics.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(position);
        // Read back from the pager instead of copying position, so the counter matches the page
        // actually shown.
        currentPosition = pager.getCurrentItem();
        tvPicNum.setText(currentPosition + 1 + "/" + pics.size());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the index once, so every publishing screen removes the same entry.
                final int position = currentPosition;
                // Each publishing screen that currently exists is told to drop the same index,
                // keeping its list aligned with this viewer's.
                if (WriteContentActivity.instance != null) {
                    WriteContentActivity.instance.removePics(position);
                }
                if (PublicRequireActivity.instance != null) {
                    PublicRequireActivity.instance.removePics(position);
                }
                if (PublicStudyActivity.instance != null) {
                    PublicStudyActivity.instance.removePics(position);
                }
                if (PublicToolsActivity.instance != null) {
                    PublicToolsActivity.instance.removePics(position);
                }
                if (PublicActiveActivity.instance != null) {
                    PublicActiveActivity.instance.removePics(position);
                }
                // Removing the only picture leaves nothing to show, so the viewer just closes.
                if (pics.size() == 1) {
                    finish();
                } else {
                    // This is the int overload, so it removes by index. For example, deleting
                    // index 1 of [a,b,c] leaves [a,c], and the relaunch opens at index 1 on c with
                    // "2/2".
                    pics.remove(currentPosition);
                    Intent intent = new Intent(mContext, SlidePagerDeleteActivity.class);
                    intent.putExtra(EXTRA_PICTURES, (Serializable) pics);
                    intent.putExtra("currentPosition", currentPosition);
                    // Starting a fresh copy and finishing this one rebuilds the pager and counter
                    // from the shortened list.
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Both branches shift the bar up by its height, then run a 500 ms vertical slide that keeps
     * its end state before flipping visibility. The visible branch slides from one bar height
     * below into place and then hides the bar. The hidden branch slides from one bar height above
     * and then shows it.
     */
    public void show() {
        if (llTopDelete.getVisibility() == View.VISIBLE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation1 =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f
                    );
            animationSet.addAnimation(translateAnimation1);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            llTopDelete.offsetTopAndBottom(-llTopDelete.getHeight());
            llTopDelete.startAnimation(animationSet);
            llTopDelete.setVisibility(View.GONE);
        } else {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation1 =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f
                    );
            animationSet.addAnimation(translateAnimation1);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            llTopDelete.offsetTopAndBottom(-llTopDelete.getHeight());
            llTopDelete.startAnimation(animationSet);
            llTopDelete.setVisibility(View.VISIBLE);
        }
    }
}
