/*
 * Binds each activity application record to one RecyclerView row showing the applier's portrait,
 * an icon for their kind, their name and the apply time. onCreateViewHolder inflates the row
 * layout and the ViewHolder caches its child views. onBindViewHolder then fills those views from
 * the list item at that position. The constructor keeps a reference to the caller's list rather
 * than a copy, so later changes to that list appear once the adapter is notified.
 */
package com.bc.shuifu.activity.discover.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.ActivityApply;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActiveRegisterViewAdapter extends RecyclerView.Adapter<ActiveRegisterViewAdapter.ViewHolder> {

    private Context mContext;
    private List<ActivityApply> activityApplies = new ArrayList<>();

    public ActiveRegisterViewAdapter(Context mContext, List<ActivityApply> activityApplies) {
        this.mContext = mContext;
        this.activityApplies = activityApplies;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_register, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final ViewHolder holder, int position) {
        View mView= holder.mView;
        ActivityApply data = activityApplies.get(position);
        // No load for an empty portrait; the image view is cleared instead.
        if (!StringUtil.isEmpty(data.getApplierPortrait())) {
            PortraitLoad.RoundImage(data.getApplierPortrait(), holder.iv_userhead, mContext, 0);
        } else {
            holder.iv_userhead.setImageDrawable(null);
        }
        // An application with a null enterprise id gets the designer icon, and any other gets the
        // shop icon.
        holder.iv_Type.setImageResource(data.getEnterpriseId()==null?R.drawable.ic_designer:R.drawable.ic_shop);
        if(!StringUtil.isEmpty(data.getApplierName())){
            holder.tvRegisterName.setText(data.getApplierName());
        } else {
            // Rows are reused, so an empty name is cleared here rather than left over from the
            // item that used this row before.
            holder.tvRegisterName.setText("");
        }
        // The apply time is passed to TimeUtil in its string form, and TimeUtil turns it into the
        // displayed text.
        holder.tvRegisterTime.setText(TimeUtil.getStrTime(data.getApplyTime()+""));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return activityApplies == null ? 0 : activityApplies.size();
    }

    /**
     * Finds each child view once when the row is created, so binding does not search the layout
     * again for every item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView iv_userhead;
        public ImageView iv_Type;
        public TextView tvRegisterName;
        public TextView tvRegisterTime;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iv_userhead=(ImageView) view.findViewById(R.id.iv_userhead);
            iv_Type=(ImageView) view.findViewById(R.id.iv_Type);
            tvRegisterName=(TextView) view.findViewById(R.id.tvRegisterName);
            tvRegisterTime=(TextView) view.findViewById(R.id.tvRegisterTime);
        }
    }
}
