/*
 * Model that fetches the department list and shapes it for the multi-type list. getDeptGroupList
 * shows progress, sends GetListDeptsRequest and handles the response on the main thread. It
 * dismisses progress, then either shows a toast or passes the departments to parseData. parseData
 * builds the ordered rows of title, departments and confirm button, and hands them to the
 * presenter's loadData.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.galvonex.domain.BaseDeptBean;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.GetListDeptsRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DeptGroupListModle {
    private IDeptGroupListContract.Presenter mPresenter;

    public DeptGroupListModle(IDeptGroupListContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void getDeptGroupList() {
        // Progress is shown before the request so the dialog covers the whole wait.
        mPresenter.showProgress();
        GetListDeptsRequest getListDeptsRequest = new GetListDeptsRequest(null);

        NetManager.getInstance()
                .rxRequest(getListDeptsRequest) // 发起请求
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(new Consumer<Response<GetListDeptsRequest.Response>>() {
                    @Override
                    public void accept(Response<GetListDeptsRequest.Response> response
                    ) throws Exception {

                        // The dialog is dismissed before any branch, so it closes on every
                        // response that reaches this consumer.
                        mPresenter.dissmissProgress();
                        if (response == null) {
                            mPresenter.showToast(AndroidUtils.s(R.string.no_data));
                        } else if (response.isSuccess() && response.getResult() != null) {
                            parseData(response.getResult().deptBeanList);
                        } else {
                            // A response that is not successful, or that has no result, shows the
                            // server's error message.
                            mPresenter.showToast(response.getError().getErrorMessage());
                        }
                    }
                });
    }

    private void parseData(List<BaseDeptBean> deptBeanList) {
        // An empty or missing list shows a no-department toast and loads nothing, so the screen
        // keeps whatever it showed before.
        if (deptBeanList == null || deptBeanList.size() == 0) {
            mPresenter.showToast(AndroidUtils.s(R.string.no_deptment_data));
            return;
        }
        List<Object> items = new ArrayList<>();
        //列表以未建群的部门开头时为true，遇到第一个已建群的部门前添加按钮
        boolean needShowButton = false;
        for (int i = 0; i < deptBeanList.size(); i++) {
            //第一项前添加头部标题
            if (i == 0) {
                // A missing or empty group id on the first department picks the create title and
                // turns on the button insertion.
                if (TextUtils.isEmpty(deptBeanList.get(0).getGroupId())) {
                    items.add(new TitleBean(AndroidUtils.s(R.string.choose_deptment_create_group)));
                    needShowButton = true;
                } else {
                    //如果已经创建过部门群，则添加不一样的标题
                    items.add(new TitleBean(AndroidUtils.s(R.string.has_create_deptment_group)));
                }
            }
            // Example: A and B without group, then C and D with a group, give the rows Title, A,
            // B, Button, C, D. If A already has a group, the result is Title, A, …, with no
            // button. If no department has a group, no button is added at all.
            if (needShowButton && !TextUtils.isEmpty(deptBeanList.get(i).getGroupId())) {
                //未建群的部门列完后添加确定按钮，只添加一次
                needShowButton = false;
                items.add(new ButtonBean(AndroidUtils.s(R.string.sure)));
            }
            // Each department is added as it came from the response, so its runtime class decides
            // which registered provider draws it.
            items.add(deptBeanList.get(i));
        }
        mPresenter.loadData(items);
    }
}
