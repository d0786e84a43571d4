/*
 * Response carrying a single int result; its values are not defined here.
 */
package cn.org.renreto.lib.entity;

public class GroupStatusRes {
    public int result;
}
