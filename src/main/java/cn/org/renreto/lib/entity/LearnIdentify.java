/*
 * Holds two boolean role flags, isSpokesman and isManager.
 */
package cn.org.renreto.lib.entity;

public class LearnIdentify {
    public boolean isSpokesman;
    public boolean isManager;
}
