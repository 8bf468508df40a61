/*
 * Shows the doctor list followed by two extra cells: an "add" cell and, last of all, a "reduce"
 * cell. Taps on a whole cell, and on the delete icon of a doctor cell, are passed to the two
 * listener interfaces with the holder's current adapter position. The caller therefore maps
 * positions below the list size to doctors and the last two positions to add and reduce. The
 * adapter keeps the caller's list by reference, so changes to it show after the adapter is
 * notified.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

public class AssistInfoAdapter extends RecyclerView.Adapter<AssistInfoAdapter.MyViewHolder>{

    private List<OurDoctor> doctors;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    public AssistInfoAdapter(Context context,List<OurDoctor> doctors) {

        this.mContext = context;
        this.doctors = doctors;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.activity_assist_info_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

            // Example with 3 doctors: the count is 5, positions 0 to 2 are doctors, 3 is the add
            // cell and 4 is the reduce cell.
            if (position == getItemCount() - 1) {
                // A count above 2 means at least one doctor is listed. The reduce cell also
                // depends on the flag read from the shared preferences helper.
                if (getItemCount() > 2 && SharedPreferencesHelper.getInstance().isWarkman()) {
                    holder.view.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(R.mipmap.ic_assist_doctors_reduce)
                            .error(R.mipmap.ic_assist_doctors_reduce)
                            .bitmapTransform(new GlideCircleTransform(mContext)).crossFade(1000)
                            .into(holder.mPortrait);
                    holder.mName.setText("");
                    holder.mDelete.setVisibility(View.GONE);
                } else {
                    // Holders are recycled, so the other branches set the cell back to VISIBLE.
                    // The view and itemView fields refer to the same view.
                    holder.view.setVisibility(View.GONE);
                }
            } else if (position == getItemCount() - 2) {
                holder.itemView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.mipmap.ic_assist_doctors_add)
                        .bitmapTransform(new GlideCircleTransform(mContext)).crossFade(1000)
                        .into(holder.mPortrait);
                holder.mName.setText("");
                holder.mDelete.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                // The doctor index equals the position because the extra cells always come after
                // the list.
                OurDoctor doctor = doctors.get(position);
                holder.mName.setText(doctor.getShownName());
                Glide.with(mContext).load(NetConfig.getBasePath() + doctor.getDocpic())
                        .placeholder(R.mipmap.ic_head_default)
                        .error(R.mipmap.ic_header)
                        .bitmapTransform(new GlideCircleTransform(mContext)).crossFade(1000)
                        .into(holder.mPortrait);
                // Each doctor's own flag decides whether its delete icon shows.
                holder.mDelete.setVisibility(doctor.isShowDel() ? View.VISIBLE : View.GONE);
            }


        // Both listeners are attached again on every bind and are used without a null check. Both
        // setters must therefore be called before the user can tap a cell. The position is read at
        // tap time, so it follows later inserts and removals.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClicked(holder.getAdapterPosition());
            }
        });
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDeleteClickListener.onDeleteClickListener(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The two extra cells are always counted. With an empty list the count is 2: position 0 is
        // the add cell, and position 1 is hidden because the count is not above 2.
        return doctors.size() + 2;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_portrait)
        ImageView mPortrait;

        @BindView(R.id.tv_name)
        TextView mName;

        @BindView(R.id.iv_delete)
        ImageView mDelete;

        /**
         * Holds the same view that the superclass stores as itemView.
         */
        View view;
        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }

    public interface OnItemClickListener{
        /**
         * The index counts the trailing add and reduce cells, so values at or beyond the list size
         * are not doctors.
         */
        void onItemClicked(int index);
    }

    public interface OnDeleteClickListener{
        void onDeleteClickListener(int index);
    }
}
