package com.galvonex.accessibilitysdk.accessibilityManager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvonex.accessibilitysdk.utils.IoUtils;
import com.galvonex.accessibilitysdk.utils.SystemProperties;
import com.galvonex.accessibilitysdk.utils.phoneUtils.BasePhoneUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;

public class AccessibilityParse {

    private static final String LOCAL_RULE_FILE = "permission_open.json";
    private static final String BRAND = "ro.product.brand";
    private static final String LOCAL_RULE_FOLDER = "config";
    private AccessibilityBean mAccessibilityBean = null;
    private Context mContext;

    public AccessibilityParse(Context context) {
        this.mContext = context;
    }

    public AccessibilityBean getAccessibilityParseBean() {
        if (mAccessibilityBean == null) {
            parseLocalJsonFile();
        }
        return mAccessibilityBean;
    }

    /**
     * 解析辅助功能配置json文件
     */
    private boolean parseLocalJsonFile() {
        InputStream inputStream = null;
        // 打开文件
        try {
            inputStream = openRuleFile();

            // 读取内容
            handleJsonFileInputStream(inputStream);
            // 加载文件内容错误
        } catch (Exception e) {
            // 容错处理，异常不抛出
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 打开本地Json文件读取规则
     */
    private InputStream openRuleFile() {
        InputStream inputStream;
        // 读取应用私有目录的文件
        File exterPublicFile = new File(mContext.getFilesDir(), LOCAL_RULE_FILE);
        if (exterPublicFile.exists()) {
            inputStream = null;
            try {
                inputStream = new FileInputStream(exterPublicFile);
            } catch (Exception exception) {
            }
            if (inputStream != null) {
                return inputStream;
            }
        }

        // 读取应用私有配置目录的文件
        File exterFile = new File(mContext.getFilesDir().getPath()
                + File.separator + LOCAL_RULE_FOLDER + File.separator + LOCAL_RULE_FILE);
        if (exterFile.exists()) {
            inputStream = null;
            try {
                inputStream = new FileInputStream(exterFile);
            } catch (Exception exception) {
            }
            if (inputStream != null) {
                return inputStream;
            }
        }
        // 读取assets的文件
        try {
            inputStream = mContext.getAssets().open(LOCAL_RULE_FILE);
        } catch (IOException e) {
            inputStream = null;
            e.printStackTrace();
        }
        return inputStream;
    }

    private void handleJsonFileInputStream(InputStream inputStream)
            throws IOException, JSONException {
        String jsonStr = IoUtils.readFully(inputStream);
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            AccessibilityBean.AccessibilityConfigBean accessibilityConfigBean = gson.fromJson(jsonStr,
                    AccessibilityBean.AccessibilityConfigBean.class);
            handleJsonFileInputStream(accessibilityConfigBean);
        }

    }

    private void handleJsonFileInputStream(AccessibilityBean.AccessibilityConfigBean inputBean) {
        if (inputBean == null) {
            return;
        }
        String romClass, romConfig, phoneName;
        AccessibilityBean.Builder builder = new AccessibilityBean.Builder()
                .setId(inputBean.getVersion());
        if (inputBean.getContent() != null) {
            for (AccessibilityBean.Content c : inputBean.getContent()) {
                if (c == null) {
                    continue;
                }

                List<AccessibilityBean.RomConfig> romConfigList = c.getRom_config();
                boolean configValid = false;
                for (AccessibilityBean.RomConfig config : romConfigList) {
                    romClass = config.getKey();
                    romConfig = config.getValue();
                    phoneName = config.getPhoneName();
                    if (isRomConfigValid(romClass, romConfig)) {
                        configValid = true;
                        if (c.getPermission() != null) {
                            mAccessibilityBean = builder.setRomClass(romClass)
                                    .setRomConfig(romConfig)
                                    .setPhoneName(phoneName)
                                    .setPermissionList(c.getPermission())
                                    .build();
                        }
                        break;
                    }
                }

                if (configValid) {
                    break;
                }
            }
        }
    }

    /**
     * rom属性配置匹配
     *
     * @param romClass
     * @param romConfig
     * @return boolean
     */
    private boolean isRomConfigValid(String romClass, String romConfig) {
        boolean valid = false;
        if (!TextUtils.isEmpty(romClass)) {
            if (romClass.equalsIgnoreCase(BRAND) && BasePhoneUtil.BRAND.contains(romConfig)) {
                valid = true;
            } else {
                String ver = SystemProperties.get(romClass, "");
                if (ver.contains(romConfig)) {
                    valid = true;
                }
            }
        }
        return valid;
    }


}
