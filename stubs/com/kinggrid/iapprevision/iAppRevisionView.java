// Stand-in for KingGrid iAppRevision (com.kinggrid.iapprevision, plain): no handwriting-signature engine here.
package com.kinggrid.iapprevision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class iAppRevisionView extends View {
    public iAppRevisionView(Context context) {
        super(context);
    }

    public iAppRevisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
