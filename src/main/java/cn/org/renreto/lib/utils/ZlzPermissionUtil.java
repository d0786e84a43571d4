/*
 * Shows a dialog explaining a missing permission. Its positive button opens this app's system
 * settings page, and its negative button only closes the dialog.
 */
package cn.org.renreto.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that a permission is missing and offers the app's settings page.
 */
public class ZlzPermissionUtil {

    public static void showDialog(final Activity activity, String title, String msg) {
        // A null title falls back to a default permission-request heading; the message is shown as
        // given.
        new AlertDialog.Builder(activity)
                .setTitle(title == null ? "权限申请" : title)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI selects this app's entry on the application details
                        // settings screen.
                        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(i);
                    }
                })
                .show();
    }
}
