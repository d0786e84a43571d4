/*
 * Where a request runs: WebViewClientX5 runs MAIN_THREAD inline, OTHER on its pool.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IOperationPriority {
    public enum PriorityType {
        MAIN_THREAD,
        OTHER
    }

    PriorityType priority();
}
