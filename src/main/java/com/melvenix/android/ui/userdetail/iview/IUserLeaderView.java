/*
 * View callback that redraws the leader and subordinate lists together in one call.
 */
package com.melvenix.android.ui.userdetail.iview;

import com.melvenix.android.domain.LeaderBean;

import java.util.List;

public interface IUserLeaderView {
    void refreshLeaderView(List<LeaderBean> leaderList, List<LeaderBean> subordinateList);
}
