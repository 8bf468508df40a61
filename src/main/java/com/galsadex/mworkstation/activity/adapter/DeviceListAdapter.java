package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.utils.ToastHint;

import java.util.List;

/**
 * Scanned devices, one row each (view type = ScanHistoryEntity.itemType): name and type, number,
 * and a mark on the default device. Tapping a row makes that device the default, which the app
 * binds to new cases on its own; tapping the default row clears it.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    private final Context mContext;
    private List<ScanHistoryEntity> mList;

    public DeviceListAdapter(Context context) {
        mContext = context;
    }

    public void setScanData(List<ScanHistoryEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<ScanHistoryEntity> getmList() {
        return mList;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(mContext);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(Color.BLACK);
        TextView number = new TextView(mContext);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(name);
        row.addView(number);
        return new DeviceViewHolder(row, name, number);
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, int position) {
        ScanHistoryEntity entity = mList.get(position);
        String type = entity.getDeviceType() == null ? "" : "（" + entity.getDeviceType() + "）";
        holder.name.setText((entity.getDeviceName() == null ? "" : entity.getDeviceName()) + type
                + (entity.getIsDefault() ? "  [默认设备]" : ""));
        holder.number.setText("编号：" + entity.getDeivceId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDefault(holder.getAdapterPosition());
            }
        });
    }

    private void toggleDefault(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean makeDefault = !mList.get(position).getIsDefault();
        for (int i = 0; i < mList.size(); i++) {
            ScanHistoryEntity entity = mList.get(i);
            boolean isDefault = makeDefault && i == position;
            if (entity.getIsDefault() != isDefault) {
                entity.setIsDefault(isDefault);
                ScanHistoryManager.getScanHistoryDao().update(entity);
            }
        }
        notifyDataSetChanged();
        ToastHint.getInstance().showHint(makeDefault ? "已设为默认设备" : "已取消默认设备");
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView number;

        DeviceViewHolder(View itemView, TextView name, TextView number) {
            super(itemView);
            this.name = name;
            this.number = number;
        }
    }
}
