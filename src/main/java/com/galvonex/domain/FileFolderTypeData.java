/*
 * FileTypeData paging state tied to one parent folder, whose id the constructor stores in
 * pFolderId.
 */
package com.galvonex.domain;

public class FileFolderTypeData extends FileTypeData {

    public String pFolderId;

    public FileFolderTypeData(String folderId) {
        this.pFolderId = folderId;
    }
}
