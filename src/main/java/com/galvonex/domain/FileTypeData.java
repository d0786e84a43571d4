/*
 * Mutable paging state for a file list: whether every page is loaded, the current page starting at
 * 1, and the KdFileInfo entries gathered so far.
 */
package com.galvonex.domain;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

public class FileTypeData {

    public boolean isLoadAll = false;
    public Integer pageNum = 1;
    public List<KdFileInfo> fileInfoList = new ArrayList<>();

}
