/*
 * Shows a list of apps fetched from the server, either for a brand passed as a LightAppBrand extra
 * or for a developer app id extra, with an optional banner as the list header. onCreate reads the
 * extras, takes the title and mCategory from the brand if present and otherwise from the developer
 * id, builds the list, then starts the matching loadData overload or shows the empty view. Each
 * successful response goes through a concurrent TaskManager task: its run step sets reqStatus to 2
 * for apps that XTAppChooseDaoHelper finds, and its success step reloads the adapter. onResume
 * repeats that check over the adapter's current items, and mTaskId lets onDestroy cancel the
 * latest task.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCenterNetAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.AppGetAppListByBrandRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetUnderlineDomainRequest;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.QueryAppListByTagResponse;

import java.util.List;

/**
 * 应用中心 标签应用
 */
public class AppCenterNetActivity extends SwipeBackActivity {

	/** 传递的App */
	public final static String BUNDLE_EXTRA_APP = "bundle_extra_lightapp";
	/** 开发者ID */
	public final static String BUNDLE_EXTRA_DEVELOP_APPID = "bundle_extra_developer_appid";
	
	/**
	 * Intent extra key for whether the brand banner may be shown; it is read with a default of
	 * true, so the banner shows unless the caller passes false.
	 */
	public static final String BUNDLE_EXTRA_SHOW_BANNER="bundle_extra_banner";

	/**
	 * Id of the most recently started TaskManager task; each new task overwrites it, so onDestroy
	 * cancels only the latest one.
	 */
	private int mTaskId;

	/**
	 * When non-null, the brand takes precedence over developAppId for the title, the category and
	 * which request is sent.
	 */
	private LightAppBrand mLightAppBrand;
	private String developAppId;
	private boolean showBanner;

	/** 标签应用的标签 **/
	private String mCategory;

	private AppCenterNetAdapter mAdapter;
	private View noDataView;
	private ListView listView;
	private ImageView iv_app_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_app_center);
		initActionBar(this);
		
		mTitleBar.setVisibility(View.VISIBLE);
		
		initDatas(getIntent());
		mTitleBar.setVisibility(View.VISIBLE);
		
		// mCategory must be set before initLayout, which hands it to AppCenterDataHelper and the
		// item click handler; with neither extra present it stays null.
		if(mLightAppBrand!=null){
			mTitleBar.setTopTitle(mLightAppBrand.brandName);
			mCategory=mLightAppBrand.brandId;
		}else if(!TextUtils.isEmpty(developAppId)){
			mTitleBar.setTopTitle(R.string.ext_55);
			mCategory=developAppId;
		}

		initLayout();

		if(mLightAppBrand!=null){
			loadData(mLightAppBrand);
			// The banner loads only when the brand has a non-blank bannerPath and showBanner is
			// true; otherwise the header image keeps the visibility from its layout.
			if (!StringUtils.isStickBlank(mLightAppBrand.bannerPath) && showBanner) {
				iv_app_tips.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(this, mLightAppBrand.bannerPath, iv_app_tips, R.drawable.appstore_img_bannerplaceholder, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						iv_app_tips.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		}else if(!TextUtils.isEmpty(developAppId)){
			loadData(developAppId);
		}else{
			// Neither a brand nor a developer id: no request is sent and only the empty view is
			// shown.
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.ext_54);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("BUNDLE_SHOW_TYPE", 2);
				ActivityIntentTools.gotoActivityNotFinishWithBundle(AppCenterNetActivity.this, AppCenterActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		notifyAdaterData();
	}

	/**
	 * Recomputes reqStatus for every listed app, 2 when daoHelper finds its app id and 0
	 * otherwise, then refreshes the list in success. Called from each onResume; mAdapter is set by
	 * initLayout during onCreate, so the null check matters only if that has not run.
	 */
	private void notifyAdaterData() {
		if (mAdapter != null) {
			mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
				XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

				@Override
				public void success(Object data) {
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void run(Object data) throws AbsException {
					if (mAdapter.getDataList() != null && !mAdapter.getDataList().isEmpty()) {
						for (PortalModel pm : mAdapter.getDataList()) {
							if (daoHelper.query(pm.getAppId()) != null) {
								pm.reqStatus = (2);
							} else {
								pm.reqStatus = (0);
							}
						}
					}
				}

				@Override
				public void fail(Object data, AbsException exception) {

				}
			});
		}
	}

	private void initLayout() {
		noDataView = findViewById(R.id.app_center_nodata);

		listView = (ListView) findViewById(R.id.app_center_listview);
		

		// The header holds the banner image; it is added as not selectable, but ListView positions
		// still count it, hence the offset in the click handler.
		View headerView = LayoutInflater.from(this).inflate(R.layout.auto_pager_app_item, null);
		
		iv_app_tips = (ImageView) headerView.findViewById(R.id.iv_pager_item);
		// The banner height is derived from the screen through getAppBannerHeightByScreen.
		AndroidUtils.setLayoutParamOfView(iv_app_tips, 0, AndroidUtils.getAppBannerHeightByScreen(this));
		
		listView.addHeaderView(headerView, null, false);
		
		mAdapter = new AppCenterNetAdapter(this);
		mAdapter.setDataHelper(new AppCenterDataHelper(this, mCategory));
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Converts the list position to an adapter index; with one header, a click at
				// position 3 reads adapter item 2.
				PortalModel item = (PortalModel) mAdapter.getItem(position-listView.getHeaderViewsCount());
				if (null != item) {
					// Apps of type 5 open the public info screen by pid; all other types open the
					// app detail screen along with mCategory.
					if (item.getAppType() == 5) {//企业
						AppOperationsUtil.gotoPublicInfoActivity(AppCenterNetActivity.this, item.getPid());
					}else {
						ActivityIntentTools.gotoAppDetailActivity(AppCenterNetActivity.this, item,mCategory);
					}
				}
			}
		});
	}
	
	/**
	 * 标签应用
	 * @param app
	 */
	private void loadData(LightAppBrand app) {
		// Requests the apps of the brand by brandId; the reply is parsed into a
		// QueryAppListByTagResponse.
		AppGetAppListByBrandRequest request = new AppGetAppListByBrandRequest();
		request.brandId = app.brandId;
		NetInterface.doSimpleHttpRemoter(request, new QueryAppListByTagResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				// Replies that arrive after the activity is finishing are dropped so no views are
				// touched.
				if(ActivityUtils.isActivityFinishing(AppCenterNetActivity.this)){
					return;
				}
				if (r.isOk()) {
					final List<PortalModel> appList = ((QueryAppListByTagResponse) r).portalModels;
					// A non-blank developers field in the reply replaces the title set in
					// onCreate.
					if(!StringUtils.isStickBlank(((QueryAppListByTagResponse) r).developers)){
						mTitleBar.setTopTitle(((QueryAppListByTagResponse) r).developers);
					}
					mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
						XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

						@Override
						public void success(Object data) {
							// A null or empty list shows the empty view instead of reloading, so
							// the adapter keeps whatever it held.
							if (appList != null && !appList.isEmpty()) {
								mAdapter.reload(appList);
							} else {
								noDataView.setVisibility(View.VISIBLE);
							}
						}
						@Override
						public void run(Object data) throws AbsException {
							// Only matches are set to 2; unlike notifyAdaterData, other apps keep
							// the reqStatus they arrived with.
							if (appList != null && !appList.isEmpty()) {
								for (PortalModel pm : appList) {
									if (daoHelper.query(pm.getAppId()) != null) {
										pm.reqStatus = (2);
									}
								}
							}
						}
						@Override
						public void fail(Object data, AbsException exception) {
							noDataView.setVisibility(View.VISIBLE);
						}
					});
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 开发者的轻应用
	 * @param developId
	 */
	private void loadData(String developId) {
		// Same flow as the brand overload, but the request carries the developer id as appId.
		AppGetUnderlineDomainRequest request = new AppGetUnderlineDomainRequest();
		request.appId = developId;
		NetInterface.doSimpleHttpRemoter(request, new QueryAppListByTagResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if(ActivityUtils.isActivityFinishing(AppCenterNetActivity.this)){
					return;
				}
				if (r.isOk()) {
					final List<PortalModel> appList = ((QueryAppListByTagResponse) r).portalModels;
					if(!StringUtils.isStickBlank(((QueryAppListByTagResponse) r).developers)){
						mTitleBar.setTopTitle(((QueryAppListByTagResponse) r).developers);
					}
					mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
						XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

						@Override
						public void success(Object data) {
							if (appList != null && !appList.isEmpty()) {
								mAdapter.reload(appList);
							} else {
								noDataView.setVisibility(View.VISIBLE);
							}
						}
						@Override
						public void run(Object data) throws AbsException {
							if (appList != null && !appList.isEmpty()) {
								for (PortalModel pm : appList) {
									if (daoHelper.query(pm.getAppId()) != null) {
										pm.reqStatus = (2);
									}
								}
							}
						}
						@Override
						public void fail(Object data, AbsException exception) {
							noDataView.setVisibility(View.VISIBLE);
						}
					});
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * A null intent finishes the activity and leaves every field at its default (null ids,
	 * showBanner false), so onCreate ends with the empty view.
	 */
	private void initDatas(Intent in) {
		if (in == null) {
			finish();
			return;
		}
		mLightAppBrand = (LightAppBrand) in.getSerializableExtra(BUNDLE_EXTRA_APP);
		developAppId = in.getStringExtra(BUNDLE_EXTRA_DEVELOP_APPID);
		showBanner = in.getBooleanExtra(BUNDLE_EXTRA_SHOW_BANNER, true);
	}
	@Override
	protected void onDestroy() {
		// Cancels only the task whose id was stored last.
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
		super.onDestroy();
	}
}
