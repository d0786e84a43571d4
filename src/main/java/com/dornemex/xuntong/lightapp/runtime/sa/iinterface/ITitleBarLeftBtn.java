/*
 * Gives callers the title bar's top-left and top-right text views.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import android.widget.TextView;

public interface ITitleBarLeftBtn {

    TextView getTopLeft();

    TextView getTopRight();
}
