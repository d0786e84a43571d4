/*
 * Binds one check-point row in a recycler list. The title shows the point's alias, or its name
 * when the alias is blank, and the subtitle shows its address, or again the name when the address
 * is blank. A click or long-click on the row is forwarded to the supplied listener together with
 * the position last bound.
 */
package com.galvonex.checkin.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.SignPointItemSource;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.List;

public class SignPointItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener,View.OnLongClickListener{

    public View rootView;
	private TextView tv_checkpointName,tv_checkpointName_remark;
    private BaseRecyclerItemHolder.ItemHolderInterface mItemClickListener;
    /**
     * Updated on every bind because the holder is reused for different positions; the click
     * handlers report this value.
     */
    private int mPos;

    public SignPointItemHolder(ViewGroup parent, ItemHolderInterface listener) {
       super(LayoutInflater.from(parent.getContext()).inflate(R.layout.checkpoint_managment_list_item, parent, false));
        mItemClickListener = listener;
	}
	

	@Override
	public void findView(View convertView) {
		rootView = convertView;
		tv_checkpointName = (TextView) rootView.findViewById(R.id.tv_setcheckpoint);
		tv_checkpointName_remark = (TextView) rootView.findViewById(R.id.tv_setcheckpoint_remark);
	}

	@Override
	public void setViewResource(List<BaseRecyclerSource> sourceList,List<BaseRecyclerSource>selectedSourceList,int position) {
        mPos = position;
        BaseRecyclerSource source = sourceList.get(position);
        // Sources of any other type are not bound, so the row keeps whatever text and listeners it
        // had before.
        if (source instanceof SignPointItemSource){
            SignPointInfo itemInfo = ((SignPointItemSource) source).getSignPointInfo();
            // Made visible on each bind, since the subtitle always receives either the address or
            // the name.
            tv_checkpointName_remark.setVisibility(View.VISIBLE);

            if (!StringUtils.isBlank(itemInfo.alias)) {
                tv_checkpointName.setText(itemInfo.alias);
            } else {
                tv_checkpointName.setText(itemInfo.pointName);
            }

            if (!StringUtils.isBlank(itemInfo.pointAddress)) {
                tv_checkpointName_remark.setText(itemInfo.pointAddress);
            } else {
                tv_checkpointName_remark.setText(itemInfo.pointName);
            }
            // Listeners are attached during binding and only for check-point sources.
            setViewListener();
        }
    }

    private void setViewListener() {
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, a click does nothing.
        if (mItemClickListener != null){
            mItemClickListener.onItemViewClicked(v,mPos);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mItemClickListener != null){
            mItemClickListener.onItemViewLongClicked(v,mPos);
        }
        // Returning true consumes the long press, so the click listener does not also fire
        // when the finger lifts.
        return true;
    }
}
