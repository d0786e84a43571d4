/*
 * Event carrying the phone number and password of a registration.
 */
package cn.org.renreto.lib.entity.event;

public class RegisterOkEvent {
    public String phoneNumber;
    public String pwd;

    public RegisterOkEvent(String phoneNumber, String pwd) {
        this.phoneNumber = phoneNumber;
        this.pwd = pwd;
    }
}
