/*
 * Shows a list of picture strings in a three-column grid. newInstance stores the list in the
 * argument bundle, and onCreate reads it back. onCreateView inflates a layout whose root is cast
 * to a RecyclerView, and onActivityCreated then attaches the grid layout manager and an
 * ActivePicViewAdapter. This order matters: mRecyclerView is assigned in onCreateView before
 * onActivityCreated uses it.
 */
package com.bc.shuifu.activity.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bc.shuifu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivePicFragment extends Fragment {
    private RecyclerView mRecyclerView;

    private List<String> pics = new ArrayList<>();

    public static ActivePicFragment newInstance(List<String> pics) {
        ActivePicFragment activePicFragment = new ActivePicFragment();
        Bundle bundle = new Bundle();
        // The cast needs a list that is Serializable, such as ArrayList; a list type that is not
        // fails here with a ClassCastException.
        bundle.putSerializable("pics", (Serializable) pics);
        activePicFragment.setArguments(bundle);
        return activePicFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is built through newInstance; otherwise
        // getArguments() returns null and this line throws.
        pics = (List<String>) getArguments().getSerializable("pics");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 3));
        mRecyclerView.setAdapter(new ActivePicViewAdapter(getActivity(), pics));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_active_info, container, false);
        return mRecyclerView;
    }
}
