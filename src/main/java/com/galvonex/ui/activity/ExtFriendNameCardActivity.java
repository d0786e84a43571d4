/*
 * Shows an external contact's business card: onCreate reads a PersonInfo from the launching
 * intent, fills the card's text views and circular avatar, and builds a QR code from the profile
 * URL plus the person's id. The views must be bound first, then the intent read, because
 * initNameCardViewValue writes into those views using personInfo. A shared loading dialog is
 * opened while the card is filled and closed by the QR generation callbacks. The generated QR
 * bitmap is kept in a field that gates the enlarge dialog. A background task can render the card
 * layout to a JPEG in the camera folder; onDestroy cancels that task.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.FileNameGenerator;
import com.welrirex.imagechoose.compat.Md5FileNameGenerator;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetShareWeixinLinkRequest;
import com.galvonex.response.GetShareWxLinkInfo;

import java.io.File;

public class ExtFriendNameCardActivity extends SwipeBackActivity {
	/**
	 * Intent extra key under which the caller must put a serializable PersonInfo; initIntentData
	 * reads it.
	 */
	public static String INTETN_PERSON_INFO = "INTETN_PERSON_INFO";

	RelativeLayout ll_dialog_root;
	private View nameCardSaveView;// 保存的布局

	TextView tv_myname;

	TextView tv_myjob;

	TextView tv_mycompany;

	TextView tv_mydept;

	TextView tv_mymobile;

	TextView tv_mytel;

	TextView tv_myemail;

	ImageView iv_myicon;

	ImageView iv_myqrcode;

	TextView tv_save_namecard;

	/**
	 * mIcon is the drawable decoded for the middle of the QR code; bitmap stays null until QR
	 * generation returns an image, and the QR click listener and showQrcodeDialog depend on it.
	 */
	Bitmap mIcon = null;
	Bitmap bitmap = null;

	private String photoUrl;

	private PersonInfo personInfo;
	TextView tv_myqrcode_tips;// 二维码上方字样

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_namecard_base);
		initActionBar(this);
		initFriendView();// 初始化名片
		initIntentData();// 初始化intent中的数据
		initNameCardViewValue(personInfo);
		// Same condition under which initNameCardViewValue opened the loading dialog, so the QR
		// callbacks are what close it. Example: id "42" turns QRCODE_URL into the base ending in
		// "id=42".
		if (personInfo != null && !StringUtils.isStickBlank(personInfo.id)) {
			QRCODE_URL = QRCODE_URL + personInfo.id;
			createMyQrcode(QRCODE_URL);


		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnStyleDark(true);
		mTitleBar
				.setLeftBtnIconAndText(
						com.melvenix.lib.R.drawable.selector_nav_btn_back_dark,
						"");
		mTitleBar
				.setTopTitle(getResources().getString(
						R.string.extpersoninfo_namecard_title));
	}

	/**
	 * Maps the person id to the name of the saved file; run checks whether a file with that name
	 * already exists before writing one.
	 */
	FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the save task by the id stored in saveImagTaksId, so its run step does not go on
		// after the activity is destroyed; the field holds 0 if no save was started.
		TaskManager.getInstance().getConcurrentEngineManager()
				.cancelById(saveImagTaksId, true);
	}

	/**
	 * Asks the server for a share link and, on success, builds the QR code from the returned URL
	 * instead of the profile URL. Failure closes the loading dialog and shows a server error
	 * toast. Without an id the method only closes the dialog.
	 */
	private void remoteGetExtFriendShareUrl(PersonInfo personInfo) {
		if (personInfo != null && !StringUtils.isStickBlank(personInfo.id)) {
			GetShareWeixinLinkRequest request = new GetShareWeixinLinkRequest(
					new Response.Listener<GetShareWxLinkInfo>() {

						@Override
						protected void onSuccess(GetShareWxLinkInfo response) {
							if (response != null) {
								shareWXUrl = response.getUrl();
								createMyQrcode(shareWXUrl);
							}
						}

						@Override
						protected void onFail(NetworkException exception) {
							if (LoadingDialog.getInstance().isShowing()) {
								LoadingDialog.getInstance().dismissLoading();
							}
							ToastUtils
									.showMessage(
											ExtFriendNameCardActivity.this,
											ExtFriendNameCardActivity.this
													.getString(R.string.contact_error_server));
						}
					});
			request.setExtId(personInfo.id);
			NetManager.getInstance().sendRequest(request);
		} else {
			if (LoadingDialog.getInstance().isShowing()) {
				LoadingDialog.getInstance().dismissLoading();
			}
		}
	}

	/**
	 * If decoding the icon throws, the code generates the QR code with no icon, so the card still
	 * gets a code.
	 */
	private void createMyQrcode(String url) {
		try {
			mIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.maginfier_upright);
			createExtPersonQrCode(url, mIcon, personInfo);// 生成二维码
		} catch (Exception e) {
			e.printStackTrace();
			createExtPersonQrCode(url, null, personInfo);// 生成二维码
		}

	}

	// 生成名片二维码并显示在页面上
	private void createExtPersonQrCode(String qrcodeUrl, Bitmap icon,
			PersonInfo personInfo) {
		// Width and height both come from 176 dp passed through dip2px, so the requested QR image
		// is square; the result arrives in the callback below.
		QrCodeTaskManager
				.getCreateQrImageEngineer(this,
						Utils.dip2px(this, 176.0f),
						Utils.dip2px(this, 176.0f), qrcodeUrl, icon)
				.startOperateQrCode(new IQrCodeResultCallBack() {

					@Override
					public void onResultSuccess(int operateType, Object data) {
						// The result is cast to Bitmap; a null result hides the image view and
						// leaves the enlarge click inert.
						bitmap = (Bitmap) data;
						if (bitmap == null) {
							iv_myqrcode.setVisibility(View.GONE);
						} else {
							iv_myqrcode.setVisibility(View.VISIBLE);
							iv_myqrcode.setImageBitmap(bitmap);
						}
						if (LoadingDialog.getInstance().isShowing()) {
							LoadingDialog.getInstance().dismissLoading();
						}
					}

					@Override
					public void onResultFail(String data) {
						if (LoadingDialog.getInstance().isShowing()) {
							LoadingDialog.getInstance().dismissLoading();
						}
					}

					@Override
					public void onRescanCode() {

					}
				});
	}

	private void initFriendView() {
		ll_dialog_root = (RelativeLayout) findViewById(R.id.ll_dialog_root);
		nameCardSaveView = findViewById(R.id.rl_namecard_main);
		tv_myname = (TextView) findViewById(R.id.tv_myname);

		tv_myjob = (TextView) findViewById(R.id.tv_myjob);

		tv_mycompany = (TextView) findViewById(R.id.tv_mycompany);

		tv_mydept = (TextView) findViewById(R.id.tv_mydept);

		tv_mymobile = (TextView) findViewById(R.id.tv_mymobile);

		tv_mytel = (TextView) findViewById(R.id.tv_mytel);

		tv_myemail = (TextView) findViewById(R.id.tv_myemail);

		iv_myicon = (ImageView) findViewById(R.id.iv_myicon);

		iv_myqrcode = (ImageView) findViewById(R.id.iv_myqrcode);

		tv_save_namecard = (TextView) findViewById(R.id.tv_save_namecard);

		tv_myqrcode_tips = (TextView) findViewById(R.id.tv_myqrcode_tips);
		// The caption above the QR code is chosen once here from UserPrefs.isPersonalSpace.
		if (UserPrefs.isPersonalSpace()) {
			tv_myqrcode_tips.setText(getResources().getString(
					R.string.qrcode_myqrcode_personalspace));
		} else {
			tv_myqrcode_tips.setText(getResources().getString(
					R.string.qrcode_myqrcode));
		}

		iv_myqrcode.setOnClickListener(new View.OnClickListener() {// 点击二维码显示大图

					@Override
					public void onClick(View v) {
						// Tapping does nothing until a QR bitmap has been generated.
						if (bitmap != null) {
							showQrcodeDialog();
						}
					}
				});
	}

	private void initIntentData() {
		Intent intent = getIntent();
		// personInfo stays null when there is no intent or no extra; every later step checks for
		// null.
		if (intent != null) {
			personInfo = (PersonInfo) intent.getSerializableExtra(INTETN_PERSON_INFO);
		}
	}

	/**
	 * Fills the card in layers: PersonInfo's own fields first, then either customRemarks or
	 * remarkBean, and finally a pass that sets visibility from each view's text.
	 */
	private void initNameCardViewValue(final PersonInfo personInfo) {
		if (personInfo != null) {
			if (!StringUtils.isStickBlank(personInfo.id)) {
				// Shown only when an id exists, matching the condition in onCreate that starts QR
				// generation, whose callbacks dismiss it.
				LoadingDialog.getInstance().showLoading(this,
						getString(R.string.contact_please_wait));
			}
			setTextViewValues(tv_myname, personInfo.name);
			setTextViewValues(tv_mycompany, personInfo.company_name);
			setTextViewValues(tv_myjob, personInfo.jobTitle);
			// The "Mobile：" prefix is added only to a non-blank number; a blank one becomes "" and
			// setTextViewValues hides the view.
			setTextViewValues(tv_mymobile,
					StringUtils.isStickBlank(personInfo.defaultPhone) ? ""
							: "Mobile：" + personInfo.defaultPhone);
			photoUrl = personInfo.photoUrl;
			// A non-blank URL is rewritten through getResizeUrl with 180. A blank one goes to
			// displayImageCircle unchanged, with common_img_people as the fallback resource.
			if (!StringUtils.isStickBlank(photoUrl)) {
				photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl, 180);
			}
			ImageLoaderUtils.displayImageCircle(ExtFriendNameCardActivity.this,photoUrl, iv_myicon, R.drawable.common_img_people);
			// remarkBean is consulted only when customRemarks is null or empty. Even then it only
			// fills company or job where PersonInfo's own field is blank.
			if (personInfo.customRemarks != null
					&& personInfo.customRemarks.size() > 0) {
				for (int i = 0; i < personInfo.customRemarks.size(); i++) {
					LoginContact loginContact = personInfo.customRemarks.get(i);
					setContactValues(loginContact, personInfo);
				}
			} else {
				if (personInfo.remarkBean != null) {
					if (!StringUtils.isStickBlank(personInfo.remarkBean.companyName) && StringUtils.isStickBlank(personInfo.company_name)) {
						tv_mycompany.setVisibility(View.VISIBLE);
						tv_mycompany.setText(personInfo.remarkBean.companyName);
					}
					if(!StringUtils.isStickBlank(personInfo.remarkBean.jobTitle) && StringUtils.isStickBlank(personInfo.jobTitle) ){
						tv_myjob.setVisibility(View.VISIBLE);
						tv_myjob.setText(personInfo.remarkBean.jobTitle);
					}
				}
			}
			// Runs after every writer, so each view ends visible exactly when its final text is
			// non-blank.
			reCheckTextViewValues();
			tv_save_namecard.setOnClickListener(new View.OnClickListener() {// 保存图片到本地

						@Override
						public void onClick(View v) {
							// Uses the captured personInfo; saveNameCardToLocal returns early when
							// the id is blank.
							saveNameCardToLocal(nameCardSaveView, personInfo.id);
						}
					});
		}
	}

	/**
	 * A blank value hides the view without clearing its previous text; reCheckTextViewValues
	 * judges by that text.
	 */
	private void setTextViewValues(TextView textView, String values) {
		if (StringUtils.isStickBlank(values)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(values);
		}
	}

	private void reCheckTextViewValues() {
		setTextViewIsVisible(tv_mycompany);
		setTextViewIsVisible(tv_mydept);
		setTextViewIsVisible(tv_myemail);
		setTextViewIsVisible(tv_mymobile);
		setTextViewIsVisible(tv_myname);
		setTextViewIsVisible(tv_mytel);
		setTextViewIsVisible(tv_myjob);
	}

	private void setTextViewIsVisible(TextView tv) {
		if (StringUtils.isStickBlank(tv.getText().toString())) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
	}

	private void setContactValues(LoginContact contact, PersonInfo personInfo) {
		if (contact != null) {
			if (contact.name.equals(getString(R.string.contact_name))) {
				if (!StringUtils.isStickBlank(contact.value)
						&& StringUtils.isStickBlank(personInfo.name)) {
					setTextViewValues(tv_myname, contact.value);
				}
			} else if (contact.name
					.equals(getString(R.string.contact_enterpirse_name))
					|| contact.name.equals(getString(R.string.contact_company))) {
				if (!StringUtils.isStickBlank(contact.value)
						&& StringUtils.isStickBlank(personInfo.company_name)) {
					setTextViewValues(tv_mycompany, contact.value);
				}
			} else if (contact.name
					.equals(getString(R.string.contact_department))) {
				setTextViewValues(tv_mydept, contact.value);
			} else if (contact.name.equals(getString(R.string.contact_jobtitle))) {
				setTextViewValues(tv_myjob, contact.value);
			} else if (contact.name.equals(getString(R.string.contact_email))) {
				setTextViewValues(tv_myemail, "Email：" + contact.value);
			} else if (contact.name
					.equals(getString(R.string.contact_offical_phone))) {
				setTextViewValues(tv_mytel, "Tel：" + contact.value);
			} else if (contact.name
					.equals(getString(R.string.contact_communicate_way))) {
				if (!StringUtils.isStickBlank(contact.value)
						&& StringUtils.isStickBlank(personInfo.defaultPhone)) {
					setTextViewValues(tv_mymobile, "Mobile：" + contact.value);
				}
			}
		}
	}

	/**
	 * Id returned by the task manager for the latest save; onDestroy cancels by it, and a second
	 * save overwrites it.
	 */
	private int saveImagTaksId;

	// 保存图片到本地。
	private void saveNameCardToLocal(final View view, final String personId) {
		// Returns before showing any dialog when there is no view or no id.
		if (view == null || StringUtils.isStickBlank(personId)) {
			return;
		}
		LoadingDialog.getInstance().showLoading(this,
				getString(R.string.contact_saving_picture));
		saveImagTaksId = TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<String>() {
					// The field initializer renders the view when the task object is built in
					// saveNameCardToLocal, before run executes.
					Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
					// Both flags are written by run and read by success to pick one of three
					// toasts.
					boolean isExit = false;
					boolean isSaveSuccess = false;

					@Override
					public void success(String data) {
						LoadingDialog.getInstance().dismissLoading();
						if (isSaveSuccess) {
							if (isExit) {
								ToastUtils
										.showMessage(
												ExtFriendNameCardActivity.this,
												getString(R.string.contact_picture_exist));
							} else {
								ToastUtils
										.showMessage(
												ExtFriendNameCardActivity.this,
												getString(R.string.contact_picture_save_success));
							}
						} else {
							ToastUtils
									.showMessage(
											ExtFriendNameCardActivity.this,
											getString(R.string.contact_error_picture_save));
						}

					}

					@Override
					public void run(String data) throws AbsException {
						// The target is DCIM/Camera under external storage, and the file name is
						// the generated name plus ".jpg".
						String fileName = mFileNameGenerator.generate(personId);
						String path = Environment.getExternalStorageDirectory()
								+ File.separator + "DCIM" + File.separator
								+ "Camera" + File.separator;
						File cacheFile = new File(path + fileName + ".jpg");
						// An existing file is not rewritten. Only a media-scan broadcast is sent,
						// and the outcome counts as a success with the "picture exists" message.
						if (cacheFile.exists()) {// 已存在则更新下相册
							Intent intent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri uri = Uri.fromFile(cacheFile);
							intent.setData(uri);
							sendBroadcast(intent);
							isExit = true;
							isSaveSuccess = true;
						} else if (viewBitmap == null) {
							isSaveSuccess = false;
						} else {
							// Saves at quality 90; a blank returned path counts as failure. The
							// scan broadcast uses cacheFile, the path built above, not fileUrl.
							String fileUrl = ImageUtils.saveLocalPicToAlbum(
									fileName, 90, viewBitmap);
							if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(fileUrl)) {
								isSaveSuccess = false;
							} else {
								isSaveSuccess = true;
								Intent intent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(cacheFile);
								intent.setData(uri);
								sendBroadcast(intent);
							}
							// Recycled after the save attempt, whether or not it succeeded, once
							// the bitmap is no longer needed.
							viewBitmap.recycle();
						}
					}

					@Override
					public void fail(String data, AbsException exception) {
						LoadingDialog.getInstance().dismissLoading();
						ToastUtils
								.showMessage(ExtFriendNameCardActivity.this,
										getString(R.string.contact_error_picture_save));
					}
				});
	}
	
	/**
	 * Base of the profile URL, built from the configured host; onCreate appends the person id
	 * once.
	 */
	private String QRCODE_URL = "http://" + MelvenixConfiguration.ip
			+ "/invite/c/qrcode?yzjfuntion=profile&id=";

	/**
	 * Set only by a successful share-link response, just before the QR code is rebuilt from it.
	 */
	private String shareWXUrl;

	/**
	 * Reached from the QR click only after a bitmap exists. That requires a non-null personInfo
	 * with an id, so the dereferences here hold on that path. The photo URL is re-read and resized
	 * on each call.
	 */
	public void showQrcodeDialog() {
		photoUrl = personInfo.photoUrl;
		if (!StringUtils.isStickBlank(photoUrl)) {
			photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl, 180);
		}
		DialogFactory.showQrcodeDialog(ExtFriendNameCardActivity.this,
				photoUrl, personInfo.name, bitmap).show();
	}
}
