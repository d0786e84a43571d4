/*
 * Lists KdFileInfo entries as rows: folders get a folder icon and right arrow, and files get a
 * type icon, size, owner and an optional selection box. getView binds each row through a
 * FileListViewHolder cached in the row's tag. A click listener on the selection icon updates
 * checkList, which holds selected positions as decimal strings, and getView reads it back whenever
 * a row is bound again. isShowCheck decides whether file rows show the box, and a change to it
 * only reaches rows as they are next bound.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class KdFileListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	/**
	 * Read directly by getCount, getItem and getView, so changes made through this public field
	 * show only after notifyDataSetChanged.
	 */
	public List<KdFileInfo> kdFileInfos;
	private boolean isShowCheck;
	/**
	 * Selected file rows by position as strings, e.g. row 3 is stored as "3"; entries name
	 * positions, not files, so they point at other files if kdFileInfos is reordered.
	 */
	private List<String> checkList = new ArrayList<String>();
	
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	}
	/**
	 * Returns the live list rather than a copy, so callers see the current selection and can
	 * change it.
	 */
	public List<String> getCheckList() {
		return checkList;
	}

	public KdFileListAdapter(Context ctx, List<KdFileInfo> kdFileInfos,boolean isShowCheck) {
		super();
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.kdFileInfos = kdFileInfos;
		this.isShowCheck = isShowCheck;
	}

	@Override
	public int getCount() {
		return kdFileInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return kdFileInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		FileListViewHolder holder = null;
		
		// New rows are inflated and get a holder stored in their tag; recycled rows take the
		// holder back from the tag instead of looking up child views again.
		if(convertView == null){
			
			convertView = mInflater.inflate(R.layout.v8_fag_xtshare_file_item, null);
			holder = new FileListViewHolder(convertView);
			convertView.setTag(holder);
			
		}else{
			holder = (FileListViewHolder)convertView.getTag();
			holder.contactInfoHolder.setRightArrowVisibility(ImageView.GONE);
		}
		
		KdFileInfo kFileInfo = kdFileInfos.get(position);
		
		if(kFileInfo.isFolder()){
			
			holder.contactInfoHolder.setFirstText(kFileInfo.getFileName());
			// Upload date is a string of Unix time; Long.parseLong throws NumberFormatException
			// for a null or non-numeric value, and that escapes getView.
			holder.contactInfoHolder.setSecondText(DateUtil.fromUnixTime(Long.valueOf(Long.parseLong(kFileInfo.getUploadDate()))));
			holder.contactInfoHolder.setFileCreateTime(DateUtil.fromUnixTimeMin(Long.parseLong(kFileInfo.getUploadDate())));
			// Folders never show the selection box, even in check mode, and use the divider margin
			// for rows without a box.
			holder.contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
			
			holder.showLineDivider(true,false);
			
			holder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
			holder.contactInfoHolder.setAvator(getDirResource());
			holder.contactInfoHolder.setFileSizeVisibility(View.GONE);
			
		}else{
			
			holder.contactInfoHolder.setFirstText(kFileInfo.getFileName());
			
			if(isShowCheck){
				holder.contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
				holder.contactInfoHolder.setLeftChooseIcon(R.drawable.file_select_uncheck);
				holder.showLineDivider(true,true);
				
			}else{
				
				holder.contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
				holder.showLineDivider(true,false);
			}
			
			holder.contactInfoHolder.setRightArrowVisibility(ImageView.GONE);
			holder.contactInfoHolder.setAvator(ImageUitls.getFileIconRes(kFileInfo.getFileExt(),false));
			holder.contactInfoHolder.setFileSizeVisibility(View.VISIBLE);
			holder.contactInfoHolder.setFileSize(StringUtils.getFileSize(String.valueOf(kFileInfo.getFileLength())));
			holder.contactInfoHolder.setSecondText(DateUtil.fromUnixTime(Long.valueOf(Long.parseLong(kFileInfo.getUploadDate()))));
			holder.contactInfoHolder.setFileCreateTime(DateUtil.fromUnixTimeMin(Long.parseLong(kFileInfo.getUploadDate())));
			// Hiding the owner line when the name is blank keeps a recycled row from showing the
			// previous row's owner.
			if(!StringUtils.isStickBlank(kFileInfo.getOwnerName())){
				holder.contactInfoHolder.setFileOwner(kFileInfo.getOwnerName());
				holder.contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
			}else{
				holder.contactInfoHolder.setFileOwnerVisibility(View.GONE);
			}
			
			// Selection comes from checkList rather than the view because a recycled view may
			// carry another row's icon; both branches set the chosen tag so no old value remains.
			if(checkList.contains(String.valueOf(position))){
				holder.contactInfoHolder.setLeftChooseIcon(R.drawable.file_select_check);
				holder.contactInfoHolder.setLeftChoosenTag(true);
			}else{
				holder.contactInfoHolder.setLeftChoosenTag(false);
			}
			
		}
		
			// Set on every bind, folders included, replacing the recycled view's listener so the
			// captured position is this row's.
			holder.contactInfoHolder.setLeftChoosenClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Object tagObject = v.getTag();
					boolean flag = false;
					// A missing tag counts as unchecked, so the first click selects.
					if(tagObject!=null){
						flag = (Boolean)tagObject;
					}
					
					if(!flag){//当前未选中 添加到已选列表中
						checkList.add(String.valueOf(position));
					}else{//当前已选中 从已选列表中移除
						// remove(Object) drops the matching string, not an index: for position 2
						// it removes "2".
						checkList.remove(String.valueOf(position));
					}
					
					((ImageView)v).setImageResource(flag ? R.drawable.file_select_uncheck : R.drawable.file_select_check);
					// Storing the new state on the view makes the next click toggle back; a later
					// bind restores it from checkList.
					v.setTag(!flag);
				}
			});

		return convertView;

	}
	/**
	 * Every folder row uses this same drawable.
	 */
	private int getDirResource() {
              return R.drawable.doc_tip_file;
    }
	public boolean isShowCheck() {
		return isShowCheck;
	}

	/**
	 * 设置选择框是否显示
	 * @param isShowCheck
	 */
	public void setShowCheck(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
	}
	
	
	public class FileListViewHolder {
		
		public CommonListItem commonListItem;
		public ContactInfoHolder contactInfoHolder;
		public View mLineDivider;

		public FileListViewHolder(View convertView) {
			commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
			contactInfoHolder = commonListItem.getContactInfoHolder();
			mLineDivider = convertView.findViewById(R.id.line_divider);
		}
		
		/**
		 * 设置分割线的显示隐藏
		 * @param canShow 是否显示分割线
		 * @param isHaveCheck 是否有选择框，决定分割线左边距
		 */
		public void showLineDivider(boolean canShow,boolean isHaveCheck) {
					if(mLineDivider!=null){
						mLineDivider.setVisibility(canShow ? View.VISIBLE : View.GONE);
						if (canShow) {
							int dip12 = mLineDivider.getContext().getResources()
									.getDimensionPixelSize(R.dimen.list_divider_padding_left_96base);
							int dip49 = mLineDivider.getContext().getResources()
									.getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp);
							
							// The cast needs the divider's parent to be a LinearLayout; any other
							// parent throws ClassCastException.
							LinearLayout.LayoutParams divider_params = (LinearLayout.LayoutParams) mLineDivider
									.getLayoutParams();

							// With a selection box the left margin is
							// list_divider_padding_left_49dp, otherwise
							// list_divider_padding_left_96base, both in pixels.
							int marginleft = dip12;
							if(isHaveCheck){
								marginleft = dip49;
							}
							
							divider_params.setMargins(marginleft, 0, 0, 0);
							
							int divider_height = mLineDivider.getContext().getResources()
									.getDimensionPixelSize(com.melvenix.lib.R.dimen.common_bg_frame_line);
							
							// Height is set again on each call from the shared frame line
							// dimension.
							divider_params.height = divider_height;
							mLineDivider.setLayoutParams(divider_params);
						}
					}
		}
		
	}
}
