/*
 * Holds the vendor permission-screen settings chosen for the current phone, plus the Gson model of
 * permission_guide.json that they are chosen from. PermissionConfigBean is the file's root and
 * holds Permission entries. Each entry has RomConfig matchers and up to three intents, each naming
 * a package and an activity. PermissionParse reads the file into these nested classes, takes the
 * first RomConfig that matches the device, and copies its values and the entry's intents through
 * Builder into a flat PermissionBean. PermissionDirector then reads that bean field by field.
 */
package com.galvonex.accessibilitysdk.permissionManager;

import java.util.List;

/**
 * @desc: 各大厂商配置参数定义
 */
public class PermissionBean {
    /**
     * Set from the JSON root's version through Builder.setId, and left out of toString.
     */
    public String version;
    /**
     * 手机系统标识
     */
    public String romClass = "";
    /**
     * 手机系统标识值
     */
    public String romConfig = "";
    /**
     * 手机型号
     */
    public String phoneName = "";
    /**
     * 自启动包名
     */
    public String startupPackageName = "";
    /**
     * 自启动类名
     */
    public String startupClassName = "";
    /**
     * 通知权限包名
     */
    public String notificationPackageName = "";
    /**
     * 通知权限类名
     */
    public String notificationClassName = "";

    /**
     *@description 锁屏权限包名
     */
    public String screenLockPackageName = "";
    /**
     *@description 锁屏权限类名
     */
    public String screenLockClassName = "";

    /**
     * Copies every Builder field as it is, so the empty-string initializers above are replaced.
     * Any Builder field left unset arrives here as null, except the two screen-lock fields, which
     * default to empty strings in Builder.
     */
    public PermissionBean(Builder builder) {
        this.version = builder.version;
        this.romClass = builder.romClass;
        this.romConfig = builder.romConfig;
        this.phoneName = builder.phoneName;
        this.startupPackageName = builder.startupPackageName;
        this.startupClassName = builder.startupClassName;
        this.notificationPackageName = builder.notificationPackageName;
        this.notificationClassName = builder.notificationClassName;
        this.screenLockPackageName = builder.screenLockPackageName;
        this.screenLockClassName = builder.screenLockClassName;
    }

    /**
     * Prints the chosen configuration for logging, without version.
     */
    @Override
    public String toString() {
        return "romClass: " + romClass + " romConfig: " + romConfig + " phoneName: " + phoneName +
                " startupPackageName: " + startupPackageName + " startupClassName: " + startupClassName +
                " notificationPackageName: " + notificationPackageName + " notificationClassName: " + notificationClassName + " screenLockPackageName: " + screenLockPackageName + " screenLockClassName: " + screenLockClassName;
    }

    /**
     * Root object of permission_guide.json, filled by Gson from keys of the same names. version
     * and date stay empty when their keys are missing, but permission stays null; the parser's
     * loop then throws, and the catch in parseLocalJsonFile leaves no bean.
     */
    public static class PermissionConfigBean {
        private String version = "";
        private String date = "";
        private List<Permission> permission;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<Permission> getPermission() {
            return permission;
        }

        public void setPermission(List<Permission> permission) {
            this.permission = permission;
        }

        @Override
        public String toString() {
            return "PermissionBean [version=" + version + ", date=" + date + ", Permission=" + permission + "]";
        }
    }

    /**
     * One vendor entry. Its intents are used only when one of its rom_config matchers fits the
     * device. Field names are the JSON keys Gson maps. screenlock_intent has no setter, so only
     * JSON fills it, and it is null when the key is absent.
     */
    public static class Permission {
        private String id;
        private List<RomConfig> rom_config;
        private StartupIntent startup_intent;
        private NotificationIntent notification_intent;
        private ScreenLockIntent screenlock_intent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<RomConfig> getRom_config() {
            return rom_config;
        }

        public void setRom_config(List<RomConfig> rom_config) {
            this.rom_config = rom_config;
        }

        public StartupIntent getStartupIntent() {
            return startup_intent;
        }

        public void setStartupIntent(StartupIntent startupIntent) {
            this.startup_intent = startupIntent;
        }

        public NotificationIntent getNotificationIntent() {
            return notification_intent;
        }

        public void setNotificationIntent(NotificationIntent notificationIntent) {
            this.notification_intent = notificationIntent;
        }

        public ScreenLockIntent getScreenLockIntent(){
            return screenlock_intent;
        }

        @Override
        public String toString() {
            return "[id=" + id + ", rom_config=" + rom_config + ", StartupIntent=" + startup_intent + ", NotificationIntent=" + notification_intent+", ScreenLockIntent="+screenlock_intent + "]";
        }
    }

    //字段和permission_guide.json里边的rom_config一一对应，不能随意更改
    public static class RomConfig {
        /**
         * key names a system property, or the brand key ro.product.brand, and value is a substring
         * expected in that property. phone_name is copied into the result unchanged and has no
         * setter, so only Gson fills it.
         */
        private String key = "";
        private String value = "";
        private String phone_name = "";

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getPhoneName() {
            return phone_name;
        }


        @Override
        public String toString() {
            return "[key=" + key + ", value=" + value + ", phoneName=" + phone_name + "]";
        }
    }

    /**
     * Package and activity of the auto-start settings screen. The parser copies both into the
     * startup fields and turns a null or empty value into an empty string.
     */
    public static class StartupIntent {
        //字段和permission_guide.json里边的startup_intent一一对应，不能随意更改
        private String package_name = "";
        private String activity_name = "";

        public String getPackageName() {
            return package_name;
        }

        public void setPackageName(String packageName) {
            this.package_name = packageName;
        }

        public String getActivityName() {
            return activity_name;
        }

        public void setActivity_name(String activityName) {
            this.activity_name = activityName;
        }

        @Override
        public String toString() {
            return "[package_name=" + package_name + ", activity_name=" + activity_name + "]";
        }
    }

    /**
     * Package and activity of the notification settings screen, copied into the notification
     * fields with the same empty-string normalisation.
     */
    public static class NotificationIntent {
        //字段和permission_guide.json里边的notification_intent一一对应，不能随意更改
        private String package_name = "";
        private String activity_name = "";

        public String getPackageName() {
            return package_name;
        }

        public void setPackage_name(String packageName) {
            this.package_name = packageName;
        }

        public String getActivityName() {
            return activity_name;
        }

        public void setActivity_name(String activityName) {
            this.activity_name = activityName;
        }

        @Override
        public String toString() {
            return "[package_name=" + package_name + ", activity_name=" + activity_name + "]";
        }
    }

    /**
     * Lock-screen settings screen. The parser accepts an entry without this key and then leaves
     * both lock-screen fields empty.
     */
    public static class ScreenLockIntent {
        //字段和permission_guide.json里边的screenlock_intent一一对应，不能随意更改
        private String package_name = "";
        private String activity_name = "";

        public String getPackageName() {
            return package_name;
        }

        public void setPackage_name(String packageName) {
            this.package_name = packageName;
        }

        public String getActivityName() {
            return activity_name;
        }

        public void setActivity_name(String activityName) {
            this.activity_name = activityName;
        }

        @Override
        public String toString() {
            return "[package_name=" + package_name + ", activity_name=" + activity_name + "]";
        }
    }

    /**
     * Collects one matched configuration before build(). The parser creates one Builder per parse
     * and sets every field in a single chain.
     */
    public static class Builder {
        private String version;
        private String romClass;
        private String romConfig;
        private String phoneName;
        private String startupPackageName;
        private String startupClassName;
        private String notificationPackageName;
        private String notificationClassName;

        /**
         * Only these two fields default to empty strings; the others start as null until set.
         */
        private String screenLockPackageName="";
        private String screenLockClassName="";

        /**
         * Stores the value as version; the parser passes the JSON root's version here.
         */
        public Builder setId(String version) {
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

        public Builder setStartupPackageName(String packageName) {
            this.startupPackageName = packageName;
            return this;
        }

        public Builder setStartupClassName(String className) {
            this.startupClassName = className;
            return this;
        }

        public Builder setNotificationPackageName(String packageName) {
            this.notificationPackageName = packageName;
            return this;
        }

        public Builder setNotificationClassName(String className) {
            this.notificationClassName = className;
            return this;
        }

        public Builder setScreenLockPackageName(String screenLockPackageName){
            this.screenLockPackageName = screenLockPackageName;
            return this;
        }

        public Builder setScreenLockClassName(String screenLockClassName){
            this.screenLockClassName = screenLockClassName;
            return this;
        }

        /**
         * Returns a new PermissionBean with the current field values; the Builder itself is not
         * reset.
         */
        public PermissionBean build() {
            return new PermissionBean(this);
        }
    }
}
