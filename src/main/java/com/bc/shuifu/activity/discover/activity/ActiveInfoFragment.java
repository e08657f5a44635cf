/*
 * Shows an activity's body text. newInstance stores the text in the fragment's arguments, and
 * onCreateView reads it back, showing a placeholder string when the text is null or empty.
 */
package com.bc.shuifu.activity.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.utils.StringUtil;

/**
 * 活动详情页的"活动详情"标签：显示活动的正文。
 */
public class ActiveInfoFragment extends Fragment {
    private static final String CONTENT = "content";

    /**
     * @param content 活动正文，放在参数里以便重建时仍在
     */
    public static ActiveInfoFragment newInstance(String content) {
        // Build instances through this method. A fragment created with the plain constructor has
        // no arguments and always shows the placeholder.
        ActiveInfoFragment fragment = new ActiveInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT, content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disc_active_content, container, false);
        TextView tvActiveContent = (TextView) view.findViewById(R.id.tvActiveContent);
        // Missing arguments and a missing key both end in null, which shows the placeholder text.
        String content = getArguments() == null ? null : getArguments().getString(CONTENT);
        tvActiveContent.setText(StringUtil.isEmpty(content) ? getString(R.string.disc_active_no_content) : content);
        return view;
    }
}
