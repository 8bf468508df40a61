package com.galsadex.mworkstation.indexrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.NetworkHospitals;

import java.util.List;

/**
 * Hospitals sorted by index letter, one row each; the letter sections are drawn by
 * {@link com.galsadex.mworkstation.indexrecyclerview.adapter.expand.StickyRecyclerHeadersDecoration}.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<NetworkHospitals.NetworkHospital> list;
    private OnItemClickListener onItemClickListener;

    public ContactAdapter(Context context, List<NetworkHospitals.NetworkHospital> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Index letter of the row's section. */
    public String getSection(int position) {
        String index = list.get(position).getIndex();
        return index == null || index.isEmpty() ? "#" : index.substring(0, 1);
    }

    /** Position of the first row whose index letter is section, -1 if none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (getSection(i).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_hospital, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getOperatorName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClicked(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_prefix);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
