/*
 * Binds a list of OrgInfo entries to a ListView in two row styles. Entries whose isPerson() is
 * true use the contact layout, with avatar, name, job and status badges. All other entries use a
 * single-line layout with a name and a person count. getItemViewType picks the style, and getView
 * inflates or recycles the matching layout through ViewHolder. Person rows also carry a toggle
 * button that swaps the shared orgInfos list between a collapsed view (the first three entries of
 * orgInfosAll plus orgInfosChild) and the full view, then hands the list to
 * NavOrgPresenter.resetOrginfoList.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.presenter.NavOrgPresenter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.SingleHolder;

import java.util.ArrayList;
import java.util.List;

public class NavOrgAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, and the load-more click handler clears and refills this same
	 * list in place, so the caller's list object is the one being changed.
	 */
	private List<OrgInfo> orgInfos;
	private int NORMAL_TYPE = 0;
	private int SINGLE_TYPE = 1;
	private int mode = 1;
	private boolean isFromPersonSelect = false;
	private int listviewTopMarginVisiably = 0;
	/**
	 * Points at the tv_show_sondept_text view of the most recently bound person row; each
	 * person-row bind overwrites it, possibly with null.
	 */
	private TextView tv_show_sondept_text;
	private NavOrgPresenter presenter;
	private boolean isShowItem = true;
	private boolean isShowLoadMore = false;
	private String showLoadMoreType = "";
	/**
	 * Member count used by getView to place the load-more button; values 0 to 3 hide it on every
	 * row.
	 */
	private int membercount = 0;

	/**
	 * Full member list; collapsing takes its first three entries, so it must hold at least three
	 * by then.
	 */
	private List<OrgInfo> orgInfosAll = new ArrayList<OrgInfo>();
	/**
	 * Entries appended after the members in both the collapsed and the expanded list.
	 */
	private List<OrgInfo> orgInfosChild = new ArrayList<OrgInfo>();
	/**
	 * True while the list is collapsed; only then does row 3 show the load-more button.
	 */
	public boolean controlLoadMore = true;
	private OrgPeronsResponse orgResp;
	/**
	 * Picks the button label on every bind (true gives the expand text, false the collapse text);
	 * the click handler flips it together with controlLoadMore.
	 */
	private boolean conrtolLoadMoreText = true;
    /**
     * 是否为部门管理
     */
    private boolean isFromDeptManager = false;
    private boolean isShowDragIcon = false;

	public NavOrgAdapter(Context context, List<OrgInfo> orgInfos) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Starts with an empty response so getOrgResp does not return null before setOrgResp is
		// called.
		orgResp = new OrgPeronsResponse();
		this.orgInfos = orgInfos;
	}

    public void setShowDragIcon(boolean isShowDragIcon) {
        this.isShowDragIcon = isShowDragIcon;
    }

	public void setPresenter(NavOrgPresenter presenter){
		this.presenter=presenter;
	}

    public boolean isFromDeptManager() {
        return isFromDeptManager;
    }

    public void setIsFromDeptManager(boolean isFromDeptManager) {
        this.isFromDeptManager = isFromDeptManager;
    }

    public boolean isConrtolLoadMoreText() {
		return conrtolLoadMoreText;
	}

	public void setConrtolLoadMoreText(boolean conrtolLoadMoreText) {
		this.conrtolLoadMoreText = conrtolLoadMoreText;
	}

	public OrgPeronsResponse getOrgResp() {
		return orgResp;
	}

	public void setOrgResp(OrgPeronsResponse orgResp) {
		this.orgResp = orgResp;
	}

	public List<OrgInfo> getOrgInfosChild() {
		return orgInfosChild;
	}

	public void setOrgInfosChild(List<OrgInfo> orgInfosChild) {
		this.orgInfosChild = orgInfosChild;
	}

	public List<OrgInfo> getOrgInfosAll() {
		return orgInfosAll;
	}

	public void setOrgInfosAll(List<OrgInfo> orgInfosAll) {
		this.orgInfosAll = orgInfosAll;
	}


	public int getMembercount() {
		return membercount;
	}

	public void setMembercount(int membercount) {
		this.membercount = membercount;
	}

	public void setIsFromPersonSelect(boolean isFromPersonSelect) {
		this.isFromPersonSelect = isFromPersonSelect;
	}

	public void setListviewTopMarginVisiably(int listviewTopMarginVisiably) {
		this.listviewTopMarginVisiably = listviewTopMarginVisiably;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public TextView getTvshowSonDeptText() {
		return tv_show_sondept_text;
	}

	@Override
	public int getCount() {
		return orgInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return orgInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as IDs, so an ID does not follow an entry when the load-more button
		// rebuilds the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder tempViewHolder;
		int type = getItemViewType(position);
		// Inflation happens only for a null convertView; otherwise the tagged holder is reused,
		// which works because ListView recycles views only within one type from getItemViewType.
		if (convertView == null) {
			if (type == NORMAL_TYPE) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.v8_nav_org_normal_list_item, parent, false);
				tempViewHolder = new ViewHolder(convertView, type);
				convertView.setTag(tempViewHolder);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.v8_nav_org_single_list_item, parent, false);
				tempViewHolder = new ViewHolder(convertView, type);
				convertView.setTag(tempViewHolder);
			}
		} else {
			tempViewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder viewHolder = tempViewHolder;
		OrgInfo info = orgInfos.get(position);
		viewHolder.commonListItem.setVisibility(View.VISIBLE);
		if (type == NORMAL_TYPE) {
			// A person entry with this fixed ID is a placeholder row: its contact content and
			// divider are hidden and only the load-more divider block is shown.
			if (info.personId.equals("LOAD_MORE_MEMBER_ID_2016819")) {
				showDiverLineRes(viewHolder.diverLine, false, R.dimen.list_divider_padding_left_96base, R.dimen.dp0, com.melvenix.lib.R.dimen.common_bg_frame_line);
				viewHolder.commonListItem.setVisibility(View.GONE);
				viewHolder.item_loadmore_divider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.commonListItem.setVisibility(View.VISIBLE);
				viewHolder.item_loadmore_divider.setVisibility(View.GONE);
				// Every property is set on each bind, in both the cached and uncached branches,
				// because a recycled row may still show another person's name, badges or avatar.
				viewHolder.normalItemHolder.setLeftIconVisibility(View.VISIBLE);
				viewHolder.normalItemHolder.setFirstTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_font_fs2));
				viewHolder.normalItemHolder.setRightTextVisibility(View.GONE);
				// Details come from the local Cache by personId; a miss leaves an empty name, no
				// subtitle, no badges, and an avatar loaded from a null URL with an empty work
				// status.
				PersonDetail person = Cache.getPersonDetail(info.personId);
				String photoUrl = null;
				if (person != null) {
					viewHolder.normalItemHolder.setRightArrowVisibility(View.VISIBLE);
					ContactInfoHolder.showPersonStatus(viewHolder.normalItemHolder.badgeStatusView, person, (int) mContext.getResources().getDimension(R.dimen.app_main_item_head_height));
					viewHolder.normalItemHolder.setFirstText(person.name);
					photoUrl = ImageLoaderUtils.getPersonAvatar(person);
					// The admin tag shows only when manager equals 1.
					viewHolder.normalItemHolder.showAdminTips(person.manager == 1 ? true : false);
					viewHolder.normalItemHolder.showParttimeJobTips(info.isParttimeJob());
					// A null or empty job falls back to the navorg_list_undefing string, so a
					// known person's subtitle line is never left empty.
					if (TextUtils.isEmpty(info.job)) {
						viewHolder.normalItemHolder.setSecondTextVisibility(View.VISIBLE);
						viewHolder.normalItemHolder.setSecondText(mContext.getResources().getString(R.string.navorg_list_undefing));
					} else {
						viewHolder.normalItemHolder.setSecondTextVisibility(View.VISIBLE);
						viewHolder.normalItemHolder.setSecondText(info.job);
					}
					viewHolder.normalItemHolder.setAvator(photoUrl, person.workStatus);
				} else {
					viewHolder.normalItemHolder.setRightArrowVisibility(View.VISIBLE);
					ContactInfoHolder.showLogoutTips(viewHolder.normalItemHolder.badgeStatusView, false, (int) mContext.getResources().getDimension(R.dimen.app_main_item_head_height));
					viewHolder.normalItemHolder.setSecondTextVisibility(View.GONE);
					viewHolder.normalItemHolder.setFirstText("");
					viewHolder.normalItemHolder.showAdminTips(false);
					viewHolder.normalItemHolder.showParttimeJobTips(false);
					viewHolder.normalItemHolder.setAvator(photoUrl, "");
				}
				showDiverLineRes(viewHolder.diverLine, true, R.dimen.list_divider_padding_left_96base, R.dimen.dp0, com.melvenix.lib.R.dimen.common_bg_frame_line);
			}
			tv_show_sondept_text = viewHolder.tv_show_sondept_text;
			if (viewHolder.tv_show_sondept_text != null) {
				viewHolder.tv_show_sondept_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}

			if (null != viewHolder.loadMore) {
				// The label follows conrtolLoadMoreText rather than the row's old text, so a
				// recycled row shows the label for the current state.
				if (conrtolLoadMoreText) {
					viewHolder.loadMore.setText(R.string.contact_navorg_show_more);
				} else {
					viewHolder.loadMore.setText(R.string.contact_navorg_show_more_up);
				}
				// If membercount is 0 to 3, the button is hidden on every row. Otherwise row 3
				// shows it while the list is collapsed, and the row at position membercount shows
				// it in either state. For example, with membercount 10 and the list collapsed,
				// rows 3 and 10 show it. A negative count skips the first branch.
				if (membercount >= 0 && membercount < 4) {
					viewHolder.loadMore.setVisibility(View.GONE);
				} else if (position == 3 && controlLoadMore) {
					viewHolder.loadMore.setVisibility(View.VISIBLE);
				} else if (position == membercount) {
					viewHolder.loadMore.setVisibility(View.VISIBLE);
				} else {
					viewHolder.loadMore.setVisibility(View.GONE);
				}
				viewHolder.loadMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The action is chosen by comparing the current label with the two string
						// resources, so the label and the list state must stay in step.
						if (viewHolder.loadMore.getText().equals(mContext.getString(R.string.contact_navorg_show_more))) {
							// Expand: rebuilds the list as all members followed by the child
							// entries, switches both flags to the expanded state, passes the list
							// to the presenter and records the contact_view_more event.
							orgInfos.clear();
							orgInfos.addAll(getOrgInfosAll());
							orgInfos.addAll(getOrgInfosChild());
							viewHolder.loadMore.setText(mContext.getString(R.string.contact_navorg_show_more_up));
							controlLoadMore = false;
							conrtolLoadMoreText = false;
							// The presenter must have been set through setPresenter; if it is
							// null, this click throws NullPointerException.
							presenter.resetOrginfoList(orgInfos);
							TrackUtil.traceEvent("contact_view_more");
						} else if (viewHolder.loadMore.getText().equals(mContext.getString(R.string.contact_navorg_show_more_up))) {
							// Collapse: keeps only the first three members, then the children;
							// orgInfosAll.get throws IndexOutOfBoundsException if it holds fewer
							// than three.
							orgInfos.clear();
							for (int i = 0; i < 3; i++) {
								orgInfos.add(orgInfosAll.get(i));
							}
							orgInfos.addAll(getOrgInfosChild());
							controlLoadMore = true;
							conrtolLoadMoreText = true;
							presenter.resetOrginfoList(orgInfos);
						}
					}
				});
			}
		} else {
			// Non-person row: a name on the left, the entry's person count on the right, and a
			// divider using the title-bar margin.
			viewHolder.commonListItem.setVisibility(View.VISIBLE);
			viewHolder.item_loadmore_divider.setVisibility(View.GONE);
			viewHolder.singleItemHolder.setLeftTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_font_fs4));
			viewHolder.singleItemHolder.setLeftIconVisibility(View.GONE);
			viewHolder.singleItemHolder.setLeftText(info.name);
			viewHolder.singleItemHolder.setRightTextVisibility(View.VISIBLE);

			viewHolder.singleItemHolder.setRightText(info.getPersonCount());

			showDiverLineRes(viewHolder.diverLine, true, com.melvenix.lib.R.dimen.titlebar_btn_margin, R.dimen.dp0, com.melvenix.lib.R.dimen.common_bg_frame_line);
			// With drag icons on, non-person entries get the sort icon and person entries the
			// plain arrow; with them off, every row here gets the arrow.
			if (this.isShowDragIcon) {
				if (info.isPerson()) {
					viewHolder.singleItemHolder.setRightArrowBackgroud(R.drawable
							.common_tip_arrow_right);
				} else {
					viewHolder.singleItemHolder.setRightArrowBackgroud(R.drawable
							.icon_navorg_sort);
				}
			} else
				viewHolder.singleItemHolder.setRightArrowBackgroud(R.drawable
						.common_tip_arrow_right);
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row. Only the sub-holder matching the row type is
	 * filled and the other stays null, so getView must read the one that matches getItemViewType.
	 */
	private class ViewHolder {
		private CommonListItem commonListItem;
		private ContactInfoHolder normalItemHolder;
		private SingleHolder singleItemHolder;
		private View diverLine;
		private TextView loadMore;
		private LinearLayout item_loadmore_divider;
		private TextView tv_show_sondept_text;

		public ViewHolder(View convertView, int type) {
			commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
			if (type == NORMAL_TYPE) {
				normalItemHolder = commonListItem.getContactInfoHolder();
			} else {
				singleItemHolder = commonListItem.getSingleHolder();
			}
			// findViewById returns null for IDs missing from the inflated layout, which is why
			// getView null-checks loadMore and tv_show_sondept_text.
			diverLine = convertView.findViewById(R.id.common_item_withavatar_diverline);
			item_loadmore_divider = (LinearLayout) convertView.findViewById(R.id.item_loadmore_divider);
			tv_show_sondept_text = (TextView) convertView.findViewById(R.id.tv_show_sondept_text);
			loadMore = (TextView) convertView.findViewById(R.id.tv_dept_show_more);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, 0 and 1, so ListView keeps a separate
		// recycling pool for each layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		OrgInfo info = orgInfos.get(position);
		return info.isPerson() ? NORMAL_TYPE : SINGLE_TYPE;
	}

	/**
	 * Resolves the three dimension resource IDs to pixel sizes using the view's own resources,
	 * then delegates to showOrHideDiverLine.
	 */
	public void showDiverLineRes(View view, boolean bShow, int marginLeftDimen, int marginRightDimen, int lineHeightDimen) {
		Resources res = view.getContext().getResources();
		showOrHideDiverLine(view, bShow, res.getDimensionPixelSize(marginLeftDimen), res.getDimensionPixelSize(marginRightDimen), res.getDimensionPixelSize(lineHeightDimen));
	}

	/**
	 * 显示、隐藏分隔线，left、right分别为margin
	 */
	public void showOrHideDiverLine(View view, boolean ifShow, int left, int right, int height) {
		// A null view is ignored; hiding uses GONE and leaves the layout params untouched.
		if (view != null) {
			view.setVisibility(ifShow ? View.VISIBLE : View.GONE);
			if (ifShow) {
				// The cast requires the divider's parent to be a LinearLayout; top and bottom
				// margins are forced to 0 and the height becomes the line thickness.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				params.setMargins(left, 0, right, 0);
				params.height = height;
				view.setLayoutParams(params);
				view.setBackgroundColor(view.getContext().getResources().getColor(com.melvenix.lib.R.color.dividing_line));
			}
		}
	}

}
