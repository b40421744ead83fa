/*
 * RecyclerView adapter for the photo strip; slot 0 is always the add tile. Every later slot shows
 * a thumbnail decoded from a local file, plus its progress text. A click is reported for every
 * position, including 0. A long click is reported only for positions after 0, and only when a
 * listener is set. The list is the base class's getDatas(); callers change it and then call
 * notifyDataSetChanged themselves.
 */
package com.velbevio.expenseaccount.features.reimbursement.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.lantaria.es.common.base.BaseRecyclerViewAdapter;
import com.velbevio.expenseaccount.R;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;

/**
 * 照片墙：第0个是"添加"，其后是图片（本地路径或服务器缩略图）和上传进度。getDatas() 就是显示的列表，
 * 调用方改完后 notifyDataSetChanged()。
 */
public class PhotoAdapter extends BaseRecyclerViewAdapter<ImageEven, PhotoAdapter.ViewHolder> {

    /**
     * Halving stops once either side of the image would drop below 200 px.
     */
    private static final int THUMB_SIZE = 200;//缩略图解码的最小边长(px)
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public PhotoAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    protected ViewHolder doOnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_photo, parent, false));
    }

    @Override
    protected void doOnBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            //添加
            holder.mIvPhoto.setImageBitmap(null);
            holder.mTvProgress.setText("+ 添加");
        } else {
            ImageEven imageEven = getDatas().get(position);
            holder.mIvPhoto.setImageBitmap(decode(imageEven.imagePath));
            // Progress below MAX_PROGRESS shows as a percentage, so 40 gives "40%"; a finished
            // image shows no text.
            holder.mTvProgress.setText(imageEven.progress == ConstData.MAX_PROGRESS ? "" : imageEven.progress + "%");
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read when the click happens, not at bind time, so it reflects
                // later inserts and removals.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener == null || holder.getAdapterPosition() == 0) {
                // Returning false leaves the long press unconsumed for slot 0 or when no listener
                // is set.
                return false;
            }
            mOnItemLongClickListener.onItemClick(v, holder.getAdapterPosition());
            return true;
        });
    }

    /**
     * 本地图片按缩略图大小解码；服务器地址不在这里下载，显示底色
     */
    private Bitmap decode(String path) {
        // An empty path, or any path starting with "http", returns null and leaves the image
        // blank.
        if (ObjectUtils.isEmpty(path) || path.startsWith("http")) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's dimensions into options, without decoding any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while halving once more still keeps both sides at 200 px or
        // more. For a 1600×1200 image it goes 1 → 2 → 4, then stops because 1200/8 = 150, which
        // gives a 400×300 bitmap.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The same options object is reused for the second pass, so the real decode uses the
        // sample size computed from the first.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPhoto;
        TextView mTvProgress;

        ViewHolder(View itemView) {
            super(itemView);
            mIvPhoto = itemView.findViewById(R.id.iv_photo);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }
}
