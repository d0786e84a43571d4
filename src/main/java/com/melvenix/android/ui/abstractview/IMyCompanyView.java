/*
 * Company list callbacks: toasts, list reload and a manager dialog with a description.
 */
package com.melvenix.android.ui.abstractview;

public interface IMyCompanyView {

    void renderToast(final String message);

    void reloadCompanyList();

    void showManagerDialog(String desc);

}
