/*
 * Interfaces through which the presenter drives the list screen and the model reports progress,
 * messages and the finished row list.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

public interface IDeptGroupListContract {
    interface View {
        void showToast(String message);

        void loadData(List<Object> item);

        void showProgress();

        void dissmissProgress();
    }

    interface Presenter {
        void showToast(String message);

        void getData();

        void loadData(List<Object> item);

        void showProgress();

        void dissmissProgress();
    }
}
