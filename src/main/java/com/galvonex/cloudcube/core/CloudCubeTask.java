/*
 * Holds the cloud-cube configuration as an ordered tree: a list of types, each with a list of
 * sections, each with an insertion-ordered key/value map. CloudCubeParse fills a Builder and the
 * caller calls build() to get the task. Every list and map returned is live and mutable.
 */
package com.galvonex.cloudcube.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云魔方配置：type -> section -> key/value
 */
public class CloudCubeTask {

    private final List<TypeBean> listTypeBean;

    private CloudCubeTask(Builder builder) {
        // The task keeps the builder's own list instead of a copy, so adding types to the builder
        // after build() also changes the built task.
        listTypeBean = builder.types;
    }

    public List<TypeBean> getListTypeBean() {
        return listTypeBean;
    }

    public static class Builder {
        private final List<TypeBean> types = new ArrayList<>();

        public Builder addType(TypeBean type) {
            types.add(type);
            return this;
        }

        public CloudCubeTask build() {
            return new CloudCubeTask(this);
        }
    }

    public static class TypeBean {
        private final String type;
        private final List<SectionBean> sectionBeenList = new ArrayList<>();

        public TypeBean(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public List<SectionBean> getSectionBeenList() {
            return sectionBeenList;
        }
    }

    public static class SectionBean {
        private final String section;
        /**
         * A LinkedHashMap keeps keys in the order they were parsed, and a repeated key keeps its
         * first position but takes the last value.
         */
        private final Map<String, String> mapKeyValue = new LinkedHashMap<>();

        public SectionBean(String section) {
            this.section = section;
        }

        public String getSection() {
            return section;
        }

        public Map<String, String> getMapKeyValue() {
            return mapKeyValue;
        }
    }
}
