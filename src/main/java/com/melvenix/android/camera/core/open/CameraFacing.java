/*
 * Names the two camera directions, back and front.
 */
package com.melvenix.android.camera.core.open;

/**
 * 已开启的摄像头对应
 *
 */
public enum CameraFacing {
    BACK, FRONT
}
