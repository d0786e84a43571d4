package com.galvonex.request;

/**
 * 标记接口：实现类的字段按名字做 JSON 映射，混淆时保留。
 */
public interface IProguardKeeper {
}
