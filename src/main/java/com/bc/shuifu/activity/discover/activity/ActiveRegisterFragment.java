/*
 * Lists the people who signed up for an activity. newInstance stores the records in the fragment's
 * arguments, and onCreateView reads them back and hands them to ActiveRegisterViewAdapter under a
 * vertical LinearLayoutManager.
 */
package com.bc.shuifu.activity.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bc.shuifu.R;
import com.bc.shuifu.model.ActivityApply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情页的"已报名"标签：列出报名的人。
 */
public class ActiveRegisterFragment extends Fragment {
    private static final String APPLIES = "applies";

    /**
     * @param applies 报名记录，可为 null（视为没人报名）
     */
    public static ActiveRegisterFragment newInstance(List<ActivityApply> applies) {
        ActiveRegisterFragment fragment = new ActiveRegisterFragment();
        Bundle bundle = new Bundle();
        // Copying into a new ArrayList makes the value Serializable and separates it from the
        // caller's list. A null input is stored as an empty list.
        bundle.putSerializable(APPLIES, applies == null ? new ArrayList<ActivityApply>() : new ArrayList<ActivityApply>(applies));
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fragment_active_info 的根就是一个 RecyclerView
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_active_info, container, false);
        // When the fragment has no arguments, null is passed on to the adapter unchanged.
        Serializable applies = getArguments() == null ? null : getArguments().getSerializable(APPLIES);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The unchecked cast relies on newInstance having stored an ArrayList of ActivityApply
        // under this key.
        recyclerView.setAdapter(new ActiveRegisterViewAdapter(getActivity(), (List<ActivityApply>) applies));
        return recyclerView;
    }
}
