/*
 * Abstract base for enterprise app-sort presenters, generic in the view type V. Subclasses
 * implement the editing callbacks, such as dragging, deleting, clicking, switching mode and
 * discarding a sort.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

public abstract class IEnterpriseSortPresenter<V> implements IViewModel {

    public abstract void addAppToAll(int index);

    public abstract void onEditDone(List<EnterpriseSortItemWrapper> datas);

    public abstract void onItemDataChange(EnterpriseSortItemWrapper entity);

    public abstract void onItemSetPermissionClick(EnterpriseSortItemWrapper entity);

    public abstract void changeMode(boolean editMode);

    public abstract void onItemDrag(int pos, int targetPos, EnterpriseSortItemWrapper i);

    public abstract void onItemDelete(int pos, EnterpriseSortItemWrapper entity);

    public abstract void onItemClick(int pos, EnterpriseSortItemWrapper entity);

    public abstract void discardSort();

    public abstract void onItemBtnClick(int position, EnterpriseSortItemWrapper entity);

    /**
     * Holds the view passed to setView; it is protected so subclasses can use it directly.
     */
    protected V mView;

    public void setView(V view) {
        this.mView = view;
    }

}
