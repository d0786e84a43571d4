/*
 * Lets the user pick a nearby address from a paged list and returns the choice to the calling
 * screen through the activity result. The list starts either from a location passed in by the
 * caller or from a fresh location fix. onCreate sets up the views, then loads the map image and
 * first page of nearby places, or first requests a fix whose handler does that loading. In the
 * sign flow, the bottom button first re-locates and asks a server to correct the position, which
 * may submit a sign and return it; a second press returns a capture request instead. Nearby places
 * arrive through GetNearAddRessManager callbacks that replace mPoiItemList and drive the loading
 * footer, while searchLocation is the point each later page is fetched around and index is the
 * selected row.
 */
package com.melvenix.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.LocationUtil;
import com.galvonex.checkin.YZJLocationListener;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.location.GetNearAddRessManager;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectLocationActivity extends SwipeBackActivity {
	/**
	 * Extra keys and values shared with the caller: fromwhere picks the sign flow or another flow,
	 * and the result carries the location, the sign and the capture flag under the other keys.
	 */
	public static final String SELECTLOCATION_FROMWHERE = "fromwhere";
	public static final String SELECTLOCATION_FROMSIGN = "fromsign";
	public static final String SELECTLOCATION_FROMQING = "fromqing";
	public static final String SELECTLOCATION_SIGN_KEY = "sign";
	public static final String SELECTLOCATION_LOCATION_KEY = "location";
	public static final String SELECTLOCATION_SIGN_LOCATION = "sign_location";
	public static final String SELECTLOCATION_CAPTURE_KEY = "capyure";
	public static final String SELECTLOCATION_FROMCHAT = "fromchat";
	private GetNearAddRessManager getNearAddRessManager;
	private LinearLayout loadingLayout, loading_detail_map;
	private ListView wg_listview;
	private RelativeLayout layout_selection_check;
	private SelectLocationAddressAdapter aAdapter;
	private TextView tv_selection_check, tv_search;
	private ImageView mMapImageView;
	private LoadingFooter mLoadingFooter;

	private ProgressDialog mProgressDialog;

	/**
	 * Last fix received in the sign flow; it is the corrected target sent for correction and the
	 * point the map and list fall back to when correction or signing does not succeed.
	 */
	private KDLocation gdLocation;

	/**
	 * 当前位置使用
	 */
	private KDLocation bdLocation;

	/**
	 * Wi-Fi name and hardware address read in correctPositionregision and passed on to regision;
	 * both are empty when Wi-Fi is off or no connection info exists.
	 */
	private String ssid = "", bssid = "";
	/**
	 * Selected row in mPoiItemList; it is kept across list reloads, so the confirm button checks
	 * it against the current list size before using it.
	 */
	private int index = 0;
	private String fromWhere;
	/**
	 * Paging state: pageIndex starts at 1 and is reset to 1 by reFreshMap, pageSize goes to the
	 * manager, and pageSub sets how early the next page is requested while scrolling.
	 */
	private int pageIndex = 1, pageSize = 10, pageSub = 3;
	/**
	 * Total result count from the last successful fetch; paging stops once the adapter holds that
	 * many rows.
	 */
	private int poiCount = 0;
	/**
	 * 页面开始的时候加载的是当前的位置，buttonMode＝1，点击以后更新buttonMode=2，
	 * 显示按钮为选取位置，点击后即抓拍
	 */
	private int buttonMode = 1;// 1重新定位 2抓拍
	// 默认的可以使用的分辨只为 480*800
	private int screenSize = 480 * 800;
	/**
	 * Screen width and height from AndroidUtils.Screen; the width also sizes the map image.
	 */
	private int[] display;
	private boolean isLowResolution = false;
	public static final int SEARCHLOCATIONREQ = 1;

	/**
	 * 查找某点附近的参照物
	 */
	private KDLocation searchLocation;// 当前选中的位置

	private List<KDLocation> mPoiItemList = new ArrayList<KDLocation>();

	/**
	 * Id of the most recent correction or sign request, -1 until one is sent, so onDestroy can
	 * cancel it; a sign request overwrites the correction id.
	 */
	private int sign_network_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initDatas has to run before the view setup, because initViewsValue reads
		// isLowResolution, fromWhere and the incoming location. The adapter has to exist before
		// initSearch passes data to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_location);
		initActionBar(this);
		initDatas();
		initFindViews();
		initViewsValue();
		initViewsEvent();
		aAdapter = new SelectLocationAddressAdapter(this);
		aAdapter.setCurrent(index);
		wg_listview.setAdapter(aAdapter);
		// A passed-in location with non-zero coordinates is used directly; otherwise a fix is
		// requested, and fromWhere decides whether the sign flow or the other flow handles it.
		if (hasAddress()) {
			initMap(bdLocation);
			initSearch(bdLocation);
		} else {

			if (SELECTLOCATION_FROMSIGN.equals(fromWhere)) {
				requestLocationForCheckin();
			} else {
				requestLocationForQing();
			}
		}

	}

	private boolean hasAddress() {
		// A coordinate of exactly 0 on either axis counts as no address, so a point on the equator
		// or the prime meridian is treated as missing.
		return bdLocation != null && bdLocation.getLatitude() != 0
				&& bdLocation.getLongitude() != 0;
	}

	public void initFindViews() {
		mMapImageView = (ImageView) findViewById(R.id.mapview_iv);
		wg_listview = (ListView) findViewById(R.id.list_address);
		loadingLayout = (LinearLayout) this.findViewById(R.id.loadingLayout);

		loading_detail_map = (LinearLayout) this
				.findViewById(R.id.loading_detail_map);

		tv_selection_check = (TextView) this
				.findViewById(R.id.tv_selection_check);

		layout_selection_check = (RelativeLayout) this
				.findViewById(R.id.layout_selection_check);
		tv_search = (TextView) this.findViewById(R.id.txtSearchedit);
	}

	public void initViewsValue() {
		loadingLayout.setVisibility(View.VISIBLE);
		tv_search.setHint(R.string.ext_158);
		mLoadingFooter = new LoadingFooter(this);
		mLoadingFooter.setTheTextColor(this.getResources().getColor(
				com.melvenix.lib.R.color.secondary_fc2));
		// The footer cannot be selected, and it counts toward totalItemCount, which the scroll
		// check allows for.
		wg_listview.addFooterView(mLoadingFooter.getView(), null, false);
		// With an address the map image shows, and without one a placeholder shows until results
		// arrive; on low-resolution screens both stay hidden.
		if (!isLowResolution) {
			if (!hasAddress()) {
				mMapImageView.setVisibility(View.GONE);
				loading_detail_map.setVisibility(View.VISIBLE);
			} else {
				mMapImageView.setVisibility(View.VISIBLE);
				loading_detail_map.setVisibility(View.GONE);
			}
		} else {
			mMapImageView.setVisibility(View.GONE);
			loading_detail_map.setVisibility(View.GONE);
		}

		// The correct-position button is only shown in the sign flow.
		if (!SELECTLOCATION_FROMSIGN.equals(fromWhere)) {
			layout_selection_check.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setSystemStatusBg(this);
		mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, false);
		mTitleBar.setLeftBtnText(getString(R.string.cancel));
		mTitleBar.setRightBtnText(getString(R.string.confirm));
		mTitleBar.setTopTitle(R.string.ext_156);

		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
			}
		});

		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm returns the row at index, and does nothing while the list is empty or
				// shorter than index, for example after a reload returned fewer rows.
				if (mPoiItemList == null
						|| mPoiItemList.size() <= index)
					return;

                send(null,false,mPoiItemList.get(index));

			}
		});
	}

	public void initViewsEvent() {
		wg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// A click on the footer reports a position equal to the list size, so it is
				// ignored here.
				if (position < mPoiItemList.size()) {
					index = position;
					aAdapter.setCurrent(position);
					aAdapter.notifyDataSetChanged();
				}
			}
		});

		tv_selection_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until the round trip ends through success, failure or
				// cancelling the progress dialog.
				tv_selection_check.setEnabled(false);
				// The first press switches to mode 2 and starts locating again. Any later press
				// returns a capture request to the caller.
				if (buttonMode == 1) {
					buttonMode = 2;
					tv_selection_check.setText(R.string.ext_157);
					stopMyLocation();
					startMyLocation();
					TrackUtil.traceEvent("signcorrectposition");
				} else if (buttonMode == 2) {
					gotoCaptureSign();
					TrackUtil.traceEvent("signselectpic");
				}
			}
		});

		wg_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// No page is requested while offline, while a page is already loading, or after
				// the footer has reached its end state.
				if (!RuntimeConfig.isNetworkAvailable()
						|| mLoadingFooter.getState() == LoadingFooter.State.Loading
						|| mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
					return;
				}
				// 算出当前可见长度
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						- (pageSize - pageSub) && totalItemCount != 0
						&& totalItemCount != wg_listview.getHeaderViewsCount()
						+ wg_listview.getFooterViewsCount() &&aAdapter.getCount()<poiCount) {
					loadNextPage();
				}
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen receives the current search center; its answer is handled in
				// onActivityResult.
				Bundle bundle = new Bundle();
				bundle.putSerializable("search_location_key", searchLocation);
				ActivityIntentTools.gotoActivityForResultWithBundle(SelectLocationActivity.this,
						SearchLocationActivity.class, bundle,
						SEARCHLOCATIONREQ);
				TrackUtil.traceEvent("selectionsearch");
			}
		});
	}

	private void loadNextPage() {
		// Setting the footer to Loading first stops onScroll from asking for the same page again
		// before the answer arrives.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		pageIndex++;
		getNearAddresses(searchLocation,false);
	}

	private void initMap(KDLocation location) {
		// The map image is as wide as the screen and 177 dp high, converted to pixels.
		int height = Utils.dip2px(this, 177);
		String url = LocationUtil.getLocationImageUrlByLocation(location, display[0], height);
		if (url != null) {
			ImageLoaderUtils.displayImage(this,url,mMapImageView,0);
		}
	}

	private void initDatas() {

		Intent i = getIntent();
		bdLocation = (KDLocation) i
				.getSerializableExtra(SELECTLOCATION_SIGN_LOCATION);
		// The search center starts at the passed-in location and is replaced by each later fix.
		searchLocation = bdLocation;
		// isLowResolution fills display itself when it is still null, so the next line only reads
		// the screen size again.
		isLowResolution = isLowResolution();
		display = AndroidUtils.Screen.getDisplay();
		fromWhere = i.getStringExtra("fromwhere");

		getNearAddRessManager = new GetNearAddRessManager(this, new GetNearAddRessManager.GetNearCallBack() {
			@Override
			public void onRemoteSuccessCallBack(int poiCount, List<KDLocation> poiList, int type) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				// The callbacks return early once the activity is finishing, so no view is touched
				// after the screen closes.
				SelectLocationActivity.this.poiCount = poiCount;
				loadingLayout.setVisibility(View.GONE);
				loading_detail_map.setVisibility(View.GONE);
				if (!isLowResolution) {
					mMapImageView.setVisibility(View.VISIBLE);
				}

				// The manager's list replaces the field, so the adapter, the confirm button and
				// the click handler all read this list.
				mPoiItemList = poiList;
				// For type 0 the footer goes idle unless the list already holds poiCount rows or
				// more. With poiCount 25, 20 rows keep paging on and 30 rows end it. For type 1
				// any non-empty list ends paging.
				if (type == 0) {
					mLoadingFooter.setState(LoadingFooter.State.Idle);
					if (mPoiItemList != null
							&& mPoiItemList.size() >= poiCount) {
						mLoadingFooter
								.setTheText(getString(R.string.ext_155));
						mLoadingFooter.setState(LoadingFooter.State.TheEnd);
					}
				} else if (type == 1) {
					if (mPoiItemList != null
							&& !mPoiItemList.isEmpty()) {
						mLoadingFooter
								.setTheText(getString(R.string.ext_155));
						mLoadingFooter.setState(LoadingFooter.State.TheEnd);
					}
				}
				aAdapter.setDataSet(mPoiItemList);
				aAdapter.setCurrent(index);
			}

			@Override
			public void onRemoteFailCallBack(int errorCode, String message, int type) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				loadingLayout.setVisibility(View.GONE);
				// On failure paging always ends. Type 1 also clears the footer text and shows a
				// toast.
				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
				if (type == 0) {
					mLoadingFooter
							.setTheText(getString(R.string.ext_155));
				} else if (type == 1) {
					mLoadingFooter
							.setTheText("");
					ToastUtils.showMessage(SelectLocationActivity.this.getApplicationContext(),
							getString(R.string.get_near_build_fail), 1);
				}
			}

			@Override
			public void onLocationFailCallBack(int errorCode, String message, int type) {

			}
		});

	}

	private void initSearch(KDLocation location) {
		// The first page is always requested with clearData true, and the list is emptied and the
		// loading view shown first. pageIndex is not reset here, so reFreshMap resets it before
		// calling this.
		if (mPoiItemList == null) {
			mPoiItemList = new ArrayList<KDLocation>();
		} else {
			mPoiItemList.clear();
		}

		aAdapter.setDataSet(mPoiItemList);
		aAdapter.setCurrent(index);

		loadingLayout.setVisibility(View.VISIBLE);
		mLoadingFooter.setTheText("");

		getNearAddresses(location,true);
		
	}

	/**
	 * 开始定位
	 */
	public void startMyLocation() {
		// When offline a toast is shown and the method returns before any dialog or location
		// request.
		if (!com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.isNetworkAvailable()) {
			ToastUtils.showMessage(this, getString(R.string.ext_159));
			return;
		}

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.ext_160));
		// The dialog closes on back but not on an outside touch. Cancelling it stops locating and
		// re-enables the button.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				SelectLocationActivity.this.stopMyLocation();
				tv_selection_check.setEnabled(true);
			}
		});

		if (SELECTLOCATION_FROMSIGN.equals(fromWhere)) {
			requestLocationForCheckin();
		} else {
			requestLocationForQing();
		}
	}

	private void requestLocationForCheckin() {
		LocationManager.getInstance(this).requestLocation(new YZJLocationListener() {
			@Override
			public void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation location) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				} else {
					stopMyLocation();
				}
				// The fix becomes both the corrected target and the search center, then goes to
				// the server for correction. The dialog stays open until that request finishes.
				gdLocation = location;
				searchLocation = gdLocation;
				correctPositionregision();
				TrackUtil.traceEvent("signcorrectpositionlocationok");
			}

			@Override
			public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String errorMsg) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				// A location error ends the round trip: the dialog closes, the button is enabled
				// again and a toast is shown.
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				stopMyLocation();
				tv_selection_check.setEnabled(true);
				ToastUtils.showMessage(SelectLocationActivity.this, getString(R.string.ext_159));
				TrackUtil.traceEvent("signcorrectpositionlocationfail");
			}
		});
	}

	private void requestLocationForQing() {
		// Outside the sign flow a single fix is used directly to reload the map and list, with no
		// correction. Errors only call stopMyLocation.
		LocationManager.getInstance(this).requestLocationOnce(new YZJLocationListener() {

			@Override
			protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation location) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				} else {
					stopMyLocation();
				}

				searchLocation = location;
				reFreshMap(location);
			}

			@Override
			public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String errorMsg) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				stopMyLocation();
			}
		});
	}

	/**
	 * 停止定位
	 */
	public void stopMyLocation() {
	}

	public void send(Sign sign, boolean capyure, KDLocation kdLocatin) {
		// Any of sign and location may be null. For example, a capture request sends both as null
		// with the flag true, and the confirm button sends only a location.
		Intent intent = new Intent();
		intent.putExtra(SELECTLOCATION_LOCATION_KEY, kdLocatin);
		intent.putExtra(SELECTLOCATION_SIGN_KEY, sign);
		intent.putExtra(SELECTLOCATION_CAPTURE_KEY, capyure);
		setResult(RESULT_OK, intent);
		finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
	}

	private void getNearAddresses(KDLocation location,boolean clearData) {
		// Fetches the page at the current pageIndex, pageSize rows long, around the given point.
		getNearAddRessManager.getNearAddresses(location, "", pageIndex, pageSize, clearData);
	}

	/**
	 * 校正定位
	 */
	private void correctPositionregision() {
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		boolean isWifiConnect = false;
		boolean wifiEnabled = wifiMgr.isWifiEnabled(); // 判断 WiFi 是否开启

		WifiInfo info = wifiMgr.getConnectionInfo();

		// Wi-Fi counts as connected whenever it is enabled. ssid and bssid are read only then, and
		// only when connection info exists; blank values become empty strings.
		if (wifiEnabled) {
			isWifiConnect = true;
		} else {
			isWifiConnect = false;
		}
		if (isWifiConnect && info != null) {
			ssid = StringUtils.emptyIfBlank(StringUtils.dossId(info
					.getSSID()));
			bssid = StringUtils.emptyIfBlank(info.getBSSID());
		} else {
			ssid = "";
			bssid = "";
		}

		// The origin is the passed-in location when there is one; otherwise it is the fix itself,
		// so the original and corrected points are the same.
		KDLocation origin = bdLocation != null ? bdLocation : gdLocation;
		HttpClientKDBasePostPacket packet = CommonBusinessPacket.correctPosition(origin.getLongitude(),
				origin.getLatitude(), origin.getFeatureName(), gdLocation.getLongitude(), gdLocation.getLatitude(),
				gdLocation.getAddress(), bssid);
		sign_network_id = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
			@Override
			public void onSuccess(int id, HttpClientKDCommonPostPacket response) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				JSONObject json = response.mJsonObject;
				// A response without success true, or without data.correct true, ends the round
				// trip and reloads the map and list around the raw fix.
				if (json == null || !json.optBoolean("success", false)) {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					tv_selection_check.setEnabled(true);
					reFreshMap(gdLocation);
					return;
				}
				JSONObject data = json.optJSONObject("data");
				if (data == null || !data.optBoolean("correct", false)) {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					tv_selection_check.setEnabled(true);
					reFreshMap(gdLocation);
					return;
				}
				// optDouble returns NaN when the server omits a coordinate.
				double long_regPoint = data.optDouble(("lng"));
				double lati_regPoint = data.optDouble(("lat"));
				int outwork = data.optInt("outwork");
				// 0 不在考勤范围
				if (outwork == 1) {
					regision(lati_regPoint, long_regPoint,
							lati_regPoint, long_regPoint,
							"", ssid, bssid, "manual");
					TrackUtil.traceEvent("signcorrectpositionok");
				} else {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					tv_selection_check.setEnabled(true);
					reFreshMap(gdLocation);
					TrackUtil.traceEvent("signcorrectpositionfail");
				}

			}

			@Override
			public void onFail(int id, HttpClientKDCommonPostPacket response, AbsException e) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				// A failure with status -998 returns without closing the dialog or re-enabling the
				// button.
				if (e.getStatusCode() == -998) {
					return;
				}
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				tv_selection_check.setEnabled(true);
				reFreshMap(gdLocation);
			}
		});
	}

	/**
	 * 签到打卡
	 */
	private void regision(double clockPointLat, double clockPointLng,
			double oriClockPointLat, double oriClockPointLng, String address,
			String ssid, String bssid, String clockInType) {
		// A parsed sign with status 1 is returned to the caller and the screen closes. Any other
		// status reloads around the sign's coordinates. A parse failure reloads around the raw
		// fix.
		HttpClientKDBasePostPacket packet = CommonBusinessPacket.sign(clockPointLat, clockPointLng, oriClockPointLat, oriClockPointLng,
				address, ssid, bssid, clockInType);
		sign_network_id = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
			@Override
			public void onSuccess(int id, HttpClientKDCommonPostPacket response) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				tv_selection_check.setEnabled(true);
				JSONObject json = response.mJsonObject;
				Sign newSign;
				try {
					newSign = new Sign(json);
					if (newSign != null) {
						if (newSign.status == 1) {
							send(newSign, false, null);
						} else {
							KDLocation kdLocation = new KDLocation();
							kdLocation.setLongitude(newSign.longitude);
							kdLocation.setLatitude(newSign.latitude);
							reFreshMap(kdLocation);
						}
					}

				} catch (WeiboException e) {
					reFreshMap(gdLocation);
				}

			}

			@Override
			public void onFail(int id, HttpClientKDCommonPostPacket response, AbsException e) {
				if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
					return;
				}
				if (e.getStatusCode() == -998) {
					return;
				}
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				tv_selection_check.setEnabled(true);
				reFreshMap(gdLocation);
			}
		});
	}

	// 地图重新进行初始化参数
	private void reFreshMap(KDLocation location) {
		// The page index goes back to 1 before reloading, so scrolling then continues from page 2.
		pageIndex = 1;
		initMap(location);
		initSearch(location);
	}

	// 跳转到抓拍界面
	private void gotoCaptureSign() {
		// A capture request carries no sign or location, only the capture flag set to true.
		send(null,true,null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog and cancels the tracked request. Because the sign id replaces the
		// correction id, only the most recent request can be cancelled.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		if (sign_network_id != -1)
			HttpManager.getInstance().getConcurrentEngineManager().cancelById(sign_network_id, true);
	}

	private boolean isLowResolution() {
		if (display == null) {
			display = AndroidUtils.Screen.getDisplay();
		}

		// The screen counts as low resolution when width × height is below 480 × 800 = 384000
		// pixels. For example, 320 × 480 = 153600 returns true.
		if (display[0] * display[1] < screenSize) {
			return true;
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A location picked in search goes straight back to the caller. A cancelled search, or an
		// empty result, leaves this screen as it was.
		if (resultCode == RESULT_OK && data != null) {
			KDLocation kdLocatin = null;
			switch (requestCode) {
				case SEARCHLOCATIONREQ:
					//搜索位置完毕后需要直接返回上一个页面
					kdLocatin = (KDLocation) data.getSerializableExtra("search_location_forresult_key");

					send(null, false, kdLocatin);
			}
		}
	}
}
