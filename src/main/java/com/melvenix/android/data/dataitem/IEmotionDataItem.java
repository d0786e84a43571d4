/*
 * Common contract for one emotion entry, whether it comes from a resource, a stored entity or an
 * asset package; TYPE_ADD marks the add-button entry.
 */
package com.melvenix.android.data.dataitem;

public interface IEmotionDataItem {

    int TYPE_ADD = -1;
    int TYPE_DELETE = -2;

    int getType();

    String getInfo();

    String getImageUrl();

    int getImageResourceId();

    String getPreViewUrl();

    //gif image file id
    String getFileId();

    String getName();

}
