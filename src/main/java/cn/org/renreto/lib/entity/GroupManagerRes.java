/*
 * Response carrying a single boolean result.
 */
package cn.org.renreto.lib.entity;

public class GroupManagerRes {
    public boolean result;
}
