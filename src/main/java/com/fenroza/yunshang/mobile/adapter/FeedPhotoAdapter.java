/*
 * Lays out a feed's picture URLs as square image cells, each loaded through
 * ContentUtil.loadFeedImage. The cell size comes from the RecyclerView's width and column count
 * when the holder is created. Taps go to the listener, if one is set, with the cell's current
 * position.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.List;

/**
 * 动态图片: a feed's pictures as square grid cells; a tap reports the picture's position.
 */
public class FeedPhotoAdapter extends RecyclerView.Adapter<FeedPhotoAdapter.PhotoViewHolder> {

    private List<String> mPhotos;
    private OnItemClickListener mOnItemClickListener;

    public FeedPhotoAdapter(List<String> photos) {
        mPhotos = photos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onPhotoClick(int position);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent passed in is the RecyclerView itself, which lets the span count be read from
        // its GridLayoutManager. Any other layout manager keeps 3 columns.
        RecyclerView recyclerView = (RecyclerView) parent;
        int columns = 3;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            columns = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        // Before layout the parent width is 0, so the screen width is used instead: 1080 px across
        // 3 columns gives 360 px squares. The size is fixed when the holder is made, so recycled
        // cells keep it.
        int size = parent.getWidth() > 0 ? parent.getWidth() / columns
                : parent.getResources().getDisplayMetrics().widthPixels / columns;
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new PhotoViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        ContentUtil.loadFeedImage((ImageView) holder.itemView, mPhotos.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPhotoClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
