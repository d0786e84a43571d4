/*
 * Extends the fragment list presenter for MarkInfo items with tag actions (removing, setting a
 * notice, deleting), a Context setter, and paging calls to load more or refresh.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Context;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.abstractview.ITagView;

public interface ITagPresenter extends IFragListPresenter<MarkInfo> {


    void setView(ITagView view);

    /**
     * 分组 取消备注
     */
    void removeTag(MarkInfo markInfo);

    void setTagNotice(MarkInfo markInfo);

    void deleteTag(MarkInfo markInfo);

    void setContext(Context context);


    void loadMore();

    void loadRefresh();


}
