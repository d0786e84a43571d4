/*
 * Shows the user's networks in a list that can be narrowed by type and by a search box, and
 * switches the app to a tapped network. Startup builds the list header and fills the list from
 * Network.getNetwroks for the current type. It then fetches the full list from the server. On
 * success the result goes through Network.addNetworks, the rows are rebuilt, unread counts are
 * applied and the list is cached through NetworkDaoHelper on a background task. Type picks, search
 * text and server results all refresh through initDatas and then notifyChangedDataSet, so mDatas
 * is rebuilt from the type filter before any search narrowing. Unread counts arrive from the event
 * bus only while the screen is resumed.
 */
package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.NetworkDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.domain.Network;
import com.melvenix.android.domain.User;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NetworkAdapter;
import com.melvenix.android.ui.view.NetworkTypesView;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 * <P>
 * Description:网络切换界面，选择网络
 * </P>
 * 
 */
public class NetworkAllFragment extends SwipeBackActivity {

	private ListView mListView;

	private EditText txtSearch;

	private TextView txtLocal;

	/**
	 * Rows currently shown. The list is replaced on every initDatas call and narrowed to matches
	 * by search, so it may hold only some of the networks of the current type.
	 */
	private List<Network> mDatas;
	/**
	 * Full list parsed from the last successful server response; this is what saveNetworks writes
	 * to the cache.
	 */
	private List<Network> allDatas;

	private NetworkAdapter mNetworkAdapter;
	private NetworkTypesView mNetworkTypesView;

	private View headerView;// ListView头View

	/**
	 * Type filter passed to Network.getNetwroks; the type picker sets it to "ALL", "COMPANY",
	 * "COMMUNITY" or "TEAM".
	 */
	private String current = "ALL";

	private NetworkDaoHelper mNetworkDaoHelper;
	private LinearLayout llNetworkTypesViewBg;
	/**
	 * Latest unread counts, taken from RuntimeConfig on resume or from bus events, and applied to
	 * the rows once the server list arrives.
	 */
	private Count mCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.network_all);
		super.onCreate(savedInstanceState);
		// Order matters here. initView creates the list and search box that initViewValue and
		// initEvent use, and initViewValue creates the adapter before any click or text change can
		// refresh it.
		initView();
		initViewValue();
		initEvent();
		initHead();
	}

	@Override
	protected void onPause() {
		RuntimeConfig.setOnBackgroup(true);
		// Because the screen unregisters here, onUnreadChanged only fires while it is in the
		// foreground. onResume registers again and reloads mCount to pick up counts that changed
		// meanwhile.
		BusProvider.unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		RuntimeConfig.setOnBackgroup(false);
		BusProvider.register(this);
		mCount = RuntimeConfig.getCount();
		super.onResume();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.menu_left_my_team);
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("LayoutViewType", 1);
				bundle.putInt("FromType", 2);
			}
		});

		mTitleBar.setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DebugTool.info("dialog", "titleBar onClick 设置enable");
			}
		});
	}

	/**
	 * 初始化页面view
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.listView);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated with no parent and added to the list, so it takes position 0 and
		// shifts every network row down by one.
		headerView = inflater.inflate(R.layout.search_header_common, null);
		txtSearch = (EditText) headerView.findViewById(R.id.txtSearchedit);
		txtLocal = (TextView) headerView.findViewById(R.id.txt_local);
		txtLocal.setText("");
		txtLocal.setVisibility(View.GONE);
		txtSearch.setHint("");
		mListView.addHeaderView(headerView);

	}

	private void initHead() {
		llNetworkTypesViewBg = (LinearLayout) findViewById(R.id.network_types_ll_bg);
		// Tapping the dimmed backdrop expands the type picker; onDismissListener later flips this
		// backdrop's visibility.
		llNetworkTypesViewBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNetworkTypesView.expand(200);

			}
		});
		mNetworkTypesView = (NetworkTypesView) findViewById(R.id.network_types_view);
		mNetworkTypesView.initExpandAnimationListener(new ExpandAnimation.KDAnimationListener() {

			@Override
			public void onAnimationEnd() {
				DebugTool.info("dialog", "titleBar 取消enable");
				mTitleBar.setTitleClickEnable(true);
			}
		});
		mNetworkTypesView.initTypeItemListener(new NetworkTypesView.TypeItemListener() {

			@Override
			public void onCompanyClick() {
				// Each type choice stores the filter, rebuilds the rows from it and sets the
				// matching screen title.
				current = "COMPANY";
				initDatas();
				notifyChangedDataSet();
				mTitleBar.setTopTitle(R.string.menu_left_company);
			}

			@Override
			public void onCommunityClick() {
				current = "COMMUNITY";
				initDatas();
				notifyChangedDataSet();
				mTitleBar.setTopTitle(R.string.menu_left_community);
			}

			@Override
			public void onTeamClick() {
				current = "TEAM";
				initDatas();
				notifyChangedDataSet();
				mTitleBar.setTopTitle(R.string.menu_left_team);
			}

			@Override
			public void onDismissListener() {
				// Flips the backdrop between shown and hidden on each dismiss callback from the
				// picker.
				if (llNetworkTypesViewBg.getVisibility() != View.VISIBLE) {
					llNetworkTypesViewBg.setVisibility(View.VISIBLE);
				} else {
					llNetworkTypesViewBg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onALLClick() {
				current = "ALL";
				initDatas();
				notifyChangedDataSet();
				mTitleBar.setTopTitle(R.string.menu_left_my_team);
			}

		});
	}

	private void initViewValue() {
		mNetworkDaoHelper = new NetworkDaoHelper("");
		initDatas();
		notifyChangedDataSet();
		// The local list is shown first so the screen has content while the server request runs;
		// the response later replaces it.
		loadNetworks();
	}

	/**
	 * 刷新UI，初始化或刷新adapter
	 */
	private void notifyChangedDataSet() {
		// The adapter is created once, on the first refresh; later calls hand it the new list and
		// redraw.
		if (mNetworkAdapter == null) {
			mNetworkAdapter = new NetworkAdapter(this, mDatas);
			mListView.setAdapter(mNetworkAdapter);
		} else {
			mNetworkAdapter.setDatas(mDatas);
			mNetworkAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		txtSearch.addTextChangedListener(mTextWatcher);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				swtichNetwork(position);
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString();
			boolean hasContent = StringUtils.hasText(input);
			// Non-blank text filters the list; clearing the box restores every network of the
			// current type.
			if (hasContent) {
				search(input);
			} else {
				initDatas();
				notifyChangedDataSet();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private void search(String key) {
		// Each search starts from the unfiltered rows of the current type, so adding or deleting
		// characters never filters an already filtered list. Matching is a case-insensitive
		// substring test: the key "dev" keeps a network named "MyDevTeam". If the type list is
		// null, nothing is refreshed.
		initDatas();
		if (mDatas != null) {
			List<Network> satisfiedList = new ArrayList<Network>();
			for (Network item : mDatas) {
				if (item.getName().toLowerCase().indexOf(key.toLowerCase()) > -1) {
					satisfiedList.add(item);
				}
			}
			mDatas = satisfiedList;
			notifyChangedDataSet();
		}
	}

	private void initDatas() {
		mDatas = Network.getNetwroks(current);
	}

	/**
	 * 加载网络
	 */
	private void loadNetworks() {
		HttpClientKDCommonGetPacket p = CommonBusinessPacket.getNetworkList();
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(p, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

			@Override
			public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
				HttpClientKDCommonGetPacket pp = packet;
				JSONArray jArray = pp.mJsonArray;
				try {
					// allDatas is parsed before anything else changes, so a WeiboException only
					// shows a toast and leaves the shown rows and the cache as they were. Counts
					// are applied before the refresh so the new rows show their numbers in the
					// same redraw.
					allDatas = Network.constructNetworks(jArray);
					Network.addNetworks(allDatas);
					initDatas();
					if (mCount != null) {
						initNetworkItemCount(mCount);
					}
					notifyChangedDataSet();
					saveNetworks();
				} catch (WeiboException e) {
					ToastUtils.showMessage(NetworkAllFragment.this, getString(R.string.toast_24), Toast.LENGTH_LONG);
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
				// A failed request only shows a message; the rows loaded at startup stay on
				// screen.
				ToastUtils.showMessage(NetworkAllFragment.this, getString(R.string.toast_25), Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * 缓存网络列表数据
	 */
	private void saveNetworks() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Clears the cache and then writes allDatas, so the stored list is replaced by the
				// latest server response rather than added to.
				mNetworkDaoHelper.deleteAll();
				mNetworkDaoHelper.bulkInsert(allDatas);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 切换网络
	 */
	private void swtichNetwork(int position) {
		// List positions include the header, so the header count is subtracted. With one header,
		// tapping position 3 picks mDatas.get(2).
		Network current_network = mDatas.get(position - mListView.getHeaderViewsCount());
		// Only a network whose isALLowInto is "1" can be entered; any other shows a refusal toast.
		if (null != current_network && current_network.isALLowInto.equals("1")) {
			User user = UserPrefs.getUser();
			String network = RuntimeConfig.getNetwork();
			String network_id = current_network.sub_domain_name;
			// Picking the network already in use does nothing and leaves this screen open.
			// Otherwise the default-network flag records whether the new network is the user's own
			// domain, the choice is stored in RuntimeConfig and the screen closes.
			if (!network_id.equals(network)) {
				network = network_id;
				if (user != null && user.userDomain.equals(network)) {
					MelvenixApplication.isDefaultNetwork = true;
				} else {
					MelvenixApplication.isDefaultNetwork = false;
				}
				RuntimeConfig.setNw(current_network);
				finish();
			}
		} else {
			ToastUtils.showMessage(NetworkAllFragment.this, getString(R.string.toast_26), Toast.LENGTH_SHORT);
		}
	}

	@Subscribe
	public void onUnreadChanged(UnreadChangedEvent uce) {
		mCount = uce.getCount();
		initNetworkItemCount(mCount);
	}

	/**
	 * 初始化Network列表条目的数字
	 * 
	 * @param count
	 */
	private void initNetworkItemCount(Count count) {
		// Needs both a count and a row list. When getCommunityNotices is null, the rows keep their
		// previous numbers.
		if (count != null && mDatas != null) {
			if (count.getCommunityNotices() != null) {
				for (Network network : mDatas) {
					if (network != null) {
						String domain_name = network.getSub_domain_name();
						// Looks up each row's sub domain in the notice map. For example, a map
						// holding 5 for "sales" gives that row 5, and every row without an entry
						// gets 0.
						if (count.getCommunityNotices().get(domain_name) != null) {
							network.message_count = (Integer) count.getCommunityNotices().get(domain_name);
						} else {
							network.message_count = 0;
						}
					}
				}
				if (mNetworkAdapter != null) {
					mNetworkAdapter.notifyDataSetChanged();
				}
			}
		}

	}

}
