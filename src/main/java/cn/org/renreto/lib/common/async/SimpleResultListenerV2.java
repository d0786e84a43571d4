/*
 * Base callback whose success and completion hooks do nothing unless overridden.
 */
package cn.org.renreto.lib.common.async;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.model.ActiveModel;
import cn.org.renreto.lib.utils.NToast;

import java.util.List;

public class SimpleResultListenerV2 {

    int RES_CODE_DATA_ERR = -2;

    public void onSuccess(String jsonStr) {
    }

    public void onSuccess(List<ActiveModel> styles) {
    }

    /**
     * By default the error text is shown as a short toast, using the context held by
     * ZlzBase.ins().
     */
    public void onError(String errMessage) {
        NToast.shortToast(ZlzBase.ins().mContext, errMessage);
    }

    public void onDone() {
    }

}
