package com.melvenix.android.base;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Root of the app's fragment activities (KDBaseFragmentActivity, MelveNixFragmentActivity):
 * fragments by tag, runtime permission requests with a listener.
 */
public class BaseFragmentActivity extends AppCompatActivity {
    private PermissionListener permissionListener;

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Tells the listener at once when all permissions are held, else asks for them. */
    protected void checkPermission(int requestCode, @NonNull PermissionListener permissionListener,
                                   @NonNull String... permissions) {
        this.permissionListener = permissionListener;
        if (PermissionUtil.hasPermission(this, permissions)) {
            permissionListener.onSucceed(requestCode, new ArrayList<String>(Arrays.asList(permissions)));
        } else {
            PermissionUtil.requestPermissions(this, requestCode, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null) {
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
        }
    }
}
