package com.galvonex.accessibilitysdk.accessibilityManager;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityBean {

    // 辅助功能配置版本
    public String version = "";

    //  手机rom厂商标识
    public String romClass = "";
    public String romConfig = "";
    public String phoneName = "";
    // 权限列表
    public ArrayList<Permission> permissionList = new ArrayList<>();


    public AccessibilityBean(Builder builder) {
        this.version = builder.version;
        this.romClass = builder.romClass;
        this.romConfig = builder.romConfig;
        this.phoneName = builder.phoneName;
        this.permissionList.addAll(builder.permissionList);
    }

    /**
     * @des: 应用中一个权限的完整配置
     */
    public static class Permission {
        private String id = "";
        private Intent intent = null;
        private List<Step> step = null;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Intent getIntent() {
            return intent;
        }

        public List<Step> getStep() {
            return step;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        @Override
        public String toString() {
            return "[id=" + id + ", intent=" + intent + ", step=" + step + "]";
        }
    }

    public static class Intent {
        private String package_name = "";
        private String activity_name = "";

        public String getPackageName() {
            return package_name;
        }

        public void setPackageName(String package_name) {
            this.package_name = package_name;
        }

        public String getActivityName() {
            return activity_name;
        }

        public void setActivityName(String activity_name) {
            this.activity_name = activity_name;
        }

        @Override
        public String toString() {
            return "[package_name=" + package_name + ", activity_name=" + activity_name + "]";
        }
    }

    /**
     * @des: 每一步操作
     */
    public static class Step {
        public List<FindNode> find_node = null;

        public List<FindNode> getFindNode() {
            return find_node;
        }

        @Override
        public String toString() {
            return "[find_node=" + find_node + "]";
        }
    }

    /**
     * @des: 每一步操作的节点查找和节点点击配置
     */
    public static class FindNode {
        public String find_text = "";
        public String scroll_node = "";
        public String click_type = "";
        public String finish_flag = "";

        public String getFindText() {
            return find_text;
        }

        public void setFindText(String findText) {
            this.find_text = findText;
        }

        public String getScrollNode() {
            return scroll_node;
        }

        public void setScrollNode(String scrollNode) {
            this.scroll_node = scrollNode;
        }

        public String getClickType() {
            return click_type;
        }

        public void setClickType(String clickType) {
            this.click_type = clickType;
        }

        public String getFinishFlag() {
            return finish_flag;
        }

        public void setFinishFlag(String finishFlag) {
            this.finish_flag = finishFlag;
        }

        @Override
        public String toString() {
            return "[find_text= " + find_text + ", scroll_node= " + scroll_node + ", click_type= " + click_type
                    + ", finish_flag= " + finish_flag + "]";
        }
    }

    /**
     * 应用权限，配置列表中的一项
     */
    public static class Content {
        private List<RomConfig> rom_config = null;
        private List<Permission> permission = null;

        public List<RomConfig> getRom_config() {
            return rom_config;
        }

        public void setRom_config(List<RomConfig> rom_config) {
            this.rom_config = rom_config;
        }

        public List<Permission> getPermission() {
            return permission;
        }

        public void setPermission(List<Permission> permission) {
            this.permission = permission;
        }

        @Override
        public String toString() {
            return "[rom_config=" + rom_config + ", permission=" + permission + "]";
        }
    }


    public static class RomConfig {
        private String phone_name = "";
        private String key = "";
        private String value = "";

        public String getPhoneName() {
            return phone_name;
        }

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

        @Override
        public String toString() {
            return "[key=" + key + ", value=" + value + ", phone_name=" + phone_name + "]";
        }

    }

    public static class AccessibilityConfigBean {
        private String version = "";
        private List<Content> content = null;


        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<Content> getContent() {
            return content;
        }

        public void setContent(List<Content> content) {
            this.content = content;
        }


        @Override
        public String toString() {
            return "AccessibilityConfigBean [version=" + version + ", content=" + content + "]";
        }

    }

    public static class Builder {
        private String version = "";
        private String romClass = "";
        private String romConfig = "";
        private String phoneName = "";
        private ArrayList<Permission> permissionList = new ArrayList<>();

        public Builder setPhoneName(String phoneName) {
            this.phoneName = phoneName;
            return this;
        }

        public Builder setId(String  version) {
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

        public Builder setPermissionList(List<Permission> permissionList) {
            if (permissionList != null) {
                this.permissionList.addAll(permissionList);
            }
            return this;
        }

        public AccessibilityBean build() {
            return new AccessibilityBean(this);
        }
    }

}
