/*
 * Holds the phone-registration view contract, whose onGetSmsCode receives the isChina flag.
 */
package com.galvonex.account.login;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

public class RegisterPhoneCapacity {

    public interface IRegisterView extends BaseView<BasePresenter> {

        void onGetSmsCode(boolean isChina);
    }
}
