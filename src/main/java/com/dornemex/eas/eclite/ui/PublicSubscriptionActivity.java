/*
 * Shows public accounts as a grid of rows with four accounts per row, under two tabs: subscribed
 * (0) and subscribable (1). Each list is read from Cache on a TaskManager background task, and the
 * result is handed to the main thread through mHandler, where chgToSubscriptionModels packs it
 * into rows for SubscriptionAdapter. A remote fetch runs when the activity is created after the
 * one-day interval has passed, or when the title bar refresh button is tapped; on success it
 * stores the time and posts OPERATION_SUBSCRIBED_REF to reload the current tab from Cache. The
 * static subscri holds the current tab and is read by the handler refresh and by onActivityResult.
 * Tapping an account opens a chat or a detail page depending on its subscribe and manager fields.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicSubscriptionActivity extends SwipeBackActivity {
	/**
	 * Handler message codes 16 to 19 differ from DIALOG_HIDDEN and DIALOG_SHOW (0 and 1), so every
	 * case in mHandler's switch is distinct. REQ_SUBSCRI_ALL is used both as a handler code and as
	 * the request code for PublicInfoActivity.
	 */
	static final int OPERATION_SUBSCRIBED_REF = 18;// 已订阅刷新
	static final int OPERATION_LIST_DATA = 17;
	static final int OPERATION_LIST_DATA_NULL = 19;

	public static final int REQ_SUBSCRI_ALL = 16;
	public static final int subscribed = 0;// 0=已订阅
	public static final int subscription = 1;// 1=可订阅

	private TextView btn_subscribed;// 已订阅
	private TextView btn_subscription;// 可订阅
	private LinearLayout btn_app_lay;// 应用选项卡

	private View lineable, lined;

	/**
	 * Static, so its value outlives a single instance; finish and onDestroy both set it back to 0,
	 * which is the subscribed tab.
	 */
	public static int subscri = 0;

	private Activity ctx = this;
	private ListView subscriptionListView;// 公共账号列表
	private SubscriptionAdapter subscriptionAdapter;

	/**
	 * -1 means no load has been started yet; only ids above 0 are cancelled.
	 */
	private int taskId = -1;

	private ProgressDialog progressDialog = null;

	static final int DIALOG_HIDDEN = 0x00;
	static final int DIALOG_SHOW = 0x01;
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity,
	 * which is the main thread. All list and dialog changes therefore run on the UI thread, even
	 * when they are posted from worker threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case DIALOG_HIDDEN:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case DIALOG_SHOW:
					if (progressDialog != null) {
						// The progressDialog null checks let a late show or hide message arrive
						// after onDestroy has nulled the dialog without failing.
						progressDialog.setMessage(getString(R.string.ext_562));
						progressDialog.show();
					}
					break;
				case REQ_SUBSCRI_ALL:
					subscriptionAdapter.notifyDataSetChanged();
					break;
				case OPERATION_LIST_DATA: {
					@SuppressWarnings("unchecked")
					List<PersonDetail> lst = (List<PersonDetail>) msg.obj;
					subscriptionAdapter.reload(chgToSubscriptionModels(lst));
				}
				break;
				case OPERATION_LIST_DATA_NULL: {
					subscriptionAdapter.removeAll();
				}
				break;
				case OPERATION_SUBSCRIBED_REF: {
					// Reloads whichever tab subscri names when the message is handled, so a tab
					// click sets subscri before posting this message.
					initSubscribeList(subscri);
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Packs accounts into rows of exactly four and pads the last row with nulls. For example, 10
	 * items give row = 10 / 4 = 2, and the remainder 2 raises row to 3; the rows hold items 0–3,
	 * 4–7, and 8, 9, null, null. An empty list gives zero rows.
	 */
	public List<SubscriptionModel> chgToSubscriptionModels(List<PersonDetail> item) {

		List<SubscriptionModel> subscriptionModels = new ArrayList<PublicSubscriptionActivity.SubscriptionModel>();
		int row = item.size() / 4;
		if (item.size() % 4 != 0) {
			row++;
		}
		int startPos = 0;
		for (int loop = 0; loop < row; loop++) {
			SubscriptionModel model = new SubscriptionModel();
			for (int i = 0; i < 4; i++) {
				if (startPos + i < item.size()) {
					model.personDetails.add(item.get(startPos + i));
				} else {
					model.personDetails.add(null);
				}
			}
			subscriptionModels.add(model);

			// size() is always 4 here, because the padding nulls are counted, so startPos advances
			// by four for each row.
			startPos += model.personDetails.size();
		}
		return subscriptionModels;
	}

	// gotoPublicActivity
	private void gotoPublicActivity(final PersonDetail person) {

		final String personid = person.id;
		// Loads the group off the main thread; the dialog is shown and hidden through mHandler.
		// Looper.prepare gives this thread a looper, so code on it that creates a Handler without
		// one does not throw; loop() is never called. The chat screen is then started from this
		// worker thread.
		new Thread() {
			public void run() {
				Looper.prepare();
				mHandler.sendEmptyMessage(DIALOG_SHOW);
				Group group = Cache.loadParticipantGroup(personid);
				Message msg = mHandler.obtainMessage();
				msg.what = DIALOG_HIDDEN;
				// The hide message is posted before either navigation branch runs, so the dialog
				// is dismissed whether or not a group was found.
				mHandler.sendMessage(msg);
				if (group != null) {
					gotoChatActivity(group);
				} else {
					gotoChatActivity(person);
				}
			}
		}.start();
	}

	/**
	 * userId is added only when the group has exactly one participant. For groupType below 2,
	 * hasOpened is read from the first participant, so such groups must have at least one
	 * participant; types 2 and above are always passed as opened.
	 */
	private void gotoChatActivity(Group group) {
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header", group);
		intent.putExtra("title", group.groupName);
		if (group.paticipant.size() == 1) {
			intent.putExtra("userId", group.paticipant.get(0).id);
		}
		if (group.groupType >= 2) {
			intent.putExtra("hasOpened", true);
		} else {
			intent.putExtra("hasOpened", group.paticipant.get(0).hasOpened());
		}

		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	// 公共账号详情页面
	private void gotoPublicInfoActivity(final PersonDetail person) {
		if (null != person) {
			// Accounts whose hasOpened field is negative ignore the tap. When the detail page
			// returns RESULT_OK, onActivityResult reloads the current tab.
			if (person.hasOpened >= 0) {
				Intent intent = new Intent();
				intent.setClass(this, PublicInfoActivity.class);
				intent.putExtra("userId", person.id);
				intent.putExtra("header", person);
				startActivityForResult(intent, REQ_SUBSCRI_ALL);
			}
		}
	}

	/**
	 * 跳转到公众账号chat页面
	 */
	public void gotoPublicAccountChatActivity(final PersonDetail person) {
		ActivityIntentTools.gotoPublicAccountChatActivity(PublicSubscriptionActivity.this, person.name, person.id);
	}

	private void gotoChatActivity(PersonDetail item) {
		Intent intent = new Intent();
		intent.putExtra("userId", item.id);
		intent.putExtra("header", item);
		intent.putExtra("title", item.name);
		intent.putExtra("hasOpened", item.hasOpened());
		intent.putExtra("defaultPhone", item.defaultPhone);
		// The cast selects the Serializable overload of putExtra.
		intent.putExtra("menu", (Serializable) item.menu);
		intent.setClass(this, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_public_subscription);
		initActionBar(this);
		progressDialog = new ProgressDialog(this);
		initControl();
		// The last successful remote fetch time is stored per value of getCurCust3gNo.
		long last_subscribe_public_time = ShellSPConfigModule.getInstance()
				.fectchLong(
						ShellContextParamsModule.getInstance()
								.getCurCust3gNo(),
						"last_subscribe_public_time");
		// The server is asked again at most once per interval for each value of getCurCust3gNo.
		// The list is always built from the cache first, starting on the subscribed tab.
		if (System.currentTimeMillis() - last_subscribe_public_time >= last_interval_time) {
			// The cached list is shown first so the screen fills at once; a successful remote
			// fetch later reloads it.
			initSubscribeList(subscribed);
			remoteGetPublicAccountList();
		} else {
			try {
				initSubscribeList(subscribed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setBtnLeft();

	}

	/**
	 * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
	 */
	public final static long last_interval_time = (1 * 24 * 3600000);

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setRightBtnStatus(View.VISIBLE);
		getTitleBar().setRightBtnIcon(R.drawable.selector_common_btn_refresh);
		getTitleBar().setTopTitle(R.string.ext_561);
		getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleBar().setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新
				remoteGetPublicAccountList();
			}
		});
	}

	private void initControl() {
		subscriptionListView = (ListView) findViewById(R.id.user_main_listview);

		View headerView = LayoutInflater.from(this).inflate(R.layout.act_public_subscription_gridtop, null);
		// The header is added before setAdapter, which older ListView versions require.
		subscriptionListView.addHeaderView(headerView);

		btn_app_lay = (LinearLayout) findViewById(R.id.btn_app_lay);
		btn_app_lay.setFocusable(true);
		btn_app_lay.setFocusableInTouchMode(true);
		btn_app_lay.requestFocus();

		btn_subscribed = (TextView) findViewById(R.id.tv_subed);
		btn_subscription = (TextView) findViewById(R.id.tv_subable);
		subscriptionAdapter = new SubscriptionAdapter(this);
		subscriptionListView.setAdapter(subscriptionAdapter);

		btn_subscribed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnLeft();
				// subscri must be set before the message is posted, because the handler reads it
				// only when the message runs.
				subscri = subscribed;
				mHandler.obtainMessage(OPERATION_SUBSCRIBED_REF).sendToTarget();
			}
		});
		btn_subscription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnRight();
				subscri = subscription;
				mHandler.obtainMessage(OPERATION_SUBSCRIBED_REF).sendToTarget();
			}
		});

		lineable = findViewById(R.id.line_able);
		lined = findViewById(R.id.line_ed);

	}

	@Override
	protected void onPause() {
		super.onPause();
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();
	}

	/**
	 * description: 设置按钮选中
	 */
	private void setBtnRight() {

		btn_subscribed.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
		btn_subscription.setTextColor(getResources().getColor(R.color.accent_fc5));
		lineable.setVisibility(View.VISIBLE);
		lined.setVisibility(View.INVISIBLE);
	}

	private void setBtnLeft() {
		btn_subscription.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
		btn_subscribed.setTextColor(getResources().getColor(R.color.accent_fc5));
		lineable.setVisibility(View.INVISIBLE);
		lined.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the dialog makes any later DIALOG_SHOW or DIALOG_HIDDEN message a no-op.
		progressDialog.dismiss();
		progressDialog = null;
		subscri = 0;

		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		// Cancels a cache load that is still pending, so its callbacks do not post for a closed
		// screen.
		if (this.taskId > 0) {
			TaskManager.getInstance().getConcurrentEngineManager().cancelById(this.taskId, true);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Resetting subscri here as well means a reopened screen starts on the subscribed tab,
		// even before onDestroy runs.
		subscri = 0;
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_SUBSCRI_ALL:

				if (Activity.RESULT_OK == resultCode) {
					initSubscribeList(subscri);
				}
				break;
			default:
				break;
		}
	}


	private void initSubscribeList(final int subscribe) {
		// Only the newest load is tracked: an earlier load, for example one for the other tab, is
		// cancelled before the new taskId replaces it.
		if (this.taskId > 0) {
			TaskManager.getInstance().getConcurrentEngineManager().cancelById(this.taskId, true);
		}
		taskId = TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {
					// run returns nothing, so the list is kept in this field for success to read.
					// A null or empty list clears the adapter; fail does nothing, which leaves the
					// old rows on screen.
					List<PersonDetail> personDetails ;
					@Override
					public void run(Object item) throws AbsException {
						personDetails = Cache.getSubscriptionAccountList(subscribe);
					}

					@Override
					public void success(Object item) {
						if (personDetails != null && personDetails.size() > 0) {
							mHandler.obtainMessage(OPERATION_LIST_DATA, personDetails).sendToTarget();
						} else {
							mHandler.obtainMessage(OPERATION_LIST_DATA_NULL).sendToTarget();
						}
					}

					@Override
					public void fail(Object item, AbsException exception) {
					}
				});
	}

	private class SubscriptionAdapter extends CommonListAdapter<SubscriptionModel> {

		public SubscriptionAdapter(Context context) {
			super(context, R.layout.public_subscription_list_item);
		}

		/**
		 * Rows are recycled, so each cell's visibility is set again on every render. Null padding
		 * cells become INVISIBLE rather than GONE, so they keep their space and the grid columns
		 * stay aligned.
		 */
		@Override
		protected void render(SubscriptionModel item, View view, int position) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();

			if (viewHolder == null) {
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			}

			viewHolder.ll_head.setVisibility(View.GONE);

			if (item != null) {
				final List<PersonDetail> personDetails = item.personDetails;
				for (int index = 0; index < personDetails.size(); index++) {
					final PersonDetail personDetail = personDetails.get(index);
					if (personDetail == null) {
						viewHolder.viewApps[index].setVisibility(View.INVISIBLE);
						continue;
					} else {
						viewHolder.viewApps[index].setVisibility(View.VISIBLE);
					}

					ImageLoaderUtils.displayImageCircle(PublicSubscriptionActivity.this, personDetail.photoUrl, viewHolder.appViewHolder[index].app_log_iv, R.drawable.app_img_app_circle);
					viewHolder.appViewHolder[index].app_name_tv.setText(personDetail.name);
					viewHolder.viewApps[index].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// subscribe 0 with manager 1 opens the public-account chat, and
							// subscribe 0 with any other manager value opens a chat through
							// gotoPublicActivity. Any other subscribe value opens the detail page.
							if (personDetail.subscribe == 0) {
								if (personDetail.manager == 1) {
									gotoPublicAccountChatActivity(personDetail);
								} else {
									gotoPublicActivity(personDetail);
								}
							} else {
								gotoPublicInfoActivity(personDetail);
							}
						}
					});

				}
			}
		}

		/**
		 * Holds exactly four cells; chgToSubscriptionModels always fills four entries per row, so
		 * render's index stays within 0 to 3.
		 */
		class ViewHolder {

			public View ll_head;

			public View[] viewApps;
			public AppViewHolder[] appViewHolder;

			public ViewHolder(View convertView) {
				ll_head = convertView.findViewById(R.id.ll_head);

				View viewApp1 = convertView.findViewById(R.id.vie_app1);
				View viewApp2 = convertView.findViewById(R.id.vie_app2);
				View viewApp3 = convertView.findViewById(R.id.vie_app3);
				View viewApp4 = convertView.findViewById(R.id.vie_app4);

				viewApps = new View[]{viewApp1, viewApp2, viewApp3, viewApp4 };

				AppViewHolder appViewHolder1 = new AppViewHolder(viewApp1);
				AppViewHolder appViewHolder2 = new AppViewHolder(viewApp2);
				AppViewHolder appViewHolder3 = new AppViewHolder(viewApp3);
				AppViewHolder appViewHolder4 = new AppViewHolder(viewApp4);

				appViewHolder = new AppViewHolder[]{appViewHolder1, appViewHolder2, appViewHolder3, appViewHolder4 };
			}
		}

		private class AppViewHolder {
			public AppViewHolder(View convertView) {
				app_log_iv = (ImageView) convertView.findViewById(R.id.ic_app_ico);
				app_name_tv = (TextView) convertView.findViewById(R.id.ic_app_name);
			}

			ImageView app_log_iv;
			TextView app_name_tv;
		}

	}

	/**
	 * One list row: four entries, where null marks an empty cell.
	 */
	public class SubscriptionModel {
		public List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
	}

		/**
		 * 拉取所有的公共账号
		 */
		private void remoteGetPublicAccountList() {
			// With no network, nothing is requested and the stored time is unchanged.
			if (AndroidUtils.System.isNetworkAvailable()) {
				PublicAccountListRequest req = new PublicAccountListRequest();
				final PublicAccountListResponse response = new PublicAccountListResponse();
				NetInterface.doHttpRemote(ctx, req, response, new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						// The time is saved only on success, so a failed fetch is retried the next
						// time the activity is created.
						if (r.isOk()) {
							ShellSPConfigModule.getInstance().putLong(
									ShellContextParamsModule.getInstance()
											.getCurCust3gNo(),
									"last_subscribe_public_time",
									System.currentTimeMillis());
							// Reloads the current tab from Cache through the main-thread handler.
							mHandler.obtainMessage(OPERATION_SUBSCRIBED_REF).sendToTarget();
							TrackUtil.traceEvent("contact_pubacc_refresh");
						}
					}
				});
			}
		}
	}
