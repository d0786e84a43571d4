/*
 * Empty marker interface that the service contracts extend.
 */
package com.melvenix.android.bizservice;

public interface IService {
}
