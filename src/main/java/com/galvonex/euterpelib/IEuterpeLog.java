package com.galvonex.euterpelib;

/**
 * EuterpeLib |========================================================
 *
 * 组件内部使用的 Log 函数接口。
 *
 * EuterpeLib =========================================================
 */
public interface IEuterpeLog {

    /**
     * @param msg 日志内容信息
     */
    public void log(String msg);

    /**
     * @param prefix log 上下文关键字或前置说明
     * @param msg 日志内容信息
     */
    public void logWithTag(String prefix, String msg);
}
