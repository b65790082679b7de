/*
 * RecyclerView that wraps whatever adapter it is given, so that added header views take the first
 * positions and the wrapped adapter's items follow. The wrapper shifts positions by the header
 * count in both directions. View types, binding and change notifications from the inner adapter
 * are moved past the headers. Click positions are moved back, so listeners see inner-adapter
 * indices. Headers live in a list shared with the wrapper, so adding one after setAdapter triggers
 * a full refresh.
 */
package com.dalvario.widget.srecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部 View 和条目点击监听的 RecyclerView; 点击回调的 position 不含头部
 */
public class SRecyclerView extends RecyclerView {
    /**
     * A header's view type is Integer.MIN_VALUE plus its index, so the third header has type
     * MIN_VALUE + 2. The inner adapter must not use types in that range.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private final List<View> headerViews = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private WrapAdapter wrapAdapter;

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public SRecyclerView(Context context) {
        super(context);
    }

    public SRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Before setAdapter there is no wrapper yet; the header is still shown later because the
        // wrapper reads the shared list.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Passing null clears both the wrapper and the adapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Inner notifications are forwarded with positions shifted past the headers. Example:
            // with 2 headers, an insert at inner index 0 becomes an insert at 2.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below the header count are headers; any later position maps to inner index
            // position minus the header count.
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // This range check picks out header types; every other type is created by the inner
            // adapter.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                View header = headerViews.get(viewType - TYPE_HEADER_BASE);
                FrameLayout holderView = new FrameLayout(parent.getContext());
                // A view can have only one parent, so the header is taken out of any earlier
                // holder before being placed in this one.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                holderView.addView(header);
                // Under a staggered grid the header is marked full span, so it stretches across
                // all columns instead of filling one.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setFullSpan(true);
                    holderView.setLayoutParams(params);
                } else {
                    holderView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // ViewHolder is abstract, so an empty anonymous subclass is needed.
                return new ViewHolder(holderView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (position < headerViews.size()) {
                // Header holders need no binding; their content is the header view itself.
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size());
            if (itemClickListener == null) {
                return;
            }
            // The listener reads the holder's adapter position at click time rather than the bound
            // position, so items that moved after binding still report the right index.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION occurs while an item is being removed or the data is reloading.
                    // The listener is checked again because it may have been cleared after
                    // binding.
                    if (adapterPosition != NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(v, adapterPosition - headerViews.size());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }
    }
}
