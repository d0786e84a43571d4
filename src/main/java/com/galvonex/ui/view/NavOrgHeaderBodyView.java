/*
 * Builds the header shown above the organization structure: the network logo, its name, the member
 * count and, for admins, a button into the structure editor. getInstance hands out one shared
 * instance, which keeps the context from the call that created it until destory clears it. Each
 * call to getNavOrgInfoHeaderView inflates a new view and replaces the holder.
 * notifyDataSetChanged then fetches the network info for the current user's eid and fills
 * whichever holder is current when the response arrives. It does nothing until a header view has
 * been built.
 */
package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidRequest;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;

/****
 * 网络名称的头部展示的类
 */
public class NavOrgHeaderBodyView {

	public Context mContext;
	private NavorgInfoHeaderViewHolder viewHolder;

	private NavOrgHeaderBodyView() {

	}

	private NavOrgHeaderBodyView(Context context) {
		this.mContext = context;
	}

	private static NavOrgHeaderBodyView instance = null;

	/**
	 * The context passed on later calls is ignored until destory resets the field. It must be an
	 * Activity, because it is cast to one for the request and for starting the editor.
	 */
	public static NavOrgHeaderBodyView getInstance(Context mContext) {
		if (instance == null) {
			instance = new NavOrgHeaderBodyView(mContext);
		}
		return instance;

	}

	public void destory() {
		// Clears only the static reference; the next getInstance builds a new instance with the
		// caller's context.
		instance = null;
	}

	public View getNavOrgInfoHeaderView() {
		return getContentView();
	}

	public void notifyDataSetChanged() {
		// 加载数据
		remoteGetNetWorkInfo();
	}

	/******************************************************
	 * 私有方法区域
	 *****************************************************/

	/**
	 * 获取组织结构的头部视图
	 */
	private View getContentView() {
		// Inflated with no parent, so the caller attaches it. The holder is overwritten, so later
		// fetch results reach only the newest view.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.navorg_header_body, null);
		viewHolder = new NavorgInfoHeaderViewHolder(contentView);
		// The management button is shown only when the user is an admin and integration mode is
		// off.
		if (Me.get().isAdmin() && !ActivityIntentTools.isIntergrationMode()) {
			viewHolder.btn_to_navog_management.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btn_to_navog_management.setVisibility(View.GONE);
		}

		viewHolder.btn_to_navog_management
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						// The structure activity is opened with this boolean extra set to true.
						intent.putExtra("intent_is_editModel", true);
						intent.setClass(mContext, OrganStructureActivity.class);
						((Activity) mContext).startActivity(intent);
					}
				});
		return contentView;
	}

	/***
	 * 通过接口远程获取当前网络的情况
	 */
	private void remoteGetNetWorkInfo() {
		// Without a holder there are no views to fill, so the request is not sent.
		if (viewHolder == null) {
			return;
		}

		FindNetworkInfoByEidRequest req = new FindNetworkInfoByEidRequest();
		// The request is keyed by the current user's open_eid.
		req.eid = Me.get().open_eid;

		FindNetworkInfoByEidResponse resp = new FindNetworkInfoByEidResponse();
		NetInterface.doHttpRemote((Activity) mContext, req, resp,
				new AsynCallback<Response>() {

					@Override
					public void callback(Response response) {
						if (response.isSuccess()) {
							FindNetworkInfoByEidResponse companyContactResp = (FindNetworkInfoByEidResponse) response;
							CompanyContact networkInfo = companyContactResp.companyContact;
							// A successful response with no company contact leaves the header
							// unchanged.
							if (networkInfo != null) {

								// 设置组织名称（网络名称）
								viewHolder.tv_department_name
										.setText(networkInfo.networkName);
								// 设置组织的图标(圆角的样式)
								ImageLoaderUtils.displayCircleRadixAvatar(
										mContext, networkInfo.networkPhotoUrl,
										viewHolder.iv_department_picture,
										R.drawable.common_img_company_logo);
								
								// The logo URL is also stored in team prefs as the current company
								// logo.
								TeamPrefs.setCurrentCompanyLogo(networkInfo.networkPhotoUrl);

								// 设置人数的数量
								if (StringUtils
										.isStickBlank(networkInfo.usercount)) {
									// 当为空的时候设置为不显示
									viewHolder.tv_department_count
											.setVisibility(View.INVISIBLE);
								} else {
									// 当人数总数不为空的时候
									try {
										// The count is shown only when usercount parses to 1 or
										// more. For example, "12" shows 12, while "0", a negative
										// number or "abc" hides it. INVISIBLE keeps the view's
										// space in the layout.
										Integer count = Integer
												.parseInt(networkInfo.usercount);
										if (count >= 1) {
											// 设置人数总和
											viewHolder.tv_department_count
													.setVisibility(View.VISIBLE);
											viewHolder.tv_department_count
													.setText(mContext
															.getString(
																	R.string.navorg_person_count,
																	count));
										} else {
											// 设置为不可见
											viewHolder.tv_department_count
													.setVisibility(View.INVISIBLE);
										}
									} catch (Exception e) {
										// 设置为不可见
										viewHolder.tv_department_count
												.setVisibility(View.INVISIBLE);
									}

								}

								// 设置显示组织结构人数的方式（当allowmembercount为false并且不是管理员的情况下不显示人数）
								if ((networkInfo.allowMemberCount
										|| Me.get().isAdmin())
										&& viewHolder.tv_department_count.getVisibility() == View.VISIBLE) {
									// This runs after the count handling: when member counts are
									// allowed or the user is an admin, the view stays visible only
									// if the count handling made it visible.
									viewHolder.tv_department_count
											.setVisibility(View.VISIBLE);
								} else {
									// For example, a non-admin whose network has allowMemberCount
									// false gets the count hidden even when it parsed to 5.
									viewHolder.tv_department_count
											.setVisibility(View.INVISIBLE);
								}
							}
						} else {
							// On failure, a non-blank error from the server replaces the default
							// load-failure message.
							String errMsg = mContext.getResources().getString(
									R.string.navorg_error_load_companyInfo);
							if (!StringUtils.isStickBlank(response.getError())) {
								errMsg = response.getError();
							}
							ToastUtils.showMessage(mContext, errMsg);
						}
					}
				});
	}

	/**
	 * Looks up the four header views once per inflated view, so the callback can reach them
	 * directly.
	 */
	class NavorgInfoHeaderViewHolder {
		/** 组织图片 ***/
		public ImageView iv_department_picture;
		/** 组织名称 **/
		public TextView tv_department_name;
		/** 组织人数 **/
		public TextView tv_department_count;
		/** 去管理组织 ***/
		public Button btn_to_navog_management;

		public NavorgInfoHeaderViewHolder(View view) {
			iv_department_picture = (ImageView) view
					.findViewById(R.id.iv_department_picture);
			tv_department_name = (TextView) view
					.findViewById(R.id.tv_department_name);
			tv_department_count = (TextView) view
					.findViewById(R.id.tv_department_count);
			btn_to_navog_management = (Button) view
					.findViewById(R.id.btn_to_navog_management);
		}
	}
}
