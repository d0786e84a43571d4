/*
 * Builds and configures the app's dialogs: themed AlertDialog builders and progress dialogs, a
 * fixed-width line breaker for message text, reflection helpers that hold a dialog open, and many
 * static shortcuts that create the MyDialog* types or plain Dialog windows from inflated layouts.
 * Most public methods first return null when the activity is finishing, so callers must null-check
 * the result. Short overloads fill in default flags (back key cancels, outside touch does not) and
 * delegate to a fuller overload, and each family ends in one method that builds the dialog,
 * applies the two cancel flags, then passes on title, text and button listeners. In this file
 * show() is called only by the invite, tips and birthday dialogs; the rest return the dialog to
 * the caller. setDialogNotDismiss and setDialogDismiss are meant to be used as a pair on one
 * dialog.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.util.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.dailog.MyDialogBase.onBtnClickListener;
import com.melvenix.android.dailog.MyDialogBtnEdit;
import com.melvenix.android.dailog.MyDialogBtnHight;
import com.melvenix.android.dailog.MyDialogBtnNormal;
import com.melvenix.android.dailog.MyDialogLucky;
import com.melvenix.android.dailog.MyDialogRelay;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.utils.YZJLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import transformations.RoundedCornersTransformation;

/**
 * Holder of static factory methods only; it keeps no fields, so each call builds a new,
 * independent dialog.
 */
public class DialogFactory {

	/**
	 * Resolves the holo light theme at runtime and passes it on; if that lookup fails, the theme
	 * is -1 and the call ends with a builder that uses only the wrapped context's style.
	 */
	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return getAlertDialogBuilder(context, getTheme());
	}

	/**
	 * A theme of -1 is the sentinel from getTheme meaning no theme could be read. The context is
	 * wrapped with R.style.my_dialog before either branch, so both builders share that style.
	 */
	private static AlertDialog.Builder getAlertDialogBuilder(Context context, int theme) {
		AlertDialog.Builder builder;
		ContextThemeWrapper ctx = new ContextThemeWrapper(context, R.style.my_dialog);
		if (theme==-1) {
			builder = new AlertDialog.Builder(ctx);
		} else {
			try {
				// The (Context, int) constructor is found by reflection, so if it is absent or
				// instantiation throws, control lands in the catch and the one-argument builder is
				// used instead of the error propagating.
				Constructor<?> con = AlertDialog.Builder.class.getConstructor(Context.class, int.class);
				builder = (AlertDialog.Builder)con.newInstance(ctx, theme);
			} catch (Throwable e) {
				builder = new AlertDialog.Builder(ctx);
			}
		}
		return builder;
	}

	/**
	 * Reads AlertDialog.THEME_HOLO_LIGHT by reflection and returns its value, or -1 when the field
	 * is missing, unreadable or null. Failures are only logged, never thrown, and -1 is the
	 * sentinel both callers test for.
	 */
	private static int getTheme() {
		int theme = -1;

		try {
			Field f = AlertDialog.class.getField("THEME_HOLO_LIGHT");
			if (f != null) {
				// The field is static, so the object passed to get is ignored; the value is
				// unboxed only after the null check.
				Integer val = (Integer)f.get(AlertDialog.class);
				if (val != null) {
					theme = val;
				}
			}
		} catch (Throwable e) {
		    YZJLog.i("Error", e.getMessage());
		}

		return theme;
	}

	/**
	 * When the activity is embedded in a parent activity (getParent is non-null), the dialog is
	 * built on the parent instead.
	 */
	public static ProgressDialog getProgressDlg(Activity context, String message) {
		if (context.getParent() != null) {
			context = context.getParent();
		}

        ProgressDialog progDlg;

		// Same -1 sentinel as getAlertDialogBuilder: without a readable theme the one-argument
		// constructor is used.
		final int theme = getTheme();
		if (theme == -1) {
			progDlg = new ProgressDialog(context);
		} else {
			progDlg = new ProgressDialog(context, theme);
		}

		progDlg.setMessage(message);
		progDlg.setIndeterminate(true);
		// Not cancelable and not shown here: the back key will not close it, so the caller must
		// both show and dismiss it.
		progDlg.setCancelable(false);

		return progDlg;
	}
	
	/**
	 * Breaks text into lines of at most 13 characters joined by "\n", with no trailing newline;
	 * null is replaced by a string resource first. Example with 30 characters: sub = 4, ss = 2,
	 * which becomes 3, giving chunks [0,13), [13,26) and [26,30). With 26 characters: sub = 0, ss
	 * = 2, giving [0,13) and [13,26). An empty string gives ss = 0 and returns "".
	 */
	public static String setMessage(String msg){	
		if(msg==null) msg=AndroidUtils.s(R.string.ext_477);
		StringBuffer sb = new StringBuffer();
		int sub = msg.length() % 13;
		int ss = msg.length() / 13; 
		if(sub!=0){
			ss+=1;
			for(int i=0;i<ss; i++){
				// The end of each chunk is clamped to the string length, so only the last chunk
				// can be shorter than 13.
				sb.append(msg.subSequence(i*13, (i+1)*13<msg.length()?(i+1)*13:msg.length()  ));
				if(i<ss-1){
					sb.append("\n");
				}
			}
		}else{		
			// The length is an exact multiple of 13, so every chunk is a full 13 characters and no
			// clamping is needed.
			for(int i=0;i<ss; i++){
				sb.append(msg.subSequence(i*13, (i+1)*13));
				if(i<ss-1){
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 使Dialog don't dismiss when positive button clicked
	 * @param dialogInterface
	 */
	public static void setDialogNotDismiss(DialogInterface dialogInterface) {
		// Looks up mShowing on the direct superclass of the runtime class; for a plain AlertDialog
		// that is Dialog, which declares it. With the flag false the dialog counts as already
		// closed, so the dismissal that follows a button press leaves it on screen. If the class
		// chain differs, the lookup throws, the trace is printed and nothing changes. Once this
		// has been called, setDialogDismiss must be called before dismiss() can close the dialog.
		try {
			Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialogInterface, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复Dialog可以被关闭
	 * @param dialogInterface
	 */
	public static void setDialogDismiss(DialogInterface dialogInterface) {
		// Counterpart of setDialogNotDismiss: restores the flag to true so that a later dismiss()
		// takes effect. The same superclass lookup applies, so it fails, and only prints, on the
		// same class chains.
		try {
			Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			//将mShowing变量设为true，表示对话框仍在显示
			field.set(dialogInterface, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 加载 邀请好友  dialog
	 * @param activity
	 * @param isFromCreate
	 * @return
	 */
	public static Dialog showInvitedDialog(final Activity activity ,final boolean isFromCreate) {
		// Returns null rather than building a dialog on a finishing activity; callers must handle
		// null.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		// An outside tap closes the dialog only when it was not opened from the creation flow; the
		// back key closes it in both cases.
		dialog.setCanceledOnTouchOutside(isFromCreate?false:true);
		// 加载布局文件
		View view = LayoutInflater.from(activity).inflate(R.layout.invites_success, null);
		// The bottom area is shown only when isFromCreate is true and is removed from layout
		// (GONE) otherwise.
		view.findViewById(R.id.invite_dialog_ll_bottom).setVisibility(isFromCreate?View.VISIBLE:View.GONE);
		
		view.findViewById(R.id.invite_dialog_btn_continue).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.invite_dialog_btn_finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					dialog.dismiss();
					// With FLAG_ACTIVITY_CLEAR_TOP, an instance of HomeMainFragmentActivity
					// already in the task has the activities above it cleared; the current
					// activity is then finished as well.
					Intent intent = new Intent(activity, HomeMainFragmentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
					
			}
		});
		// 添加到Dialog内
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		// Width is 85% of the default display width, truncated to int; for example, 1080 px gives
		// 918 px.
		p.width = (int) (d.getWidth() * 0.85);   //宽度设置为屏幕的0.85
		dialogWindow.setAttributes(p);
		// Shown here before being returned, unlike the MyDialog* factories, which call no show()
		// in this file.
		dialog.show();
		return dialog;
	}
	/**
	 * 显示模拟位置提示的对话框
	 * @param activity
	 */
	public static Dialog showMockLocationDialog(final Activity activity){		
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		// Content comes from the melvenix AndroidUtils helper; the button texts come from the
		// imported AndroidUtils and from the activity.
		final String content = com.melvenix.android.util.AndroidUtils.s(R.string.mobilesign_mock_location);
		String negativeText = AndroidUtils.s(R.string.cancel);
		String positiveText = activity.getString(R.string.ext_484);
		final onBtnClickListener potiveListener=new onBtnClickListener() {
			
			@Override
			public void onBtnClick(View view) {
				 // The positive button sends the user to the system developer options screen.
				 Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);//跳转到开发者选项设置
				 activity.startActivity(intent);
			}
		};
		
		// An empty listener: the left button does nothing beyond what the dialog itself does on
		// any button press.
		final onBtnClickListener negativeListener=new onBtnClickListener() {
			
			@Override
			public void onBtnClick(View view) {
				
			}
		};
		
		// Both flags are true, so the back key and an outside tap can each cancel the dialog; null
		// is returned if the activity is finishing.
		return DialogFactory.showMyDialogNormal(activity,activity.getString(R.string.ext_485), content, negativeText, negativeListener,positiveText, potiveListener,true,true);
	}
	/**
	 * 显示拒绝获取位置信息
	 * @param activity
	 */
	public static Dialog showLocationPermissionDialog(final Activity activity){		
		String nowDate = DateUtils.getFormatDayStr(DateUtils.getFormatDateTime(new Date()));
		String receTime= AppPrefs.getSignNotifyOpenMissionTime();
		if(!DateUtils.isSameDay(nowDate, receTime)){
		}
		// This method makes no finishing check of its own; showMyDialogNormal makes it and can
		// return null.
		final String content = com.melvenix.android.util.AndroidUtils.s(R.string.mobilesign_location_permission);
		String negativeText = AndroidUtils.s(R.string.cancel);
		String positiveText = activity.getString(R.string.ext_482);
		final onBtnClickListener potiveListener=new onBtnClickListener() {
			
			@Override
			public void onBtnClick(View view) {
				// The positive button opens the app's permission settings through Utils.
				Utils.openSettingsPermissionActivity(activity);
			}
		};
		
		final onBtnClickListener negativeListener=new onBtnClickListener() {
			
			@Override
			public void onBtnClick(View view) {
				
			}
		};
		
		// Same shape as the mock-location dialog: cancelable by the back key and by an outside
		// tap.
		return DialogFactory.showMyDialogNormal(activity,activity.getString(R.string.ext_483), content, negativeText, negativeListener,positiveText, potiveListener,true,true);
	}
	
	/**
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @param cancelable
	 * @param canceloutsideable
	 * @return
	 */
	public static Dialog showMyDialogNormal(final Activity activity,
			String title, String content, String leftStr,
			onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean cancelable,
			boolean canceloutsideable) {
		// The common end point for two-button dialogs: it returns null for a finishing activity
		// and otherwise builds a MyDialogBtnNormal.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		
		MyDialogBtnNormal dialog2Btn = null;
		dialog2Btn = new MyDialogBtnNormal(activity);
		// Both cancel flags are applied before title, content and buttons are handed to the
		// dialog.
		dialog2Btn.setCancelable(cancelable);
		dialog2Btn.setCanceledOnTouchOutside(canceloutsideable);
		dialog2Btn.setMyDialogBtnNormal(title, content, leftStr, leftListener,
				rightStr, rightListener);
		return dialog2Btn;
	}
    /**
     * Same as showMyDialogNormal except that content is passed through setMyDialogBtnNormalLeft.
     */
    public static Dialog showMyDialogNormalLeftContent(final Activity activity,
            String title, String content, String leftStr,
            onBtnClickListener leftListener, String rightStr,
            onBtnClickListener rightListener, boolean cancelable,
            boolean canceloutsideable) {
        if(ActivityUtils.isActivityFinishing(activity)){
            return null;
        }
        
        
        MyDialogBtnNormal dialog2Btn = null;
        dialog2Btn = new MyDialogBtnNormal(activity);
        dialog2Btn.setCancelable(cancelable);
        dialog2Btn.setCanceledOnTouchOutside(canceloutsideable);
        dialog2Btn.setMyDialogBtnNormalLeft(title, content, leftStr, leftListener,
                rightStr, rightListener);
        return dialog2Btn;
    }
	/**
	 * Variant of showMyDialogNormal that sets left-aligned content text and a row limit before the
	 * content is set.
	 */
	public static Dialog showMyDialogNormalWithMaxRow(final Activity activity,
			String title, String content, String leftStr,
			onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean cancelable,
			boolean canceloutsideable, int maxRow) {
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		
		MyDialogBtnNormal dialog2Btn = null;
		dialog2Btn = new MyDialogBtnNormal(activity);
		dialog2Btn.setCancelable(cancelable);
		dialog2Btn.setCanceledOnTouchOutside(canceloutsideable);
		// Gravity and maxRow are set before setMyDialogBtnNormal is called, in the same order as
		// the cancel flags.
		dialog2Btn.setContentTextGravity(Gravity.LEFT);
		dialog2Btn.setContextMaxRow(maxRow);
		dialog2Btn.setMyDialogBtnNormal(title, content, leftStr, leftListener,
				rightStr, rightListener);
		return dialog2Btn;
	}
	/**
	 * 显示普通 带2个按钮的 对话框
	 * @param activity
	 * @param title         标题
	 * @param content       内容
	 * @param leftStr       左边按钮的文字
	 * @param leftListener   左边按钮的事件
	 * @param rightStr       右边按钮的文字
	 * @param rightListener	 右边按钮的事件
	 * @param cancelable   是否可以取消 默认为true
	 * @param canceloutsideable  外部点击是否可以取消  默认为false
	 * @return
	 */
	public static Dialog showMyDialog2Btn(final Activity activity,
			String title, String content, String leftStr,
			onBtnClickListener leftListener,String rightStr, onBtnClickListener rightListener,
			boolean cancelable,boolean canceloutsideable) {
		// Pure pass-through to showMyDialogNormal with the same arguments.
		return showMyDialogNormal(activity, title, content, leftStr, leftListener, rightStr, rightListener, cancelable, canceloutsideable);
	}
	
	/**
	 * 显示普通带两个按钮的对话框   默认可以用返回键取消，默认外部点击时不可以取消  如果想修改使用 {@link #showMyDialogNormal(Activity, String, String, String, onBtnClickListener, String, onBtnClickListener, boolean, boolean)} 
	 * @param activity
	 * @param title
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialog2Btn(final Activity activity,
			String title, String content, String leftStr,
			onBtnClickListener leftListener,String rightStr, onBtnClickListener rightListener) {
		// Default flags: cancelable by the back key, not by an outside tap.
		return showMyDialogNormal(activity, title, content, leftStr, leftListener, rightStr, rightListener, true, false);
	}
	
	/**
	 * 显示合并转发消息dialog
	 * @param activity
	 * @param title
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @param maxRow
	 * @return
	 */
	public static Dialog showMergeMsgDialog(final Activity activity,String title, String content, 
			int maxRow, String leftStr, onBtnClickListener leftListener, String rightStr, onBtnClickListener rightListener) {
		// maxRow is the fourth parameter here but is passed last, and the flags are fixed at back
		// key yes, outside tap no.
		return showMyDialogNormalWithMaxRow(activity, title, content, leftStr, leftListener, rightStr,
				rightListener, true, false, maxRow);
	}

	/**
	 * 显示普通带一个按钮的对话框
	 * @param activity
	 * @param title                标题
	 * @param content              内容
	 * @param rightStr             右侧按钮的文字
	 * @param rightListener        右侧按钮的事件
	 * @param cancelable          是否可以被取消  默认为true
	 * @param canceloutsideable   外部点击是否可以取消  默认为 false
	 * @return
	 */
	public static Dialog showMyDialog1Btn(final Activity activity,
			String title, String content,String rightStr, onBtnClickListener rightListener,
			boolean cancelable,boolean canceloutsideable){
		// Null left text and a null left listener are how every one-button wrapper here reuses the
		// two-button dialog.
		return showMyDialogNormal(activity, title, content, null, null, rightStr, rightListener, cancelable, canceloutsideable);
	}
	
	/**
	 * 显示普通带一个按钮的对话框   默认可以用返回键取消，默认外部点击时不可以取消 如果想修改使用 {@link #showMyDialog1Btn(Activity, String, String, String, onBtnClickListener, boolean, boolean)}
	 * @param activity
	 * @param title
	 * @param content
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialog1Btn(final Activity activity,
			String title, String content,String rightStr, onBtnClickListener rightListener){
		// Same as the overload above with default flags true and false.
		return showMyDialogNormal(activity, title, content, null, null, rightStr, rightListener, true, false);
	}
	/**
	 * 显示没有标题普通带一个按钮的对话框
	 * @param activity
	 * @param content
	 * @param rightStr              右侧按钮文字
	 * @param rightListener          右侧按钮事件
	 * @param cancelable            是否可以用返回键取消
	 * @param canceloutsideable      外部点击是否可以取消
	 * @return
	 */
	public static Dialog showMyDialog1BtnNoTitle(final Activity activity,
			String content,String rightStr, onBtnClickListener rightListener,
			boolean cancelable,boolean canceloutsideable){
		// Passes a null title; otherwise identical to showMyDialog1Btn.
		return showMyDialog1Btn(activity, null,content, rightStr, rightListener, cancelable, canceloutsideable);
	}

	/**
	 * 显示没有标题  普通带一个按钮的对话框，默认外部点击时不消失，可以被取消，如果想修改，使用 {@link #showMyDialog1BtnNoTitle(Activity, String, String, onBtnClickListener, boolean, boolean)}
	 * @param activity
	 * @param content
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialog1BtnNoTitle(final Activity activity,
			String content,String rightStr, onBtnClickListener rightListener){
		// Null title plus the default flags (back key cancels, outside tap does not).
		return showMyDialog1Btn(activity, null,content, rightStr, rightListener, true, false);
	}
	/**
	 * 显示带icon的普通Dialog对话框
	 * @param activity
	 * @param iconRid                 icon的资源id
	 * @param content                 对话中显示的内容
	 * @param leftStr                 左侧按钮的文字
	 * @param leftListener            左侧按钮的事件
	 * @param rightStr                右侧按钮的文字
	 * @param rightListener           右侧按钮的事件
	 * @param cancelable              是否能被取消
	 * @param canceloutsideable       外部点击是否可以取消
	 * @return
	 */
	public static Dialog showMyDialogIcon(final Activity activity,
			int iconRid, String content, String leftStr,
			onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean cancelable,
			boolean canceloutsideable) {
		// Returns null for a finishing activity, like every MyDialog* factory here.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		
		MyDialogBtnNormal dialog2Btn = null;
		dialog2Btn = new MyDialogBtnNormal(activity);
		dialog2Btn.setCancelable(cancelable);
		dialog2Btn.setCanceledOnTouchOutside(canceloutsideable);
		// The title is passed as an empty string rather than null; the icon resource id goes in
		// its place.
		dialog2Btn.setMyDialogBtnIcon("", iconRid, content, leftStr, leftListener,
				rightStr, rightListener);
		return dialog2Btn;
	}
	/**
	 * 显示带icon的普通Dialog对话框 带一个按钮
	 * @param activity	 
	 * @param iconRid        icon的id
	 * @param content        内容
	 * @param rightStr       右侧按钮文字
	 * @param rightListener  右侧按钮事件
	 * @param cancelable           是否能被取消
	 * @param canceloutsideable    外部点击是否可以取消
	 * @return
	 */
	public static Dialog showMyDialogIcon1Btn(final Activity activity,
			int iconRid, String content,String rightStr, onBtnClickListener rightListener,
			boolean cancelable,boolean canceloutsideable){
		// One-button icon dialog built by passing null left text and a null left listener.
		return showMyDialogIcon(activity, iconRid, content, null, null, rightStr, rightListener, cancelable, canceloutsideable);
	}

	/**
	 * 显示带icon的普通Dialog对话框 带一个按钮 默认可以通过返回取消，默认外部点击时不消失
	 * @param activity	 
	 * @param iconRid        icon的id
	 * @param content        内容
	 * @param rightStr       右侧按钮文字
	 * @param rightListener  右侧按钮事件
	 * @return
	 */
	public static Dialog showMyDialogIcon1Btn(final Activity activity,
			int iconRid, String content,String rightStr, onBtnClickListener rightListener){
		// Default flags: back key cancels, outside tap does not.
		return showMyDialogIcon(activity, iconRid, content, null, null, rightStr, rightListener, true, false);
	}
	
	/**
	 * 显示高亮显示的按钮
	 * @param activity
	 * @param title
	 * @param content
	 * @param rightStr
	 * @param rightListener
	 * @param cancelable
	 * @param canceloutsideable
	 * @return
	 */
	public static Dialog showMyDialogHight(final Activity activity,
			String title, String content,String rightStr, onBtnClickListener rightListener,
			boolean cancelable,boolean canceloutsideable){
		
		// Builds a MyDialogBtnHight, which takes only one button's text and listener.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		MyDialogBtnHight dialog2Btn = null;
		dialog2Btn = new MyDialogBtnHight(activity);
		dialog2Btn.setCancelable(cancelable);
		dialog2Btn.setCanceledOnTouchOutside(canceloutsideable);
		dialog2Btn.setMyDialogBtnHight(title, content, rightStr, rightListener);
		return dialog2Btn;
		 
	}

	/**
	 * 显示高亮显示的按钮 默认可以用返回键取消，默认外部点击时不消失
	 * @param activity
	 * @param title
	 * @param content
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialogHight(final Activity activity,
			String title, String content,String rightStr, onBtnClickListener rightListener){
		// Delegates with back key cancel enabled and outside tap cancel disabled.
		return showMyDialogHight(activity, title, content, rightStr, rightListener, true, false);
		 
	}
	
	/**
	 * 显示带输入框的dialog
	 * @param activity
	 * @param title                标题
	 * @param hint                 edittext的hint提示
	 * @param inputed              edittext中输入的内容
	 * @param leftStr              左侧按钮文字
	 * @param leftListener         左侧按钮事件
	 * @param rightStr             右侧按钮文字
	 * @param rightListener        右侧按钮事件
	 * @param cancelable           是否可以被返回键取消
	 * @param canceloutsideable    外部点击时是否可以取消
	 * @param encrypted            是否是密码输入类型
	 * @return
	 */
	public static Dialog showMyDialogEdit(final Activity activity,
			String title,String hint, String inputed,
			String leftStr, onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean cancelable,
			boolean canceloutsideable, boolean encrypted) {
		
		
		// Returns null for a finishing activity; otherwise a MyDialogBtnEdit configured by the
		// arguments.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		MyDialogBtnEdit dialogBtnEdit = null;
		dialogBtnEdit = new MyDialogBtnEdit(activity);
		dialogBtnEdit.setCancelable(cancelable);
		dialogBtnEdit.setCanceledOnTouchOutside(canceloutsideable);
		// encrypted is passed through to the dialog, which selects the password input type.
		dialogBtnEdit.setMyDialogBtnEdit(title, hint, inputed, leftStr,
				leftListener, rightStr, rightListener, encrypted);
		return dialogBtnEdit;
	}

	/**
	 * 显示带输入框的dialog 默认可以被返回键取消，默认外部点击时不可以被取消  如果需要修改使用{@link #showMyDialogEdit(Activity, String, String, String, String, onBtnClickListener, String, onBtnClickListener, boolean, boolean, boolean)}
	 * @param activity
	 * @param title
	 * @param hint
	 * @param inputed
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @param encrypted
	 * @return
	 */
	public static Dialog showMyDialogEdit(final Activity activity,
			String title,String hint, String inputed,
			String leftStr, onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean encrypted) {

		// Fixes the flags at true and false and keeps the caller's encrypted value.
		return showMyDialogEdit(activity, title, hint, inputed, leftStr,
				leftListener, rightStr, rightListener, true, false, encrypted);
	}
	
	/**
	 * 输入 密码使用的 dialog 只需要在 {@link #showMyDialogEdit(Activity, String, String, String, String, onBtnClickListener, String, onBtnClickListener, boolean, boolean, boolean)}的基础上将最后一个参数设置为true,其余不变
	 * @param activity
	 * @param title
	 * @param hint
	 * @param inputed
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialogPassword(final Activity activity,
			String title,String hint, String inputed,
			String leftStr, onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener) {
		// Identical to showMyDialogEdit with default flags, except that encrypted is always true.
		return showMyDialogEdit(activity, title, hint, inputed, leftStr,
				leftListener, rightStr, rightListener, true, false, true);
		
	}
	
	
	/**
	 * 显示转发消息
	 * @param activity
	 * @param title
	 * @param headUrl
	 * @param mPersonDetails
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @param cancelable
	 * @param canceloutsideable
	 * @return
	 */
	public static Dialog showMyDialogRelay(final Activity activity,
			String title,String headUrl, List<PersonDetail> mPersonDetails,String content,
			String leftStr, onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean cancelable,
			boolean canceloutsideable) {
		// Returns null for a finishing activity; otherwise builds a MyDialogRelay.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		MyDialogRelay dialogRelay = null;
		dialogRelay = new MyDialogRelay(activity);
		dialogRelay.setCancelable(cancelable);
		dialogRelay.setCanceledOnTouchOutside(canceloutsideable);
		// participantCount is fixed at 0 in this overload.
		dialogRelay.setMyDialogRelay(title, headUrl,0, mPersonDetails, content,
				leftStr, leftListener,rightStr, rightListener);
		return dialogRelay;
	}

    /**
     * 显示转发消息
     * @param activity
     * @param title
     * @param headUrl
     * @param participantCount
     * @param mPersonDetails
     * @param content
     * @param leftStr
     * @param leftListener
     * @param rightStr
     * @param rightListener
     * @param cancelable
     * @param canceloutsideable
     * @return
     */
    public static Dialog showMyDialogRelay(final Activity activity,
            String title,String headUrl, int participantCount, List<PersonDetail> mPersonDetails,String content,
            String leftStr, onBtnClickListener leftListener, String rightStr,
            onBtnClickListener rightListener, boolean cancelable,
            boolean canceloutsideable) {
        // Same as the overload above but forwards the caller's participantCount.
        if(ActivityUtils.isActivityFinishing(activity)){
            return null;
        }
        
        MyDialogRelay dialogRelay = null;
        dialogRelay = new MyDialogRelay(activity);
        dialogRelay.setCancelable(cancelable);
        dialogRelay.setCanceledOnTouchOutside(canceloutsideable);
        dialogRelay.setMyDialogRelay(title, headUrl,participantCount, mPersonDetails, content,
                leftStr, leftListener,rightStr, rightListener);
        return dialogRelay;
    }
	
	/**
	 * 显示转发消息，可设置isDismiss
	 * @param activity
	 * @param title
	 * @param headUrl
	 * @param mPersonDetails
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @param cancelable
	 * @param canceloutsideable
	 * @param isDismiss
	 * @return
	 */
	public static Dialog showMyDialogRelay(final Activity activity,
			String title,String headUrl, List<PersonDetail> mPersonDetails,
			String content,
			String leftStr, onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean cancelable,
			boolean canceloutsideable,boolean isDismiss) {
		// Like the first relay overload, plus an isDismiss flag.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		MyDialogRelay dialogRelay = null;
		dialogRelay = new MyDialogRelay(activity);
		dialogRelay.setCancelable(cancelable);
		dialogRelay.setCanceledOnTouchOutside(canceloutsideable);
		// isDismiss is applied before the relay content is set, in the same order as the cancel
		// flags.
		dialogRelay.setIsDismiss(isDismiss);
		dialogRelay.setMyDialogRelay(title, headUrl,0, mPersonDetails, content,
				leftStr, leftListener,rightStr, rightListener);
		return dialogRelay;
	}

    /**
     * 显示转发消息 默认可以用返回键取消，默认外部点击时不消失
     * @param activity
     * @param title
     * @param headUrl
     * @param participantCount
     * @param mPersonDetails
     * @param content
     * @param leftStr
     * @param leftListener
     * @param rightStr
     * @param rightListener
     * @return
     */
    public static Dialog showMyDialogRelay(final Activity activity,
            String title,String headUrl, int participantCount,List<PersonDetail> mPersonDetails,
            String content,
            String leftStr, onBtnClickListener leftListener,
            String rightStr, onBtnClickListener rightListener
       ){
        // Defaults: back key cancels, outside tap does not.
        return showMyDialogRelay(activity, title, headUrl, participantCount, mPersonDetails, content, leftStr, leftListener, rightStr, rightListener, true, false);
    }
	/**
	 * 显示转发消息 默认可以用返回键取消，默认外部点击时不消失
	 * @param activity
	 * @param title
	 * @param headUrl
	 * @param mPersonDetails
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialogRelay(final Activity activity,
			String title,String headUrl, List<PersonDetail> mPersonDetails,
			String content,
			String leftStr, onBtnClickListener leftListener,
			String rightStr, onBtnClickListener rightListener
		){
		// Routes through the participantCount overload with a count of 0, not through the overload
		// without a count.
		return showMyDialogRelay(activity, title, headUrl, 0, mPersonDetails, content, leftStr, leftListener, rightStr, rightListener, true, false);
	}
	
	/**
	 * 显示三个按钮的dialog
	 * @param activity
	 * @param title                 标题
	 * @param content				内容
	 * @param leftStr				左侧按钮文字
	 * @param leftListener			左侧按钮事件
	 * @param centerStr			    中间按钮文字
	 * @param centerListener		中间按钮事件
	 * @param rightStr              右侧按钮文字
	 * @param rightListener         右侧按钮事件
	 * @param cancelable            是否可以取消
	 * @param canceloutsideable     外部点击是否可以取消
	 * @return
	 */
	public static Dialog showMyDialog3Btn(final Activity activity,
			String title, String content,String leftStr, onBtnClickListener leftListener,
			String centerStr,onBtnClickListener centerListener,
			String rightStr, onBtnClickListener rightListener,
			boolean cancelable,boolean canceloutsideable){
		
		// Returns null for a finishing activity; three buttons still use MyDialogBtnNormal.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		MyDialogBtnNormal dialog3Btn = null;
		dialog3Btn = new MyDialogBtnNormal(activity);
		dialog3Btn.setCancelable(cancelable);
		dialog3Btn.setCanceledOnTouchOutside(canceloutsideable);
		
		
		// setMyDialogBtn receives the centre button's text and listener between the left and right
		// pairs.
		dialog3Btn.setMyDialogBtn(title, content, leftStr, leftListener, centerStr, centerListener, rightStr, rightListener);
		
		return dialog3Btn;
	}
	
	/**
	 * 显示三个按钮的dialog  默认 可以用返回键取消，默认外部点击时不消失
	 * @param activity
	 * @param title
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param centerStr
	 * @param centerListener
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialog3Btn(final Activity activity,
			String title, String content,String leftStr, onBtnClickListener leftListener,
			String centerStr,onBtnClickListener centerListener,
			String rightStr, onBtnClickListener rightListener
			){
		// Default flags: cancelable by the back key, not by an outside tap.
		return showMyDialog3Btn(activity, title, content, leftStr, leftListener, centerStr, centerListener, rightStr, rightListener, true, false);
	}
    /**
     * Shows the tips dialog immediately and returns nothing; on a finishing activity it silently
     * does nothing.
     */
    public static void showInvitedExtTipsDialog(final Activity activity) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Outside taps are ignored, so only the button or the back key can close it, and each path
        // clears the tips flag.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.ext_contact_tips, null);
        view.findViewById(R.id.mydialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // dismiss() does not trigger the cancel listener, so the flag has to be cleared
                // here as well as in onCancel.
                AppPrefs.setNeedShowExtContactTips(false);
            }
        });
        dialog.setContentView(view);
        // Covers the back-key path, which cancels rather than going through the button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                AppPrefs.setNeedShowExtContactTips(false);
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width is 77.5% of the display width, truncated; for example, 1080 px gives 837 px.
        p.width = (int) (d.getWidth() * 0.775);
        dialogWindow.setAttributes(p);
        // With a transparent window background, only the inflated layout's own drawing shows
        // around the content.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

	/**
	 * Same structure as showInvitedExtTipsDialog, but with its own layout and the file-secret tips
	 * flag.
	 */
	public static void showFileSecretTipsDialog(final Activity activity) {
		if (ActivityUtils.isActivityFinishing(activity)) {
			return;
		}
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		// Outside taps are ignored; the button and the back key both clear the preference flag.
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(activity).inflate(R.layout.file_secret_tips, null);
		view.findViewById(R.id.mydialog_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cleared here because dismiss() does not reach the cancel listener registered
				// below.
				AppPrefs.setNeedShowFileSecretTips(false);
			}
		});
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				// The back-key cancel path clears the same flag.
				AppPrefs.setNeedShowFileSecretTips(false);
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Width is 77.5% of the display width, as in the contact tips dialog.
		p.width = (int) (d.getWidth() * 0.775);
		dialogWindow.setAttributes(p);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	/**
	 * 
	 * @param activity
	 * @param title                标题
	 * @param hint                 edittext的hint提示
	 * @param inputed              edittext中输入的内容
	 * @param leftStr              左侧按钮文字
	 * @param leftListener         左侧按钮事件
	 * @param rightStr             右侧按钮文字
	 * @param rightListener        右侧按钮事件
	 * @param encrypted            是否是密码输入类型
	 * @return
	 */
	public static MyDialogBtnEdit showMyDialogEditAndImage(final Activity activity,
			String title,String hint, String inputed,
			String leftStr, onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener, boolean encrypted) {
		// Returns the concrete MyDialogBtnEdit type rather than Dialog, or null for a finishing
		// activity.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		MyDialogBtnEdit dialogBtnEdit = null;
		dialogBtnEdit = new MyDialogBtnEdit(activity);
		dialogBtnEdit.setCancelable(true);
		dialogBtnEdit.setCanceledOnTouchOutside(false);
		// The trailing true selects the nine-argument setMyDialogBtnEdit overload; the flags are
		// fixed at back key yes, outside tap no.
		dialogBtnEdit.setMyDialogBtnEdit(title, hint, inputed, leftStr,
				leftListener, rightStr, rightListener, encrypted,true);
		return dialogBtnEdit;
	}
	
	/**
	 * Builds the red-packet dialog; returns null for a finishing activity.
	 */
	public static MyDialogLucky showMyDialogLucky(final Activity activity,
			String groupId,
			PersonDetail person,RedPacket mRedPacket,RecMessageItem msgItem, List<ExclusiveRedPacketPerson> persons,
					  String redpkgExtType,int redpkgStatus,String redpkgTemplateId) {
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		MyDialogLucky dialog=null;
		// The extension type, status and template id go to the constructor; the extension type is
		// passed again to setMydialogLucky.
		dialog = new MyDialogLucky(activity, redpkgExtType, redpkgStatus, redpkgTemplateId);
		dialog.setCancelable(true);
		// This dialog, unlike most here, also cancels on an outside tap.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMydialogLucky(groupId, person, mRedPacket, msgItem, persons, redpkgExtType);
		return dialog;
	}
		
	/**
	 * 修改显示的view的gravity为center
	 * @param activity
	 * @param title
	 * @param content
	 * @param leftStr
	 * @param leftListener
	 * @param rightStr
	 * @param rightListener
	 * @return
	 */
	public static Dialog showMyDialogNormalWithCenterTextView(final Activity activity,
			String title, String content, String leftStr,
			onBtnClickListener leftListener, String rightStr,
			onBtnClickListener rightListener){
		// Fixed flags: the back key cancels, an outside tap does not.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		MyDialogBtnNormal dialog2Btn = null;
		dialog2Btn = new MyDialogBtnNormal(activity);
		dialog2Btn.setCancelable(true);
		dialog2Btn.setCanceledOnTouchOutside(false);
		dialog2Btn.setMyDialogBtnNormal(title, content, leftStr, leftListener,
				rightStr, rightListener);
		// Centring is applied only after the content is set, and only if the dialog exposes a
		// content view.
		if(dialog2Btn.getMyContentView()!=null){
			dialog2Btn.getMyContentView().setGravity(Gravity.CENTER);
		}
		return dialog2Btn;
	}
	
    /**
     * Makes no finishing check on entry. The dialog is configured at once but shown only after the
     * image bitmap loads, so the returned dialog may never appear.
     */
    public static Dialog showBirthday(final Activity activity, final String title, final String detailUrl, final String imageUrl) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_birthday, null);
        View closeView = view.findViewById(R.id.tv_close);
        final ImageView birthdayImage = (ImageView) view.findViewById(R.id.iv_birthday_image);
        // Rounded corners of dp6 radius with a margin of 0, used by the Glide load below.
        final Transformation transformation = new RoundedCornersTransformation(activity, activity.getResources().getDimensionPixelSize(R.dimen.dp6), 0);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_birthday_image:
                        // Taps on the image open detailUrl in a web view titled with title, but
                        // only when the URL is neither null nor empty.
                        if (!TextUtils.isEmpty(detailUrl)) {
                            LightAppJump.openOnlyUrlInWebView(activity, detailUrl, title);
                        }
                        break;
                    case R.id.tv_close:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        closeView.setOnClickListener(onClickListener);
        birthdayImage.setOnClickListener(onClickListener);

        //调整Dialog的宽，高按宽的1.4倍设置
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width is the screen width minus dp36 on each side, and height is 1.4 times the width,
        // truncated; for example, 1080 px with dp36 = 108 px gives 864 by 1209.
        p.width = DensityUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp36) * 2;
        p.height = (int) (p.width * 1.4f);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        //加载图片
        ImageLoaderUtils.findBitmapByUri(imageUrl, new ImageLoaderUtils.ILoadBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Skips showing if no bitmap arrived or the activity is finishing or destroyed;
                // isDestroyed exists only from API 17, hence the version check.
                if (bitmap == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return;
                }
                //显示Dialog
                dialog.show();
                // Loads the same URL as a bitmap with rounded corners, caching the source data on
                // disk.
                Glide.with(activity)
                        .load(imageUrl).asBitmap().transform(transformation)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure the image becomes a fixed 150 by 113 dp placeholder,
                                // scaled to fit inside.
                                birthdayImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                birthdayImage.getLayoutParams().width = DensityUtil.dip2px(activity, 150);
                                birthdayImage.getLayoutParams().height = DensityUtil.dip2px(activity, 113);
                                birthdayImage.setImageResource(R.drawable.common_img_placeholder_birthday);
                                // Returning false lets Glide continue its own handling of the
                                // failure after the placeholder is set.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                birthdayImage.setImageBitmap(resource);
                                // Returning false lets Glide also deliver the bitmap to the target
                                // as usual.
                                return false;
                            }
                        }).into(birthdayImage);
            }

            // On a load error the dialog is never shown, though the caller already holds it.
            @Override
            public void onError(String error) {

            }
        });
        // Returned at once, before the asynchronous load finishes.
        return dialog;
    }

	/**
	 * 显示二维码对话框
	 * @return
	 */
	public static Dialog showQrcodeDialog(final Activity activity, String photoUrl, String name, Bitmap bitmap) {
		// Returns null for a finishing activity; the dialog is built but not shown here.
		if(ActivityUtils.isActivityFinishing(activity)){
			return null;
		}
		
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_qrcode, null);

		ImageView iv_qrcode = (ImageView) view.findViewById(R.id.im_qrcode_preview);
		ImageView myIcon = (ImageView) view.findViewById(R.id.myqr_portrait_iv);
		LinearLayout ll_qrcode_main = (LinearLayout) view.findViewById(R.id.ll_qrcode_main);

		// Without a QR bitmap, a placeholder background is drawn instead.
		if (bitmap != null) {
			iv_qrcode.setImageBitmap(bitmap);
		} else {
			iv_qrcode.setBackgroundResource(R.drawable.common_img_place_pic);
		}
		// The portrait is loaded as a circle, with a default person drawable as the fallback.
		ImageLoaderUtils.displayImageCircle(activity, photoUrl, myIcon, R.drawable.common_img_people);

		// An empty listener makes the card clickable, so taps on it are consumed and do not reach
		// the outer view's dismiss listener.
		ll_qrcode_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		
		// Taps anywhere outside the card, on the full-size root view, dismiss the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
		// A zoom animation style is applied to the window's enter and exit.
		dialogWindow.setWindowAnimations(R.style.qrcode_dialog_zoom);
		WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// The window background uses the popup colour, not transparent as in the tips dialogs.
		dialogWindow.setBackgroundDrawableResource(R.color.popup_bg);
		return dialog;
	}

	/**
	 * 部门群组: 引导帮助提示
	 */
	public static Dialog showDeptGroupHelpDialog(final Activity activity) {
		// Returns null for a finishing activity; the caller must call show().
		if (ActivityUtils.isActivityFinishing(activity)) {
			return null;
		}

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_dept_group, null);
		dialog.setContentView(view);
		// Any tap on the help content dismisses it, as does an outside tap or the back key.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		// Anchored to the top, horizontally centred, over a transparent window.
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		return dialog;
	}

	/**
	 * Same behaviour as showDeptGroupHelpDialog, with the colleague role layout.
	 */
	public static Dialog showColleagueRoleHelpDialog(final Activity activity) {
		if (ActivityUtils.isActivityFinishing(activity)) {
			return null;
		}

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(activity).inflate(R.layout.colleague_role_tigs, null);
		dialog.setContentView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		// Top and centre gravity with a transparent background, as in the department group help.
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		return dialog;
	}

	/**
	 * 公告: 引导帮助提示，复用部门群组的布局
	 */
	public static Dialog showAnnouncementDialog(final Activity activity, String an) {
		// Reuses the department group layout and rewrites its texts; returns null for a finishing
		// activity.
		if (ActivityUtils.isActivityFinishing(activity)) {
			return null;
		}

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_dept_group, null);
		// With an empty or null announcement, the layout's own placeholder and title text stay
		// unchanged.
		if (!android.text.TextUtils.isEmpty(an)) {

			TextView anTitleView = (TextView) view.findViewById(R.id.center_placeHolder);
			anTitleView.setText(an);

			TextView titleView = (TextView) view.findViewById(R.id.title);
			// The title is a format string resource filled with the announcement text.
			titleView.setText(String.format(activity.getString(R.string.ext_478), an));

		}
		//reset the items text
		TextView rowOneText = (TextView) view.findViewById(R.id.row_one_text);
		// The three row texts are always replaced, whether or not an announcement is given.
		rowOneText.setText(R.string.ext_479);

		TextView rowTwoText = (TextView) view.findViewById(R.id.row_two_text);
		rowTwoText.setText(R.string.ext_480);

		TextView rowThreeText = (TextView) view.findViewById(R.id.row_three_text);
		rowThreeText.setText(R.string.ext_481);

		// Rows four and five from the shared layout are removed, leaving three rows.
		view.findViewById(R.id.row_four).setVisibility(View.GONE);
		view.findViewById(R.id.row_five).setVisibility(View.GONE);

		dialog.setContentView(view);
		// Any tap on the content dismisses the dialog.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		return dialog;
	}
}
