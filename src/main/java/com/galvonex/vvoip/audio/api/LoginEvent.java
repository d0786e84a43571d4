/*
 * Holds a login state change as a type code from the TYPE_ constants, plus an fd and an error
 * code. The shorter constructors leave fd and ecode at 0. All three values can be changed later
 * through setters.
 */
package com.galvonex.vvoip.audio.api;

public class LoginEvent {

    public static final int TYPE_LOGOUT = 0;
    public static final int TYPE_LOGIN_SUCCESS = 1;
    public static final int TYPE_LOGIN_FAILED = -1;
    public static final int TYPE_RECONNECTING = 2;
    public static final int TYPE_RECONNECTED = 3;
    private int fd;
    private int type;
    private int ecode;

    public LoginEvent(int type) {
        this.type = type;
    }

    public LoginEvent(int type, int fd) {
        this.fd = fd;
        this.type = type;
    }

    public LoginEvent(int type, int fd, int ecode) {
        this.type = type;
        this.fd = fd;
        this.ecode = ecode;
    }

    public int getFd() {
        return fd;
    }

    public void setFd(int fd) {
        this.fd = fd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }
}
