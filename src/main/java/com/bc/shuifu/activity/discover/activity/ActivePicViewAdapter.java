/*
 * Shows each picture URL in a RecyclerView cell. Tapping a cell opens SlidePagerActivity with the
 * whole list and the tapped position.
 */
package com.bc.shuifu.activity.discover.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.utils.PortraitLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动图片的九宫格：点一张图进入大图查看。
 */
public class ActivePicViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentActivity activity;
    private final List<String> pics;

    /**
     * @param pics 图片地址（服务器给出的完整地址），可为 null
     */
    public ActivePicViewAdapter(FragmentActivity activity, List<String> pics) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount returns 0. A non-null list is kept by
        // reference.
        this.pics = pics == null ? new ArrayList<String>() : pics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_disc_active_pic must be an ImageView, because onBindViewHolder casts
        // itemView to one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disc_active_pic, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass stands in as the
        // holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        PortraitLoad.RoundImage(pics.get(position), imageView, activity, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SlidePagerActivity.class);
                // The list is copied into an ArrayList because the extra must be Serializable, and
                // the List type alone does not guarantee that.
                intent.putExtra(SlidePagerActivity.EXTRA_PICTURES, new ArrayList<String>(pics));
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct if items move after binding.
                intent.putExtra("currentPosition", holder.getAdapterPosition());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }
}
