package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;
import java.util.List;

/**
 * One message found in a group by a search, with its sender and highlighted fragments.
 */
public class SearchMsgInfo implements Serializable {
    public RecMessageItem message;
    public PersonDetail person;
    public List<String> highlight;
}
