/*
 * Holds the names of the app's own custom permissions, scoped under the application package, for
 * code that declares or checks them.
 */
package com.melvenix.client;

public final class Manifest {

    public static final class permission {

        public static final String MIPUSH_RECEIVE =
                "cn.org.renreto.client.permission.MIPUSH_RECEIVE";

        public static final String WX_RESULT =
                "cn.org.renreto.client.permission.WX_RESULT";
    }
}
