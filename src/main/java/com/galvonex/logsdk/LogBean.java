/*
 * Data holder for the log tag configuration: a list of groups, each with its tag configs, each
 * carrying a key. There are no setters, so Gson fills the fields by reflection in LogParse. A
 * field stays null when the JSON omits it.
 */
package com.galvonex.logsdk;

import java.util.List;

/**
 * 日志标签配置：按分组列出可选的日志标签
 */
public class LogBean {

    private List<TagBean> tag;

    public List<TagBean> getTag() {
        return tag;
    }

    public static class TagBean {
        private String group;
        private List<TagConfigBean> tagConfig;

        public String getGroup() {
            return group;
        }

        public List<TagConfigBean> getTagConfig() {
            return tagConfig;
        }

        public static class TagConfigBean {
            private String key;

            public String getKey() {
                return key;
            }
        }
    }
}
