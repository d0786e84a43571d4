/*
 * Asks the user to install an update, showing the version text and scrollable release notes, with
 * an optional checkbox that stores an "ignoreUpdate" preference. onCreate copies the strings and
 * the force flag into the views, so setUpdateVersion, setUpdateInfo and setForce only take effect
 * if they are called before the first show. setUpdateInfoMaxHeight needs the views, so it belongs
 * after show. Every click is reported to the listener.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * 升级提示框
 */
public class UpdateDialog extends Dialog implements android.view.View.OnClickListener{

    private Button confirmBtn,cancleBtn;	//确认取消按钮
    private CheckBox checkBox;	//提示复选按钮
    private MyDialogListener listener;	//返回接口
    private TextView latestVersion,latestVersionSize,updateInfo;//版本，大小，更新说明
    private boolean showCheckBox = true;	//是否显示复选按钮
    private String versionInfoString = "",updateInfoString = "";
    private Context context;

    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets context and listener, which setUpdateVersion,
     * setUpdateInfoMaxHeight and onClick rely on.
     */
    public UpdateDialog(Context context, int theme,
                        MyDialogListener listener,boolean showCheckBox) {
        super(context, theme);
        this.listener = listener;
        this.showCheckBox = showCheckBox;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancleBtn = (Button) findViewById(R.id.cancle_btn);
        confirmBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

        latestVersion = (TextView)findViewById(R.id.latest_version);
        latestVersion.setText(versionInfoString);
        latestVersionSize = (TextView)findViewById(R.id.latest_version_size);
        updateInfo = (TextView)findViewById(R.id.update_info);
        updateInfo.setText(updateInfoString);
        updateInfo.setMovementMethod(new ScrollingMovementMethod());
        checkBox = (CheckBox)findViewById(R.id.check_btn);
        checkBox.setOnClickListener(this);
        if (!showCheckBox) {
            findViewById(R.id.checkLayout).setVisibility(View.GONE);
        }

        // In forced mode only the confirm button remains.
        if ( force) {
            cancleBtn.setVisibility(View.GONE);
        }
    }

    public void setUpdateVersion(String version){
        // Inserts the version into the ext_7 format string.
        versionInfoString = String.format(context.getString(R.string.ext_7), version);
    }

    public void setUpdateInfo(String info){
        updateInfoString = info;
    }

    public void onClick(View v) {
        // Stores the preference to match the checkbox state on every toggle.
        if( v.getId()==R.id.check_btn ){	//勾选复选
            if( checkBox.isChecked() ){
            	AppSPConfigModule.getInstance().putBoolean("ignoreUpdate", true);
            } else {
                AppSPConfigModule.getInstance().putBoolean("ignoreUpdate", false);
            }

        }else{	//点击按钮
            // Both the confirm and cancel buttons close the dialog; the listener tells them apart
            // by the view's id.
            cancel();
        }

        // The listener is also called for checkbox toggles, always with the current checked state.
        listener.onClick(v,checkBox.isChecked());
    }

    public interface MyDialogListener {
        public void onClick(View v, boolean isChecked);
    }

    public void setUpdateInfoMaxHeight(){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display d = wm.getDefaultDisplay();
        // Caps the notes at 40% of the screen height; for example, a 1920 px screen gives 768 px.
        int height = (int) (d.getHeight() * 0.4);
        updateInfo.setMaxHeight(height);
    }

    private boolean force;

    public void setForce( boolean force ) {
        this.force = force;
    }

    /**
     * Touching outside never closes the dialog, and a forced dialog also ignores the back key.
     */
    public void showDialog( boolean isForce ) {
        setForce(isForce);
        //点击外部不取消
        setCanceledOnTouchOutside(false);
        //是否能取消
        setCancelable(!isForce);
        show();
    }

}
