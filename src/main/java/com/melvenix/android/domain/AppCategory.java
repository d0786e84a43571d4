/*
 * Builds app category records from two sources: server JSON, one object or a whole array, and a
 * local database cursor row. The two sources use different key names for the same fields (for
 * example "tagId" in JSON, "id" in the cursor). The class is Serializable so instances can be
 * passed between components.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCategory implements Serializable {
    public String categoryBrandId;
    public String categoryKey;
    public int categorySeq;
    public String categoryId;
    public String categoryName;
    public String categoryLogo;
    public String categoryNote;

    public AppCategory() {
    }

    /**
     * A null object leaves every field at its default; note that JSON "tagId" and "tagName" fill
     * categoryId and categoryName.
     */
    public AppCategory(JSONObject json) {
        if (json != null) {
            categoryBrandId = json.optString("brandId");
            categoryKey = json.optString("key");
            categorySeq = json.optInt("seq");
            categoryId = json.optString("tagId");
            categoryName = json.optString("tagName");
            categoryLogo = json.optString("tagLogoPath");
            categoryNote = json.optString("note");
        }

    }

    /**
     * Returns null for a null or empty array; entries that are not objects leave categoryId null
     * and are skipped.
     */
    public static List<AppCategory> getAppCategorys(JSONArray jsonArray) {
        List<AppCategory> appCategoryList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            appCategoryList = new ArrayList<AppCategory>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AppCategory c = new AppCategory(jsonArray.optJSONObject(i));
                if (c != null && c.categoryId != null) {
                    appCategoryList.add(c);
                }
            }
        }

        return appCategoryList;
    }

    /**
     * The cursor must already be on a row. If a column is missing, getColumnIndex gives -1 and the
     * read throws; the catch stops there and returns the category with only the fields read before
     * the failure filled.
     */
    public static AppCategory fromCursor(Cursor cursor) {
        AppCategory category = new AppCategory();
        try {
            category.categoryBrandId = cursor.getString(cursor.getColumnIndex("category_brand_id"));
            category.categoryKey = cursor.getString(cursor.getColumnIndex("category_key"));
            category.categorySeq = cursor.getInt(cursor.getColumnIndex("category_seq"));
            category.categoryId = cursor.getString(cursor.getColumnIndex("id"));
            category.categoryName = cursor.getString(cursor.getColumnIndex("categoryname"));
            category.categoryLogo = cursor.getString(cursor.getColumnIndex("categorylogo"));
            category.categoryNote = cursor.getString(cursor.getColumnIndex("categorynote"));
        } catch (Exception e) {
        }
        return category;
    }


}
