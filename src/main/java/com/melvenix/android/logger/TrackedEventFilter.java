/*
 * Logback filter that accepts only ERROR events whose message begins with
 * LoggerConfig.EVENT_LOG_PREFIX and denies everything else, including a null event;
 * configureEventLogger attaches it to the event file appender.
 */
package com.melvenix.android.logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class TrackedEventFilter extends Filter<ILoggingEvent> {

    @Override
    public FilterReply decide(ILoggingEvent event) {

        if (event == null)
            return FilterReply.DENY;

        if (event.getLevel() != Level.ERROR)
            return FilterReply.DENY;

        String msg = event.getMessage();

        if (msg.startsWith(LoggerConfig.EVENT_LOG_PREFIX))
            return FilterReply.ACCEPT;
        else
            return FilterReply.DENY;
    }
}
