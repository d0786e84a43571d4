/*
 * Merges a person's default and assigned leaders into one LeaderBean list. It hands the view both
 * a shortened list of at most three and the full list. showPersonLeaderView builds and stores both
 * lists, and showLeaderLimitOrAll later switches the view between them, doing nothing until they
 * exist. The lifecycle methods are empty.
 */
package com.melvenix.android.ui.userdetail.presenter;

import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.ui.userdetail.ipresenter.IUserLeaderPresenter;
import com.melvenix.android.ui.userdetail.iview.IUserLeaderView;
import com.dornemex.eas.eclite.model.PersonInfo;

import java.util.ArrayList;
import java.util.List;

public class UserLeaderPresenter implements IUserLeaderPresenter {
    IUserLeaderView userLeaderView;
    PersonInfo personInfo;

    /**
     * leaderBeenList holds at most the first three merged leaders; leaderListAllTmp holds all of
     * them. Both stay null until showPersonLeaderView builds them.
     */
    List<LeaderBean> leaderBeenList;
    List<LeaderBean> leaderListAllTmp;

    public UserLeaderPresenter(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void setView(IUserLeaderView view) {
        this.userLeaderView = view;

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    /**
     * 设置省略号 展示正确领导比方式
     *
     * @param p
     */
    private void showPersonLeaderView(PersonInfo p) {
        // For a null person the view gets two nulls and the stored lists are not touched.
        if (p == null) {
            userLeaderView.refreshLeaderView(null,null);
            return;
        }


        leaderBeenList = new ArrayList<>();
        leaderListAllTmp = new ArrayList<>();
        // Replaces the list created just above; the merge never returns null, so only the empty
        // case is really possible here, and it leaves leaderBeenList empty.
        leaderListAllTmp = ChangeTwoListToOneDataModel(p.defaultLeaderList, p.assignLeaderList);
        if (leaderListAllTmp == null || leaderListAllTmp.size() <= 0) {// 实际没有领导
            userLeaderView.refreshLeaderView(null,null);
        } else {  // 实际数据有领导 至多展示3个
            // For example, five merged leaders give the first three as the short list and all five
            // as the full list.
            if (leaderListAllTmp.size() > 3) { //实际>3个领导
                for (int i = 0; i < 3; i++) {
                    leaderBeenList.add(leaderListAllTmp.get(i));
                }
            } else {  //实际<=3个
                leaderBeenList.addAll(leaderListAllTmp);
            }
            userLeaderView.refreshLeaderView(leaderBeenList,leaderListAllTmp);
        }

    }

    /**
     * 将两种型号，数据类型的领导，合并为一个同样的数据结构
     *
     * @param defaultLeader_list
     * @param assignParentList
     * @return
     */
    private List<LeaderBean> ChangeTwoListToOneDataModel(List<DefaultLeaderBean> defaultLeader_list,
                                                         List<AssignLeaderBean> assignParentList) {
        // Defaults come first, keeping their own type with fromType 1, and assigned leaders follow
        // with type 3 and fromType 2; for example, two defaults and one assigned give [d1, d2,
        // a1].
        List<LeaderBean> leaderAllList = new ArrayList<>();
        if (defaultLeader_list != null && defaultLeader_list.size() > 0) {
            for (int i = 0; i < defaultLeader_list.size(); i++) {
                LeaderBean l = new LeaderBean();
                l.type = defaultLeader_list.get(i).type;
                l.personId = defaultLeader_list.get(i).personId;
                l.photoUrl = defaultLeader_list.get(i).photoUrl;
                l.personName = defaultLeader_list.get(i).personName;
                //补上数据来源字段
                l.fromType = 1; //默认领导
                leaderAllList.add(l);
            }
        }

        if (assignParentList != null && assignParentList.size() > 0) {
            for (int i = 0; i < assignParentList.size(); i++) {
                LeaderBean l = new LeaderBean();
                l.type = 3; // 3代表指定领导
                l.personId = assignParentList.get(i).personId;
                l.photoUrl = assignParentList.get(i).photoUrl;
                l.personName = assignParentList.get(i).personName;
                //补上数据来源字段
                l.fromType = 2; // 指定领导
                leaderAllList.add(l);
            }
        }

        return leaderAllList;
    }

    public void showLeaderLimitOrAll(String type) {
        // Does nothing until showPersonLeaderView has built both lists.
        if (leaderBeenList == null||leaderListAllTmp==null)
            return;
        // The match is exact and case-sensitive and type must be non-null; any other value shows
        // the short list, and the full list is always passed as the second argument.
        if (type.equals("ALL")){
           userLeaderView.refreshLeaderView(leaderListAllTmp,leaderListAllTmp);
        }else {
            userLeaderView.refreshLeaderView(leaderBeenList,leaderListAllTmp);
        }
    }


}
