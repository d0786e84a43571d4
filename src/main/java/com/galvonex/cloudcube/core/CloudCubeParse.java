/*
 * Turns the type/section/key-value JSON into a CloudCubeTask.Builder. The stream variant reads all
 * the bytes, decodes them as UTF-8 and calls the string variant. Any read or parse error is logged
 * and yields null, so callers must check for null and call build() themselves.
 */
package com.galvonex.cloudcube.core;

import com.galvonex.utils.YZJLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * 解析云魔方配置 JSON：
 * {"typeList":[{"type":"t","sectionList":[{"section":"s","keyValue":{"k":"v"}}]}]}
 */
public class CloudCubeParse {

    private static final String TAG = "CloudCubeParse";

    public CloudCubeTask.Builder handleJsonFileInputStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // The whole stream is buffered before parsing, because JSONObject needs the complete
            // text. The stream is not closed here.
            while ((len = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return handleJsonFileInputString(bos.toString("UTF-8"));
        } catch (Exception e) {
            YZJLog.e(TAG, "read cloud cube config failed", e);
            return null;
        }
    }

    /** 格式不对时返回 null */
    public CloudCubeTask.Builder handleJsonFileInputString(String json) {
        try {
            CloudCubeTask.Builder builder = new CloudCubeTask.Builder();
            // "typeList" and each entry's "type" and "section" are required: a missing one throws
            // and the whole result becomes null. "sectionList" and "keyValue" are optional and may
            // be missing.
            JSONArray types = new JSONObject(json).getJSONArray("typeList");
            for (int i = 0; i < types.length(); i++) {
                JSONObject typeObj = types.getJSONObject(i);
                CloudCubeTask.TypeBean type = new CloudCubeTask.TypeBean(typeObj.getString("type"));
                JSONArray sections = typeObj.optJSONArray("sectionList");
                // The null check sits in the loop condition, so a type without sections is still
                // added with an empty list.
                for (int j = 0; sections != null && j < sections.length(); j++) {
                    JSONObject sectionObj = sections.getJSONObject(j);
                    CloudCubeTask.SectionBean section = new CloudCubeTask.SectionBean(sectionObj.getString("section"));
                    JSONObject kv = sectionObj.optJSONObject("keyValue");
                    if (kv != null) {
                        Iterator<String> keys = kv.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString turns non-string values into text, so a value of 5 is
                            // stored as "5".
                            section.getMapKeyValue().put(key, kv.optString(key));
                        }
                    }
                    type.getSectionBeenList().add(section);
                }
                builder.addType(type);
            }
            return builder;
        } catch (Exception e) {
            YZJLog.e(TAG, "parse cloud cube config failed", e);
            return null;
        }
    }
}
