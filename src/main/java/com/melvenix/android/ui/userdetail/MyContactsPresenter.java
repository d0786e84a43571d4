/*
 * Manages an editable contact section of an activity, holding three LinearLayout containers for
 * email ("E"), phone ("P") and other ("O") rows. Each row is inflated from one layout and tagged
 * with its LoginContact. initContacts rebuilds the containers from a map keyed by those codes, and
 * initContactUI(boolean) switches every row, add button and header between edit and read-only
 * display. getContacts reads the rows back in email, phone, other order, validating as it goes.
 * Tapping a row label starts a tag picker, whose answer is applied when the host passes it to
 * onActivityResult, using the row remembered in mContactClickedView.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyContactsPresenter implements OnClickListener {

	/**
	 * All views below are looked up in this activity's layout in the constructor, so it must
	 * already have its content view set.
	 */
	private Activity mContext;

	/**
	 * Containers whose children are the contact rows; getContacts and the mode switch walk these
	 * children, so a row counts only while it is attached here.
	 */
	private LinearLayout ll_setting_phone;
	private LinearLayout ll_setting_email;
	private LinearLayout ll_setting_other;

	private CommonListItem ll_add_phone;
	private CommonListItem ll_add_email;
	private CommonListItem ll_add_other;

	/**
	 * Section headers, hidden at construction and later shown by initContactArea.
	 */
	public View tv_phone_area;
	public View tv_email_area;
	public View tv_other_area;

	/**
	 * Compiled lazily on the first email or phone check in getContact and then reused.
	 */
	private Pattern mEmailPattern;
	private Pattern mPhonePattern;

	/**
	 * Set by getContact when a value fails its pattern, so getContacts can tell a rejected row
	 * from a blank one; getContacts resets it before returning null.
	 */
	private boolean mContactFormatIsErr = false;

	/**
	 * Row whose label was last tapped in edit mode; onActivityResult writes the chosen tag into
	 * it.
	 */
	private View mContactClickedView;

	/**
	 * Mode last passed to initContactArea; label taps open the tag picker only while this is true.
	 */
	private boolean isStatusEditting;

	public MyContactsPresenter(Activity act) {
		mContext = act;

		ll_setting_phone = (LinearLayout) mContext.findViewById(R.id.ll_setting_phone);
		ll_setting_email = (LinearLayout) mContext.findViewById(R.id.ll_setting_email);
		ll_setting_other = (LinearLayout) mContext.findViewById(R.id.ll_setting_other);

		ll_add_phone = (CommonListItem) mContext.findViewById(R.id.layout_add_phone);
		ll_add_email = (CommonListItem) mContext.findViewById(R.id.layout_add_email);
		ll_add_other = (CommonListItem) mContext.findViewById(R.id.layout_add_other);

		tv_phone_area = mContext.findViewById(R.id.tv_phone_area);
		tv_email_area = mContext.findViewById(R.id.tv_email_area);
		tv_other_area = mContext.findViewById(R.id.tv_other_area);

		tv_email_area.setVisibility(View.GONE);
		tv_phone_area.setVisibility(View.GONE);
		tv_other_area.setVisibility(View.GONE);

		ll_add_phone.setOnClickListener(this);
		ll_add_email.setOnClickListener(this);
		ll_add_other.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each add button appends a blank row of its type to the matching container.
		switch (v.getId()) {
		case R.id.layout_add_phone: {
			addOneContactUI("P");
			break;
		}
		case R.id.layout_add_email: {
			addOneContactUI("E");
			break;
		}
		case R.id.layout_add_other: {
			addOneContactUI("O");
			break;
		}

		default:
			break;
		}
	}

	private void addOneContactUI(String type) {
		initOneContactUI(type, null, false);
	}

	/**
	 * Builds one row and appends it to the container for type; a null contact means a new blank
	 * row shown in edit look (editor, delete icon, divider).
	 */
	private void initOneContactUI(String type, LoginContact contact,
			boolean isLast) {

		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.setting_mycontact_item, null, false);

		TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
		TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		EditText et_value = (EditText) view.findViewById(R.id.et_value);

		ImageView iv_del = (ImageView) view.findViewById(R.id.iv_delete);

		View tv_divider = view.findViewById(R.id.tv_divider);

		ImageView ho_row_img = (ImageView) view.findViewById(R.id.ho_row_img);

		// New rows get a default label per type; a type other than "O" or "E" falls to the phone
		// label.
		if (contact == null) {
			contact = new LoginContact();
			contact.type = type;
			if ("O".equals(type)) {
				tv_key.setText(R.string.contact_tag_wechat);
			} else if ("E".equals(type)) {
				tv_key.setText(R.string.contact_tag_gzyj);
			} else {
				tv_key.setText(R.string.contact_tag_cysj);
			}
			et_value.setVisibility(View.VISIBLE);
			iv_del.setVisibility(View.VISIBLE);
			tv_divider.setVisibility(View.VISIBLE);
		} else {
			tv_key.setText(contact.name);
			tv_value.setText(contact.value);
			et_value.setText(contact.value);
		}

		// Keyboard follows the type: plain text for "O", email text for "E", phone keypad for
		// anything else.
		if ("O".equals(type)) {
			et_value.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if ("E".equals(type)) {
			et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			et_value.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		// Removing the row from its container is all deletion takes, since getContacts only reads
		// attached children.
		iv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("E")) {
					ll_setting_email.removeView(view);
				} else if (type.equals("P")) {
					ll_setting_phone.removeView(view);
				} else if (type.equals("O")) {
					ll_setting_other.removeView(view);
				}
			}
		});

		// Rows with a publicid get no label listener, so their label can't be changed; the check
		// of isStatusEditting happens at tap time, so rows built in read mode respond once edit
		// mode is on.
		if (TextUtils.isEmpty(contact.publicid)) {
			tv_key.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isStatusEditting)
					{
						mContactClickedView = view;
						Intent intent = new Intent(mContext,SettingContactTagsActivity.class);
						intent.putExtra("extra_contact_tag", tv_key.getText().toString());
						intent.putExtra("extra_contact_mode", type);
						// onActivityResult does not check this request code, only that the
						// returned Intent carries a tag.
						mContext.startActivityForResult(intent, 4);
					}
				}
			});
		}

		// The tag is the row's model; initContactUIitem, getContact and onActivityResult read it
		// back and update it in place.
		view.setTag(contact);

		if (type.equals("E")) {
			ll_setting_email.addView(view);
		} else if (type.equals("P")) {
			ll_setting_phone.addView(view);
		} else if (type.equals("O")) {
			ll_setting_other.addView(view);
		}

		// "Other" rows with input type "schema" show the arrow and open a light app from the
		// contact's uri when tapped.
		if (contact.type.equals("O") && "schema".equals(contact.inputType)) {
			ho_row_img.setVisibility(View.VISIBLE);
			final String schemaUri = contact.uri;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoLightApp(schemaUri);
				}
			});
		}

	}

	/**
	 * A missing key yields a null list, which initContactUI treats as empty, so that container is
	 * just cleared.
	 */
	public void initContacts(
			ArrayMap<String, List<LoginContact>> contactdatas) {

		List<LoginContact> E_list = contactdatas.get("E");
		List<LoginContact> P_list = contactdatas.get("P");
		List<LoginContact> O_list = contactdatas.get("O");

		initContactUI(E_list, "E");
		initContactUI(P_list, "P");
		initContactUI(O_list, "O");

	}

	/**
	 * Clears the container first so repeated calls don't duplicate rows; entries with an empty
	 * value are skipped, though i still counts them, so isLast marks only the list's final entry.
	 */
	private void initContactUI(List<LoginContact> datas, String type) {

		if (type.equals("E")) {
			ll_setting_email.removeAllViews();
		} else if (type.equals("P")) {
			ll_setting_phone.removeAllViews();
		} else if (type.equals("O")) {
			ll_setting_other.removeAllViews();
		}

		boolean isNull = (datas == null || datas.isEmpty());
		if (!isNull) {

			int i = 0;
			for (LoginContact data : datas) {
				if (!TextUtils.isEmpty(data.value)) {
					initOneContactUI(type, data, i == datas.size() - 1);
				}
				i++;
			}
		}
	}

	/**
	 * In edit mode all headers show so empty sections can be added to; otherwise a header shows
	 * only when its container holds at least one row.
	 */
	public void initContactArea(boolean isEditting) {

		if (isEditting) {
			tv_email_area.setVisibility(View.VISIBLE);
			tv_phone_area.setVisibility(View.VISIBLE);
			tv_other_area.setVisibility(View.VISIBLE);
		} else {
			int count = ll_setting_email.getChildCount();
			tv_email_area.setVisibility((count <= 0) ? View.GONE
					: View.VISIBLE);
			count = ll_setting_phone.getChildCount();
			tv_phone_area.setVisibility((count <= 0) ? View.GONE
					: View.VISIBLE);
			count = ll_setting_other.getChildCount();
			tv_other_area.setVisibility((count <= 0) ? View.GONE
					: View.VISIBLE);
		}
		isStatusEditting = isEditting;
	}

	/**
	 * Rows are restyled first and initContactArea runs last, so header visibility reflects the
	 * current row counts and isStatusEditting is updated at the end.
	 */
	public void initContactUI(boolean isEditting) {

		int count = ll_setting_email.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = ll_setting_email.getChildAt(i);
			initContactUIitem(child, isEditting);
		}

		count = ll_setting_phone.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = ll_setting_phone.getChildAt(i);
			initContactUIitem(child, isEditting);
		}

		count = ll_setting_other.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = ll_setting_other.getChildAt(i);
			initContactUIitem(child, isEditting);
		}
		ll_add_email.setVisibility(isEditting ? View.VISIBLE : View.GONE);
		ll_add_other.setVisibility(isEditting ? View.VISIBLE : View.GONE);
		ll_add_phone.setVisibility(isEditting ? View.VISIBLE : View.GONE);
		initContactArea(isEditting);
	}

	/**
	 * Restyles one row for the mode using its tagged LoginContact; a row without a tag keeps its
	 * current look in edit mode.
	 */
	private void initContactUIitem(View child, boolean isEditting) {
		LoginContact contact = (LoginContact) child.getTag();
		EditText et_value = (EditText) child.findViewById(R.id.et_value);
		TextView tv_value = (TextView) child.findViewById(R.id.tv_value);
		ImageView iv_del = (ImageView) child.findViewById(R.id.iv_delete);
		View tv_divider = child.findViewById(R.id.tv_divider);

		TextView tv_key = (TextView) child.findViewById(R.id.tv_key);
		// 可编辑状态
		if (isEditting) {
			if (contact != null && TextUtils.isEmpty(contact.publicid)) {
				tv_divider.setVisibility(View.VISIBLE);
				iv_del.setVisibility(View.VISIBLE);
			}

			// Permission "R" keeps the plain text shown and instead makes a row tap explain that
			// changes are not supported.
			if (contact != null
					&& !"R".equals(contact.permission)) {

				et_value.setVisibility(View.VISIBLE);
				tv_value.setVisibility(View.INVISIBLE);
			}

			// Date rows undo the editor shown above: initEditTextType with false swaps in the
			// tappable text without opening the picker.
			if (contact != null && contact.isDateType()
					&& !"R".equals(contact.permission)) {
				initEditTextType(child, contact, false);
			}
			// 禁止修改提示
			if (contact != null && "R".equals(contact.permission)) {
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogFactory.showMyDialog1Btn(
								mContext,
								null,
								AndroidUtils.s(R.string.not_support_change),
								AndroidUtils.s(R.string.confirm),
								null);
					}
				});
			}
		}
		// 只读状态
		else {
			// Read mode hides editor, delete icon, divider and arrow, and drops the date-picker
			// tap on the value text.
			et_value.setVisibility(View.GONE);
			iv_del.setVisibility(View.GONE);
			tv_divider.setVisibility(View.GONE);
			tv_value.setVisibility(View.VISIBLE);
			tv_value.setOnClickListener(null);


			View ho_row_img = child.findViewById(R.id.ho_row_img);
			ho_row_img.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the row's contact with trimmed value and current label, or null when the value is
	 * blank (row skipped) or fails validation (toast, focus, error flag set). The tagged contact
	 * is updated in place, so the caller receives the same object the row holds.
	 */
	private LoginContact getContact(View child, String type) {
		LoginContact contact = null;
		LoginContact existing_contact = (LoginContact) child.getTag();
		EditText et_value = (EditText) child.findViewById(R.id.et_value);
		TextView tv_key = (TextView) child.findViewById(R.id.tv_key);
		TextView tv_value = (TextView) child.findViewById(R.id.tv_value);
		String key = tv_key.getText().toString();
		// Date rows are read from the editor too; showDateDialog writes the chosen date into it as
		// well as into the visible text.
		String value = et_value.getText().toString();
		if (value != null) {
			value = value.trim();
		}

		if (!TextUtils.isEmpty(value)) {
			if (existing_contact == null) {
				existing_contact = new LoginContact();
				existing_contact.type = type;
			}
			existing_contact.value = value;
			existing_contact.name = key;

			if ("O".equals(type)) {
			} else if ("E".equals(type)) {
				if (mEmailPattern == null) {
					mEmailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
				}
				Matcher m = mEmailPattern.matcher(value);
				if (m.matches()) {
				} else {
					T.showLong(mContext,
							AndroidUtils.s(R.string.account_48));
					mContactFormatIsErr = true;
					et_value.requestFocus();
					return contact;
				}
			} else if ("P".equals(type)) {
				if (mPhonePattern == null) {
					// Digits only: " 123 " passes after trimming, while "12-34" or "+86" fail.
					mPhonePattern = Pattern.compile("\\d+");
				}
				Matcher m = mPhonePattern.matcher(value);
				if (m.matches()) {
				} else {
					T.showLong(mContext,
							AndroidUtils.s(R.string.input_right_phone_number));
					mContactFormatIsErr = true;
					et_value.requestFocus();
					return contact;
				}
			}

			contact = existing_contact;
		}
		return contact;
	}

	/**
	 * Collects valid contacts from all rows in email, phone, other order; returns null at the
	 * first invalid value and resets the flag so a later call starts clean. Blank rows are simply
	 * left out.
	 */
	public List<LoginContact> getContacts() {

		List<LoginContact> contacts = new ArrayList<LoginContact>();
		LoginContact contact = null;
		int count = ll_setting_email.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = ll_setting_email.getChildAt(i);
			if (child != null) {
				contact = getContact(child, "E");
			}

			if (contact != null) {
				contacts.add(contact);
			} else if (mContactFormatIsErr) {
				mContactFormatIsErr = false;
				return null;
			}
		}

		count = ll_setting_phone.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = ll_setting_phone.getChildAt(i);
			if (child != null) {
				contact = getContact(child, "P");
			}

			if (contact != null) {
				contacts.add(contact);
			} else if (mContactFormatIsErr) {
				mContactFormatIsErr = false;
				return null;
			}
		}

		count = ll_setting_other.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = ll_setting_other.getChildAt(i);
			if (child != null) {
				contact = getContact(child, "O");
			}

			if (contact != null) {
				contacts.add(contact);
			} else if (mContactFormatIsErr) {
				mContactFormatIsErr = false;
				contacts = null;
				break;
			}
		}

		return contacts;
	}

	/**
	 * Result and request codes are ignored; a non-empty tag relabels the remembered row and its
	 * contact name.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String contactTag = data.getStringExtra("extra_contact_tag");
			if (!TextUtils.isEmpty(contactTag) && mContactClickedView != null) {
				((TextView) mContactClickedView.findViewById(R.id.tv_key)).setText(contactTag);
				LoginContact lc = (LoginContact) mContactClickedView.getTag();
				if(lc != null){
					lc.name = contactTag;
					// Passing true means that if the new label makes the contact a date type, the
					// row switches to the picker and opens it prefilled with today.
					initEditTextType(mContactClickedView, lc, true);
				}
			}
		}
	}

	/**
	 * Dates are written as year-month-day without zero padding; Calendar months are zero-based, so
	 * month 2 and day 5 give "…-3-5". With autoShow both views get today before the dialog opens,
	 * so cancelling leaves today's date. The dialog always starts at today, not the row's current
	 * value.
	 */
	private void showDateDialog(final TextView tv,final EditText et,boolean autoShow) {
		Calendar c = Calendar.getInstance();
		if(autoShow)
		{
			tv.setText(""+c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH) + 1)+"-"+c.get(Calendar.DAY_OF_MONTH));
			et.setText(""+c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH) + 1)+"-"+c.get(Calendar.DAY_OF_MONTH));
		}
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int day) {
				if (et != null) {
					et.setText(year + "-" + (month + 1) + "-" + day);
				}
				if (tv != null) {
					tv.setText(year + "-" + (month + 1) + "-" + day);
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();

	} 
	/**
	 * A null or date-type contact gets a tappable text plus arrow that opens the date picker; any
	 * other contact gets the plain editor with the picker tap removed.
	 */
	private void initEditTextType(View view,LoginContact contact,boolean showDialog) {
		TextView tv = (TextView) view.findViewById(R.id.tv_value);
		EditText et = (EditText) view.findViewById(R.id.et_value);
		if(contact == null || contact.isDateType())
		{ 
			tv.setVisibility(View.VISIBLE);
			et.setVisibility(View.GONE);
			view.findViewById(R.id.ho_row_img)
					.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showDateDialog(tv,et,false);
				}
			});
			if(showDialog)
			{
				showDateDialog(tv,et,true);
			}
		}else{
			tv.setVisibility(View.GONE);
			et.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ho_row_img)
					.setVisibility(View.GONE);
			tv.setOnClickListener(null);
		}

	}

	/**
	 * Reads the "appid" and "urlparam" query parameters from the uri and passes them on; a blank
	 * uri does nothing and any exception while parsing or jumping is swallowed.
	 */
	private void gotoLightApp(String schemeUri) {
		if (StringUtils.isStickBlank(schemeUri)) {
			return;
		}

		try {
			Uri uri = Uri.parse(schemeUri);
			String appId = uri.getQueryParameter("appid");
			String urlParam = uri.getQueryParameter("urlparam");

			LightAppJump.gotoLightApp(mContext, appId, "", urlParam);
		} catch (Exception e) {
		}
	}
}
