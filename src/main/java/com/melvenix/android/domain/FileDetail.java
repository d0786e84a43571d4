/*
 * Plain holder of a file's details, with public fields and no behaviour. fileLength defaults to 0.
 * The two lists stay null unless whoever fills the object sets them.
 */
package com.melvenix.android.domain;

import com.melvenix.android.data.BaseType;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileDetail extends BaseType implements Serializable,IProguardKeeper{
    public String appId;
    public String fileId;
    public String fileName;
    public String fileExt;
    public int uploadCount;
    public int readCount;
    public String downloadURL;
    public boolean isDelete;
    public String shareURL;
    public boolean isAuthority;
    public boolean isEncrypted;
    public boolean isSecret;
    public long fileLength=0;
    public String previewURL;
    public String ownerId;
    public List<String> users;
    public ArrayList<PersonDetail> personDetailList;
    public String lappName;
}
