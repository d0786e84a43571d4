/*
 * Presenter joining the list screen and its model. The constructor creates the model with itself
 * as callback, getData starts the fetch, and every other method forwards the model's results to
 * the view unchanged.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

public class DeptGroupListPresenter implements IDeptGroupListContract.Presenter {
    private IDeptGroupListContract.View mView;
    private DeptGroupListModle deptGroupListModle;

    public DeptGroupListPresenter(IDeptGroupListContract.View view) {
        this.mView = view;
        deptGroupListModle = new DeptGroupListModle(this);
    }

    @Override
    public void showToast(String message) {
        mView.showToast(message);
    }

    @Override
    public void getData() {
        deptGroupListModle.getDeptGroupList();
    }

    @Override
    public void loadData(List<Object> items) {
        mView.loadData(items);
    }

    @Override
    public void showProgress() {
        mView.showProgress();
    }

    @Override
    public void dissmissProgress() {
        mView.dissmissProgress();
    }
}
