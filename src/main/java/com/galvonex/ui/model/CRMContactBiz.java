/*
 * Public mutable fields hold one tab's paging state. A new instance starts with an empty list, at
 * page 1, in the Idle state.
 */
package com.galvonex.ui.model;

import com.galvonex.domain.CRMContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载一个tab中CRM通讯录成员的biz
 *
 */

public class CRMContactBiz {
    public int index;
    public List<CRMContactBean> sourceList;
    public int page;
    public State state;

    public CRMContactBiz(int index) {
        this.index = index;
        this.sourceList = new ArrayList<>();
        // Paging starts at 1, not 0.
        this.page = 1;
        this.state = State.Idle;
    }

    public enum State {
        Idle,
        End
    }
}
