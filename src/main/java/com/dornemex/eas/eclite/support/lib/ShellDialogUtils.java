/*
 * Static helpers that show app dialogs: a one-button notice, a cancel/OK confirmation that falls
 * back to a no-network message when the text is blank, and a device-permission request whose typed
 * text is passed back through InputCallBack.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class ShellDialogUtils {
	public static void alert(Activity ctx, String msg) {
		// A null title and a null click listener mean the single OK button only closes the dialog.
		DialogFactory.showMyDialog1Btn(ctx, null, msg, AndroidUtils.s(R.string.btn_dialog_ok),null);
	}
	
	public static void alert(Activity ctx, String msg, final DialogInterface.OnClickListener okListener) {
		// Blank text is replaced by the no-network message, so the confirmation never shows empty.
		DialogFactory.showMyDialog2Btn(ctx, null, StringUtils.isStickBlank(msg) ? com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.request_no_network_1) : msg
				, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_cancel), null, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
					
					@Override
					public void onBtnClick(View view) {
						// The listener gets a null DialogInterface and which 0, so it must not use
						// either argument; cancel has no listener and only closes.
						if (null != okListener) {
							okListener.onClick(null, 0);
						}
					}
				});
	}
	
	/**
	 * The input text is delivered only when the positive button is pressed, and inputCallBack must
	 * be non-null by then; the negative button just dismisses.
	 */
	public static void showDeviceApplyInputDialog(Activity context,final InputCallBack inputCallBack) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialoginput, null);
		TextView text_message = (TextView)view.findViewById(R.id.text_message);
		text_message.setText(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.custom_dialog_device_popedom_msg));
		final EditText text_input = (EditText)view.findViewById(R.id.text_input);
		AlertDialog.Builder builder = DialogFactory.getAlertDialogBuilder(context);
		AlertDialog adb = builder.create();
		adb.setTitle(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_566));
		String regPosBtnText = context.getResources().getString(R.string.custom_dialog_reg_device_positive);
		adb.setButton(regPosBtnText, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						inputCallBack.inputEditText(text_input.getText().toString());
						dialog.dismiss();
					}
				});
		
		String regNegBtnText = context.getResources().getString(R.string.custom_dialog_reg_device_negative);
		adb.setButton2(regNegBtnText, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		adb.setView(view);
		// Back and outside taps cannot close it, so one of the two buttons must be pressed.
		adb.setCancelable(false);
		adb.show();
	}
	
	/**
	 * Receives the EditText content as typed, which may be empty.
	 */
	public interface InputCallBack{
		public void inputEditText(String applyMessage);
	}
}
