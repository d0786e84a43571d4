/*
 * Logback filter. It returns the reply given at construction for any event whose message starts
 * with LoggerConfig.LOG_PREFIX, and denies null events. Every other event gets NEUTRAL, so later
 * filters in the chain decide.
 */
package com.melvenix.android.logger;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class CHMobLogFilter extends Filter<ILoggingEvent> {

    private CHMobLogFilter() {

    }

    private FilterReply matchReply;

    public CHMobLogFilter(FilterReply matchReply) {
        this.matchReply = matchReply;
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {
        if (event == null) {
            return FilterReply.DENY;
        }
        String msg = event.getMessage();
        if (msg.startsWith(LoggerConfig.LOG_PREFIX)) {
            return matchReply;
        }
        return FilterReply.NEUTRAL;
    }
}
