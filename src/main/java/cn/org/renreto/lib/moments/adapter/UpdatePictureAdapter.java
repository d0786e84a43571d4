/*
 * Shows the pictures chosen for upload, optionally followed by one "add" tile while fewer than
 * mMaxPictureNum are held. Every item uses one layout with a picture, an add button and a delete
 * button. onBindViewHolder shows either the add button alone or the picture with its delete
 * button. Each button is tagged with its position and routed through the adapter's own onClick,
 * which turns the view id into a listener call.
 */
package cn.org.renreto.lib.moments.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.moments.entity.UpdatePicVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdatePictureAdapter extends RecyclerView.Adapter<UpdatePictureAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<UpdatePicVo> mDatas;
    /**
     * Once the list holds this many pictures, getItemCount drops the add tile.
     */
    private int mMaxPictureNum = 9;//最大图片数量
    /**
     * Off by default, so no add tile appears until setCanAddPicture(true) is called.
     */
    private boolean mCanAddPicture = false;//是否可以添加图片
    private boolean mCanDeletePicture = true;//能否删除

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPicture;//图片
        ImageView ivAddPicture;//添加图片
        ImageView ivDelete;//删除图片

        private ViewHolder(View itemView) {
            super(itemView);

            ivPicture = itemView.findViewById(R.id.riv_picture);
            ivAddPicture = itemView.findViewById(R.id.iv_add_picture);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }

        private static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(itemView);
        }

    }

    public UpdatePictureAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
    }

    public List<UpdatePicVo> getDatas() {
        return mDatas;
    }

    public void setCanAddPicture(boolean canAddPicture) {
        this.mCanAddPicture = canAddPicture;
    }

    public void setCanDeletePicture(boolean canDeletePicture) {
        this.mCanDeletePicture = canDeletePicture;
    }

    public void setMaxPictureNum(int mMaxPictureNum) {
        this.mMaxPictureNum = mMaxPictureNum;
    }

    /**
     * Keeps the caller's list object itself, so later edits to it show after the next notify.
     */
    public final void notifyDataChange(@NonNull List<UpdatePicVo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly.
        return ViewHolder.createViewHolder(mContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add tile is the slot just past the last picture. Example: with max 9 and 4 pictures,
        // position 4 is the add tile and positions 0 to 3 load pictures.
        if (mDatas.size() < mMaxPictureNum && position == mDatas.size()) {
            holder.ivAddPicture.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivPicture.setVisibility(View.GONE);
        } else {
            holder.ivAddPicture.setVisibility(View.GONE);
            holder.ivPicture.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            GlideUtils.load(mContext, mDatas.get(position).localUrl, holder.ivPicture);
        }
        // Runs after the branch, so it hides the delete button that picture slots just showed.
        if (!mCanDeletePicture) {
            holder.ivDelete.setVisibility(View.GONE);
        }

        // One shared listener serves every item, so each view carries its slot position as a tag.
        holder.ivAddPicture.setTag(position);
        holder.ivAddPicture.setOnClickListener(this);
        holder.ivPicture.setTag(position);
        holder.ivPicture.setOnClickListener(this);
        holder.ivDelete.setTag(position);
        holder.ivDelete.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        if (mCanAddPicture) {
            // Example: with max 9 and 4 pictures this returns 5, counting the add tile; with 9
            // pictures it returns 9.
            return mDatas.size() == mMaxPictureNum ? mDatas.size() : mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_update_picture;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int position = (int) v.getTag();
            int id = v.getId();
            if (id == R.id.iv_add_picture) {
                // The add tile has no backing data, so only the event is raised.
                mListener.choicePicture();
            } else if (id == R.id.riv_picture) {
                mListener.showPicture(mDatas.get(position), position);
            } else if (id == R.id.iv_delete) {
                mListener.deletePicture(mDatas.get(position), position);
            }
        }
    }

    private UpdatePictureListener mListener;

    public void setUpdatePictureListener(UpdatePictureListener mListener) {
        this.mListener = mListener;
    }

    public interface UpdatePictureListener {

        void choicePicture();//选择图片

        void showPicture(UpdatePicVo data, int position);//展示图片

        void deletePicture(UpdatePicVo data, int position);//删除图片

    }

}
