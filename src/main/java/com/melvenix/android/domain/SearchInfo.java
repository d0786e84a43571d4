package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.t9.T9SearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One search result row: a person, a group, a message (or the messages found in a group), or an
 * app; searchType tells which.
 */
public class SearchInfo implements Serializable, Comparable<SearchInfo> {
    public int searchType;
    public PersonDetail person;
    public Group group;
    public RecMessageItem message;
    public int messageNumFound;
    public List<String> highlight;
    public boolean ifNextUpToLimit;
    public boolean hasMore;
    public List<SearchMsgInfo> messageList;
    public List<String> personIds;
    public transient T9SearchResult t9SearchResult;
    private PortalModel appPortalModel;

    /** Results of one kind stay together, in the order of their searchType. */
    @Override
    public int compareTo(SearchInfo other) {
        return searchType < other.searchType ? -1 : (searchType == other.searchType ? 0 : 1);
    }

    public PortalModel getAppPortalModel() {
        return appPortalModel;
    }

    public void setAppPortalModel(PortalModel appPortalModel) {
        this.appPortalModel = appPortalModel;
    }

    public SearchMsgInfo getSearchMsgInfoFound0() {
        return messageList == null || messageList.isEmpty() ? null : messageList.get(0);
    }

    /** One result per message found in this group. */
    public ArrayList<SearchInfo> separateGroupMsg() {
        ArrayList<SearchInfo> list = new ArrayList<SearchInfo>();
        if (messageList != null) {
            for (SearchMsgInfo msg : messageList) {
                SearchInfo info = new SearchInfo();
                info.searchType = searchType;
                info.group = group;
                info.message = msg.message;
                info.person = msg.person;
                info.highlight = msg.highlight;
                info.messageNumFound = 1;
                list.add(info);
            }
        }
        return list;
    }

    /** The server's highlight fragments as HTML, the <em> marks in the given colour. */
    public static String getHighLightToShowForHtml(List<String> highlight, int color) {
        StringBuilder sb = new StringBuilder();
        if (highlight != null) {
            String font = String.format("<font color=\"#%06X\">", color & 0xFFFFFF);
            for (String s : highlight) {
                if (sb.length() > 0) {
                    sb.append("...");
                }
                sb.append(s.replace("<em>", font).replace("</em>", "</font>"));
            }
        }
        return sb.toString();
    }
}
