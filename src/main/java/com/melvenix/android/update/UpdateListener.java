/*
 * Status codes an update check reports; the update flow sends CloseDialog, NetError, Updating,
 * Error and NoNewVer.
 */
package com.melvenix.android.update;

public interface UpdateListener {

    int Updating= 1;

    int Error = 2;

    int NoNewVer = 3;

    int CloseDialog = 4;

    int NetError= 5;

    int Yes = 6;
    int No = 7;

    int NoneWifi = 8;
    int Timeout = 9;

    void onUpdateReturned(int type);

}
