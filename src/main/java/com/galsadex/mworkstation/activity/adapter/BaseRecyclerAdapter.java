/*
 * A generic RecyclerView adapter whose subclasses fill each holder in convert. It either uses one
 * fixed layout or, when a MultiItemTypeSupport is given, asks it for each position's view type and
 * each type's layout. A full bind calls convert and then attaches click and long-click handlers
 * that look up the item by the holder's position at tap time. A bind with payloads goes to
 * onPartialBindViewHolder instead. The list is held by reference, and setList only swaps it, so
 * callers must notify the adapter themselves.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseHolder> {
    protected Context mContext;//上下文
    /**
     * In multi-type mode this is overwritten on every holder creation. It then holds the layout of
     * the last type created, and stays 0 until the first one.
     */
    private int mLayoutRes;//单类型ITEM布局ID
    private List<T> mList;//数据集
    private OnItemClickListener<T> mOnItemClickListener;//点击事件
    private OnItemLongClickListener<T> mOnItemLongClickListener;//长按事件
    private MultiItemTypeSupport<T> mTypeSupport;//多类型支持

    public BaseRecyclerAdapter(@NonNull Context context, int layoutId, List<T> data) {
        mContext = context;
        mLayoutRes = layoutId;
        mList = data;
    }

    /**
     * mLayoutRes is left unset here because every layout comes from the type support.
     */
    public BaseRecyclerAdapter(@NonNull Context context, List<T> data, @NonNull MultiItemTypeSupport<T> supportInterface) {
        mContext = context;
        mList = data;
        mTypeSupport = supportInterface;
    }

    /**
     * In single-layout mode the type is always 0, the default from RecyclerView.Adapter.
     */
    public abstract void convert(BaseHolder holder, final int position, final T data, int type);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mTypeSupport != null) {
            //多类型
            mLayoutRes = mTypeSupport.getLayoutId(viewType);
        }
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        return new BaseHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through convert.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        else {
            //局部刷新
            onPartialBindViewHolder(holder, payloads);
        }
    }

    /**
     * Does nothing by default, so a payload-only update leaves the row unchanged unless a subclass
     * overrides this.
     */
    public void onPartialBindViewHolder(BaseHolder holder, List<Object> payloads) {

    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, final int position) {
        // The position passed here is the bind-time position. The click handlers re-read it
        // because it can change before a tap.
        convert(holder, position, mList.get(position), getItemViewType(position));
        // Handlers are attached only if a listener is already set at bind time. Setting a listener
        // later affects rows only once they are bound again.
        if(mOnItemClickListener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's current adapter position and the item stored at that
                    // index.
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION is returned while the item is being removed or the layout is
                    // pending, so the tap is ignored.
                    if(pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(pos, mList.get(pos));
                }
            });
        }
        if(mOnItemLongClickListener != null) {
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) {
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                    return mOnItemLongClickListener.onItemLongClick(pos, mList.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no row is created.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(mTypeSupport != null) {
            return mTypeSupport.getItemViewType(position, mList.get(position));
        }
        // Without type support, every row gets the superclass default type 0.
        return super.getItemViewType(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> mList) {
        this.mList = mList;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener<T> getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public static interface OnItemClickListener<G> {
        public void onItemClick(int position, G item);
    }

    public static interface OnItemLongClickListener<H> {
        public boolean onItemLongClick(int position, H item);
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        private View mItemView;

        public BaseHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public void setText(int resId, CharSequence value) {
            ((TextView) getView(resId)).setText(value);
        }
        public void setImage(int resId, int imageId) {
            ((ImageView) getView(resId)).setImageResource(imageId);
        }

        /**
         * The cast is unchecked, so a wrong target type fails with ClassCastException where the
         * caller assigns the result. The view is looked up again on every call.
         */
        public <E extends View> E getView(int resId) {
            return (E) mItemView.findViewById(resId);
        }

        public View getItemView() {
            return mItemView;
        }
    }

    public static interface MultiItemTypeSupport<F> {

        /**
         * Called from onCreateViewHolder with the view type, not a position.
         */
        public int getLayoutId(int absPosition);

        public int getItemViewType(int position, F data);

    }
}
