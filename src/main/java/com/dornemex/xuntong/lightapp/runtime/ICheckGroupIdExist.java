/*
 * Callback interface that receives whether a checked group id exists.
 */
package com.dornemex.xuntong.lightapp.runtime;

public interface ICheckGroupIdExist {
    void groupIdExist(boolean exist);
}
