package com.galvonex.ui.view.cn.qqtheme.framework.entity;

/**
 * 县实体
 */
public class County extends Area {
}
