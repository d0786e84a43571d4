/*
 * Finds the permission rule for the current phone in permission_guide.json and turns it into a
 * PermissionBean. getManualParseBean triggers parseLocalJsonFile, which opens the file from the
 * app's files directory or, failing that, from assets. It reads the file to a string and has Gson
 * map it to PermissionConfigBean. Entries and their rom_config matchers are tried in file order,
 * and the first matcher that fits this device supplies the result. Any exception along the way is
 * printed and leaves the result null.
 */
package com.galvonex.accessibilitysdk.permissionManager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galvonex.accessibilitysdk.utils.IoUtils;
import com.galvonex.accessibilitysdk.utils.SystemProperties;
import com.galvonex.accessibilitysdk.utils.phoneUtils.BasePhoneUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;

/**
 * @desc: 解析本地规则
 * 本地JSON文件解析流程：
 * 1、首先按照从上到下的优先级查找JSON文件：
 * 1、应用私有目录下查找“permission_guide.json”文件。
 * 2、Assets下查找“permission_guide.json”文件。
 * 2、解析JSON文件内容：获取rom_config字段的key，和当前手机规则进行比较，第一个相同规则即为当前手机匹配的手机规则。
 */
public class PermissionParse {
    private static final String LOCAL_RULE_FILE = "permission_guide.json";
    private static final String BRAND = "ro.product.brand";
    private Context mContext = null;
    /**
     * Cached result. It stays null when there is no file, no match or an error, and each
     * getManualParseBean call then parses again.
     */
    private PermissionBean mPermissionBean = null;

    public PermissionParse(Context context) {
        mContext = context;
    }

    /**
     * Returns the cached bean, parsing again only while none has been found.
     */
    public PermissionBean getManualParseBean() {
        if (mPermissionBean == null) {
            parseLocalJsonFile();
        }
        return mPermissionBean;
    }

    /**
     * 解析本地JSON文件
     */
    private boolean parseLocalJsonFile() {
        InputStream is = null;
        try {
            is = openAssetFile();
            handleJsonFileInputStream(is);
        } catch (Exception e) {
            // getManualParseBean ignores this boolean result and judges success only by whether
            // mPermissionBean was set.
            e.printStackTrace();
            return false;
        } finally {
            // Closes whichever stream was opened, also when parsing threw; Commons IO closeQuietly
            // accepts null and ignores close errors.
            IOUtils.closeQuietly(is);
        }
        return true;
    }

    /**
     * 打开规则文件，应用私有目录优先，其次Asset
     */
    private InputStream openAssetFile() {
        InputStream is = null;
        // A file of the same name in getFilesDir() takes priority over the bundled asset.
        File file = new File(mContext.getFilesDir(),
                LOCAL_RULE_FILE);
        if (file.exists()) {
            // A failure to open it is ignored, and the method falls through to the asset.
            try {
                is = new FileInputStream(file);
            } catch (Exception e) {
            }
            if (is != null)
                return is;
        }

        // Returns null when the asset is missing as well.
        try {
            is = mContext.getAssets().open(LOCAL_RULE_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 处理JSON文件输入流
     */
    private void handleJsonFileInputStream(InputStream is) throws IOException, JsonSyntaxException {
        String jsonString = IoUtils.readFully(is);
        // An empty read result leaves mPermissionBean unset without raising an error.
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            // Malformed JSON throws JsonSyntaxException, which parseLocalJsonFile catches.
            PermissionBean.PermissionConfigBean permissionBean = gson.fromJson(jsonString, PermissionBean.PermissionConfigBean.class);
            handleJsonFileInputStream(permissionBean);
        }
    }

    private void handleJsonFileInputStream(PermissionBean.PermissionConfigBean permissionBean) {
        if (permissionBean != null) {
            // One Builder serves the whole search; it is filled and built only once, at the first
            // match.
            PermissionBean.Builder builder = new PermissionBean.Builder().setId(permissionBean.getVersion());
            for (PermissionBean.Permission permission : permissionBean.getPermission()) {
                for (PermissionBean.RomConfig romConfig : permission.getRom_config()) {
                    String romClass = romConfig.getKey();
                    String romValue = romConfig.getValue();
                    String phoneName = romConfig.getPhoneName();
                    // For example, key ro.product.brand with value "ab" matches when
                    // BasePhoneUtil.BRAND contains "ab".
                    if (isRomConfigValid(romClass, romValue)) {
                        // If a matching entry lacks the notification or startup intent, this
                        // throws, and through the catch in parseLocalJsonFile no bean is produced.
                        String notificationPackageName = permission.getNotificationIntent().getPackageName();
                        String notificationClassName = permission.getNotificationIntent().getActivityName();
                        String startupPackageName = permission.getStartupIntent().getPackageName();
                        String startupClassName = permission.getStartupIntent().getActivityName();
                        //锁屏权限
                        String screenLockPackageName = "";
                        String screenLockClassName = "";
                        PermissionBean.ScreenLockIntent screenLockIntent = permission.getScreenLockIntent();
                        if(screenLockIntent != null){
                            screenLockPackageName =  screenLockIntent.getPackageName();
                            screenLockClassName =  screenLockIntent.getActivityName();
                        }


                        // Normalises null and empty names to "" so that every field of the built
                        // bean except phoneName is non-null.
                        if (TextUtils.isEmpty(notificationPackageName)) {
                            notificationPackageName = "";
                        }
                        if (TextUtils.isEmpty(notificationClassName)) {
                            notificationClassName = "";
                        }
                        if (TextUtils.isEmpty(startupPackageName)) {
                            startupPackageName = "";
                        }
                        if (TextUtils.isEmpty(startupClassName)) {
                            startupClassName = "";
                        }
                        if (TextUtils.isEmpty(screenLockPackageName)) {
                            screenLockPackageName = "";
                        }
                        if (TextUtils.isEmpty(screenLockClassName)) {
                            screenLockClassName = "";
                        }

                        mPermissionBean = builder.setRomClass(romClass)
                                .setRomConfig(romValue)
                                .setPhoneName(phoneName)
                                .setStartupPackageName(startupPackageName)
                                .setStartupClassName(startupClassName)
                                .setNotificationPackageName(notificationPackageName)
                                .setNotificationClassName(notificationClassName)
                                .setScreenLockPackageName(screenLockPackageName)
                                .setScreenLockClassName(screenLockClassName)
                                .build();
                        // Stops at the first match, so later matchers and entries are never
                        // examined.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Matches when the key is the brand property and the brand string contains the value, or else
     * when the system property named by the key contains it. When the key is ro.product.brand but
     * BRAND lacks the value, the else branch still reads that property directly. An empty key
     * never matches, while an empty value matches anything, including an unset property read as
     * "".
     */
    private boolean isRomConfigValid(String romClass, String romConfig) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(romClass)) {
            if (romClass.equalsIgnoreCase(BRAND)
                    && BasePhoneUtil.BRAND.contains(romConfig)) {
                isValid = true;
            } else {
                String ver = SystemProperties.get(romClass, "");
                if (ver.contains(romConfig)) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }
}
