/*
 * Lists the user's teams from a cursor, turning each row into a CompanyContact through
 * MyCompanyDataHelper.fromCursor and showing its logo, name, badge, member count and managers.
 * Rows are grouped by unstatus: a row shows a section header when it is first or when its status
 * differs from the row before it. "APPLYED" rows are labelled as validating and all others as
 * joined. The row whose networkId equals the cached current network id gets a highlight colour and
 * a corner mark. Each row's more button opens a dialog, and the chosen action goes to the
 * OnMoreActionClickListener set on the adapter.
 */
package com.melvenix.android.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.LinkedHashMap;

import transformations.RoundedCornersTransformation;

public class MyCompanyAdapter extends CursorAdapter {
    /**
     * Loaded from UserPrefs on first use and never reset in this class, so the highlighted row
     * reflects the network at that moment.
     */
    private String currentNetworkId = null;
    /**
     * When true, the current-network row shows neither the corner mark nor the right button.
     */
    public boolean showRightBtn = false;


	private Context mContext;
	private LayoutInflater mInflater;
    private OnMoreActionClickListener mMoreActionClickListener;

	public void setMoreActionClickListener(OnMoreActionClickListener moreActionClickListener) {
		this.mMoreActionClickListener = moreActionClickListener;
	}
	
    private String getCurrentNetworkId() {
        if (currentNetworkId == null) {
            currentNetworkId = UserPrefs.getNetworkId();
        }

        return currentNetworkId;
    }


	public interface OnMoreActionClickListener {
		/**
		 * 设置为常用团队
		 */
		void setCommonTeam(CompanyContact companyContact);

		/**
		 * 解散团队
		 */
		void dissolveTeam(CompanyContact companyContact);

		/**
		 * 退出团队
		 * 
		 * @param isDissolve 当前用户是否为管理员
		 */
		void quitTeam(CompanyContact companyContact, boolean isDissolve);
	}

	public MyCompanyAdapter(Context context) {
		// The adapter starts with no cursor and with auto-requery off, so rows appear only after a
		// cursor is supplied through the CursorAdapter API.
		super(context, null, false);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

    public boolean isShowRightBtn() {
        return showRightBtn;
    }

    public void setShowRightBtn(boolean showRightBtn) {
        this.showRightBtn = showRightBtn;
    }

    @Override
    public Object getItem(int position) {
        // Moves the shared cursor as a side effect, so code that reads mCursor afterwards sees
        // this row; bindView calls this only after it has read its own row.
        mCursor.moveToPosition(position);
        return MyCompanyDataHelper.fromCursor(mCursor);
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.act_my_company_item, parent, false);
		CompanyContactViewHolder holder = new CompanyContactViewHolder(view);
		// The holder is bound here and again in bindView, which runs right after newView and sets
		// all the visible fields.
		holder.bindViewHolder(cursor.getPosition(),
                MyCompanyDataHelper.fromCursor(cursor),
                mMoreActionClickListener);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CompanyContactViewHolder holder = (CompanyContactViewHolder) view.getTag();

        // CursorAdapter hands its own cursor to bindView already moved to the row, so reading
        // mCursor here gives the same row as the parameter.
        final CompanyContact companyContact = MyCompanyDataHelper.fromCursor(mCursor);
		ImageLoaderUtils.displayCircleRadixAvatar(this.mContext,
                companyContact.networkPhotoUrl, holder.ivLogo,
                R.drawable.common_img_company_logo);

        holder.bindViewHolder(mCursor.getPosition(), companyContact,
		mMoreActionClickListener);


		holder.tvResult.setText(companyContact.networkName);
		// VIP takes precedence over verified: a contact with vipType 2 and verified 1 shows the
		// VIP mark.
		if (companyContact.vipType > 0) {
			holder.iv_mycompany_authentication.setVisibility(View.VISIBLE);
			holder.iv_mycompany_authentication.setBackgroundResource(R.drawable.vip_tip_mark);
		} else if(companyContact.verified == 1){
			holder.iv_mycompany_authentication.setVisibility(View.VISIBLE);
			holder.iv_mycompany_authentication.setBackgroundResource(R.drawable.authentication_tip_mark);
		}else {
			holder.iv_mycompany_authentication.setVisibility(View.GONE);
		}

		if (companyContact.defNetwork == 1) {
			holder.im_common_company_hint.setVisibility(View.VISIBLE);
		} else {
			holder.im_common_company_hint.setVisibility(View.GONE);
		}

		// 设置人数

		String memberCount = companyContact.usercount;
		holder.mMemberCount.setText(memberCount);
		// A blank count hides both the number and its icon.
		if (StringUtils.isStickBlank(memberCount)) {
			holder.iv_member_icon.setVisibility(View.GONE);
			holder.mMemberCount.setVisibility(View.GONE);
		} else {
			holder.iv_member_icon.setVisibility(View.VISIBLE);
			holder.mMemberCount.setVisibility(View.VISIBLE);
		}
		// 设置管理员  
		StringBuilder managers = new StringBuilder();
		managers.append(mContext.getResources().getString(R.string.switch_company_manager));
		if(null != companyContact.managers) {
			// Each manager name is appended followed by the separator "、".
			for(int i=0;i<companyContact.managers.size();i++) {
				managers.append(companyContact.managers.get(i).name + "、");
			}
			// With managers A and B, this trims the trailing separator so the text is the prefix
			// followed by "A、B".
			if(managers.lastIndexOf("、") != -1) {
				managers.setLength(managers.length()-1);
			}
		}
		holder.mManagers.setText(managers.toString());

        if ("APPLYED".equals(companyContact.unstatus)) {
            holder.tvResult.setTextColor(holder.tvResult.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
            holder.rightIcon.setVisibility(View.GONE);
        } else {
            // Only joined rows are compared with the current network; applying rows were handled
            // above.
            String currentNetworkId = getCurrentNetworkId();

            if (companyContact.networkId != null &&
                    companyContact.networkId.equals(currentNetworkId)) {

                holder.tvResult.setTextColor(holder.tvResult.getResources().getColor(
                        com.melvenix.lib.R.color.guide_fc5));
                if(showRightBtn){
                    holder.iv_show_rightBtn.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.GONE);
                }else {
                    holder.iv_show_rightBtn.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    // The corner mark is loaded as a bitmap, centre-cropped, with only its
                    // top-left corner rounded by COMMON_RADIX.
                    ImageLoaderUtils.with(mContext).load(R.drawable.corner_mark_switch_company).asBitmap()
                            .diskCacheStrategy(Strategy.SOURCE).transform(new CenterCrop(mContext),
                                    new RoundedCornersTransformation(context,
                                            ImageLoaderUtils.COMMON_RADIX, 0,
                                            RoundedCornersTransformation.CornerType.TOP_LEFT))
                            .into(holder.rightIcon);
                }
            } else {
                holder.tvResult.setTextColor(holder.tvResult.getResources().getColor(
                        com.melvenix.lib.R.color.primary_fc1));
                holder.rightIcon.setVisibility(View.GONE);
                holder.iv_show_rightBtn.setVisibility(View.GONE);
            }
        }

		// 根据前一个团队来判断是否显示头部Header项
        int position = cursor.getPosition();
        // The first row always shows a header, since there is no row before it.
        if (position == 0) {
            if ("APPLYED".equals(companyContact.unstatus)) {
                checkTipsView(holder, false, R.string.my_company_tips_validating);
            } else {
                checkTipsView(holder, false, R.string.my_company_tips_joined);
            }
        } else {

            // Reads the previous row to decide on the header; a previous row whose status is null
            // or different makes this row show one.
            CompanyContact preItem = (CompanyContact)getItem(position - 1);
            if (preItem != null && preItem.unstatus != null &&
                    preItem.unstatus.equals(companyContact.unstatus)) {
                // 当前和上一个相同状态,隐藏头部
                if ("APPLYED".equals(companyContact.unstatus)) {
                    // Passing true hides a header that an earlier bind of this recycled view may
                    // have added.
                    checkTipsView(holder, true, R.string.my_company_tips_validating);
                } else {
                    checkTipsView(holder, true, R.string.my_company_tips_joined);
                }
            } else {
                if ("APPLYED".equals(companyContact.unstatus)) {
                    checkTipsView(holder, false, R.string.my_company_tips_validating);
                } else {
                    checkTipsView(holder, false, R.string.my_company_tips_joined);
                }
            }
        }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its id is the row layout's id; any other view is
		// replaced by a freshly inflated row.
		if (convertView != null && convertView.getId() != R.id.my_company_item) {
			convertView = super.getView(position, null, parent);
		} else {
			convertView = super.getView(position, convertView, parent);
		}
		return convertView;
	}

	//初始团队页面Header显示与隐藏
	private void checkTipsView(CompanyContactViewHolder holder, boolean isAdd, int strId){
		// The header is kept as the first child of llItem: false shows it, and true hides it.
		if(!isAdd){
			View topView = holder.llItem.getChildAt(0);
			// An existing header is reused so that rebinding a recycled row never adds a second
			// one.
			if(topView.getId() == R.id.my_company_item_header){
				((TextView)topView.findViewById(R.id.my_company_item_header_tips)).setText(strId);
				topView.setVisibility(View.VISIBLE);
			}else{
				View tipsView = mInflater.inflate(R.layout.act_my_company_item_header, null);
				((TextView)tipsView.findViewById(R.id.my_company_item_header_tips)).setText(strId);
				// Inserting at index 0 puts the header above the row content, where the checks
				// above look for it.
				holder.llItem.addView(tipsView, 0);			
				// The empty listener makes the header clickable, so taps on it stop there instead
				// of reaching the row.
				tipsView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
		}else{
			// Only a header added earlier can be hidden; a row that never had one is left as it
			// is.
			View topView = holder.llItem.getChildAt(0);
			if(topView.getId() == R.id.my_company_item_header){
				topView.setVisibility(View.GONE);
			}	
		}
	}
	
	/**
	 * Caches the row's child views along with the contact, position and listener from the latest
	 * bind, which the more-button dialog reads when it is clicked.
	 */
	private class CompanyContactViewHolder {
		private OnMoreActionClickListener mMoreActionListener; // 更多选择回调监听器
		private CompanyContact mCompanyContact;
		private int mPosition;
		ImageView ivLogo, rightIcon, iv_mycompany_authentication;
		TextView im_common_company_hint;
		TextView tvResult;
		LinearLayout llItem;
		TextView mMemberCount, mManagers;
		ImageView mMoreAction,iv_member_icon,iv_show_rightBtn;

		public CompanyContactViewHolder(View view) {
			ivLogo = (ImageView) view
					.findViewById(R.id.my_company_item_iv_logo);
			tvResult = (TextView) view
					.findViewById(R.id.my_company_item_tv_result);
			rightIcon = (ImageView) view
					.findViewById(R.id.my_company_item_iv_right);
			im_common_company_hint = (TextView) view
					.findViewById(R.id.im_common_company_hint);
			llItem = (LinearLayout) view
					.findViewById(R.id.my_company_item);
			
			iv_mycompany_authentication = (ImageView) view.findViewById(R.id.iv_mycompany_authentication);
			iv_show_rightBtn = (ImageView) view.findViewById(R.id.iv_show_rightBtn);
			mMemberCount = (TextView) view.findViewById(R.id.tv_member_count);
			mManagers = (TextView) view.findViewById(R.id.tv_managers);
			mMoreAction = (ImageView) view.findViewById(R.id.iv_more_action);
			iv_member_icon = (ImageView) view.findViewById(R.id.iv_member_icon);

			init();
		}

		private void init() {
			mMoreAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					String[] menu = null;
					// The creator is offered dismiss as the second choice and everyone else quit;
					// the first choice is always "set common" and the third is cancel.
					if (isCreateor(mCompanyContact)) {
						menu = new String[] { mMoreAction.getResources()
								.getString(R.string.my_company_pop_item_common),
								mMoreAction.getResources()
										.getString(R.string.my_company_pop_item_dismiss),
								mMoreAction.getResources()
										.getString(R.string.cancel) };
					} else {
						menu = new String[] { mMoreAction.getResources()
								.getString(R.string.my_company_pop_item_common),
								mMoreAction.getResources()
										.getString(R.string.my_company_pop_item_quit),
								mMoreAction.getResources()
										.getString(R.string.cancel) };
					}
					builder.setTitle(null)
							.setItems(menu, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										// 设置常用团队

										if (mMoreActionClickListener != null) {
                                            // This branch uses the adapter's listener field
                                            // directly; the branch below uses the copy stored by
                                            // bindViewHolder.
                                            mMoreActionClickListener.setCommonTeam(mCompanyContact);
											TrackUtil.traceEvent("common_team_click");
                                        }
                                        break;
                                    case 1:
                                        // 解散或者退出团队
                                        if (null != mMoreActionListener) {
                                            // The creator dissolves the team; a manager quits with
                                            // true and any other member with false.
                                            if (isCreateor(mCompanyContact)) {
                                                mMoreActionListener.dissolveTeam(mCompanyContact);
                                            }
                                            else if (isManager(mCompanyContact))
                                                mMoreActionListener.quitTeam(mCompanyContact, true);
                                            else
                                                mMoreActionListener.quitTeam(mCompanyContact, false);
                                        }
                                        break;
                                    // Cancel, index 2, closes the dialog without doing anything.
                                    default:
                                        break;
                                }
                            }
                        });
					builder.create().show();
				}
			});
		}

		public void bindViewHolder(final int position, final CompanyContact companyContact,
                                   final OnMoreActionClickListener actionClickListener) {
			this.mPosition = position;
			this.mCompanyContact = companyContact;
			this.mMoreActionListener = actionClickListener;// 监听器

			LinkedHashMap<Integer, Integer> itemMap = new LinkedHashMap<Integer, Integer>();



			if (isCreateor(mCompanyContact)) {
				itemMap.put(R.string.my_company_pop_item_dismiss, null);
			} else {
				itemMap.put(R.string.my_company_pop_item_quit, null);
			}


            // Teams that are still being applied to get no more button.
            if ("APPLYED".equals(mCompanyContact.unstatus)) {
                mMoreAction.setVisibility(View.GONE);
            } else {
                mMoreAction.setVisibility(View.VISIBLE);
            }
		}

		private boolean isManager(CompanyContact companyContact) {
			boolean ret = false;

			// Compares user ids ignoring case against the signed-in user; a null or empty manager
			// list gives false.
			if (companyContact != null && companyContact.managers != null && companyContact.managers.size() != 0) {
				for (CompanyContactUser companyContactUser : companyContact.managers) {
					if (companyContactUser.userId.equalsIgnoreCase(Me
							.get().getUserId())) {
						ret = true;
						break;
					}
				}
			}

			return ret;
		}

		/**
		 * 是否是创建者
		 */
		private boolean isCreateor(CompanyContact companyContact) {
            // A null contact or blank creatorId means not the creator; otherwise the ids must
            // match exactly, with case.
            return !(companyContact == null ||
                    StringUtils.isStickBlank(companyContact.creatorId)) &&
                    companyContact.creatorId.equals(Me.get().getUserId());

		}

	}
}
