package com.galvonex.accessibilitysdk.accessibilityManager;

import java.util.List;

/**
 * 一项待自动开启的权限：在哪个机型配置下，打开哪个设置界面，按哪些步骤点击
 */
public class AccessibilityTask {

    private final String version;
    private final String romClass;
    private final String romConfig;
    private final String phoneName;
    private final String permissionPackageName;
    private final String permissionActivityName;
    private final List<AccessibilityBean.Step> permissionStep;

    /** 已经打开设置界面、开始按步骤执行 */
    public boolean startTask = false;

    private AccessibilityTask(Builder builder) {
        version = builder.version;
        romClass = builder.romClass;
        romConfig = builder.romConfig;
        phoneName = builder.phoneName;
        permissionPackageName = builder.permissionPackageName;
        permissionActivityName = builder.permissionActivityName;
        permissionStep = builder.permissionStep;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getPermissionPackageName() {
        return permissionPackageName;
    }

    public String getPermissionActivityName() {
        return permissionActivityName;
    }

    public List<AccessibilityBean.Step> getPermissionStep() {
        return permissionStep;
    }

    public static class Builder {
        private String version;
        private String romClass;
        private String romConfig;
        private String phoneName;
        private String permissionPackageName;
        private String permissionActivityName;
        private List<AccessibilityBean.Step> permissionStep;

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setRomClass(String romClass) {
            this.romClass = romClass;
            return this;
        }

        public Builder setRomConfig(String romConfig) {
            this.romConfig = romConfig;
            return this;
        }

        public Builder setPhoneName(String phoneName) {
            this.phoneName = phoneName;
            return this;
        }

        public Builder setPermissionPackageName(String name) {
            this.permissionPackageName = name;
            return this;
        }

        public Builder setPermissionActivityName(String name) {
            this.permissionActivityName = name;
            return this;
        }

        public Builder setPermissionStep(List<AccessibilityBean.Step> steps) {
            this.permissionStep = steps;
            return this;
        }

        public AccessibilityTask build() {
            return new AccessibilityTask(this);
        }
    }
}
