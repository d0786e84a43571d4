package com.galvonex.euterpelib;

/**
 * EuterpeLib |========================================================
 *
 * 组件内部错误回调接口以及其他一些不随 debug 模式更改的参数，这个类用于调整组件内部不同分支的执行方式。
 *
 * EuterpeLib =========================================================
 */
public interface IEuterpe extends IEuterpeLog {
    
    /**
     * @return debug 模式指示器，true 为开启
     */
    boolean getIsDebugMode();
    
}
