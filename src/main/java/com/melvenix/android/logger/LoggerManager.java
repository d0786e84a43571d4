/*
 * Configures logback for an Android app through a single shared object. instance(context) creates
 * it, and init(deviceId) must run next, because every setter returns null until init has been
 * called. The setters then supply identity fields, extra properties and the upload endpoint. Each
 * time a new LoggerConfig arrives, through set_config or a server command given to execSrvCmd,
 * configureLoggers resets the shared logback context and rebuilds the root logger with a logcat
 * appender and, outside debug mode, a per-minute rolling file under LOG_DIR. Setting the server
 * API starts a LoggerFileManager over that same directory, which is handed the current user and
 * device ids.
 */
package com.melvenix.android.logger;

import android.content.Context;
import android.os.Environment;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.spi.FilterReply;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class LoggerManager {

    /**
     * Volatile so that another thread passing the unsynchronized first check in instance() cannot
     * see a partly constructed object.
     */
    private static volatile LoggerManager _instance;
    /**
     * Set by init(); while it is false, every setter returns null instead of this, so a chained
     * call after one of them throws a NullPointerException.
     */
    private Boolean _inited = false;
    private Context _context;
    private String _serverApi;
    /**
     * Read by configureLoggers through getLogLevel and getMaxKeepDays, so it must be set before
     * that method runs; only set_config assigns it.
     */
    private LoggerConfig _config;
    private boolean _debugMode;

    private String _deviceId;
    private String _userId;
    private String _envMark;
    /**
     * Extra pairs written into every line prefix; init creates a new empty map, so calling init
     * again drops pairs added earlier.
     */
    private Map<String, String> _properties;

    /**
     * Null until startLogDirMonitor runs with a non-null server API; uploadNow and setUserId check
     * for that.
     */
    private LoggerFileManager logDirManager;
    /**
     * Built by configureLayout and read by the file appenders, so it must exist before any of them
     * is configured.
     */
    private EncryptPatternLayoutEncoder logEncoder;

    /**
     * Root for both the log files and the monitored directory, computed once when the class loads;
     * the file appenders add log, event or crash subfolders below it.
     */
    static final String LOG_DIR = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + "com.example.app";

    private LoggerManager(Context context) {
        _context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static LoggerManager instance(Context context) {
        if (_instance == null) {
            synchronized (LoggerManager.class) {
                if (_instance == null) {
                    _instance = new LoggerManager(context);
                }
            }
        }

        return _instance;
    }

    /**
     * Calling this again clears added properties and restores the default server API and debug
     * mode false, while envMark and userId stay as they were.
     */
    public LoggerManager init(String deviceId) {
        _deviceId = deviceId;
        _inited = true;
        _properties = new HashMap<>();
        _serverApi = "http://203.0.113.10:8080/diagnostic/upload";
        _debugMode = false;
        return this;
    }

    public LoggerManager setEnvMark(String envMark) {
        if (!_inited)
            return null;

        _envMark = envMark;
        return this;
    }

    public LoggerManager setDebugMode(boolean debugMode) {
        if (!_inited)
            return null;

        _debugMode = debugMode;
        return this;
    }

    /**
     * Each call builds and starts a fresh LoggerFileManager with the new URL and the current ids.
     */
    public LoggerManager setServerApi(String serverApi) {
        if (!_inited)
            return null;

        _serverApi = serverApi;
        startLogDirMonitor();
        return this;
    }

    public LoggerManager setUserId(String userId) {
        if (!_inited)
            return null;

        _userId = userId;
        // Keeps a running monitor in step with the new id; the log pattern only picks it up at the
        // next configureLoggers.
        if (logDirManager != null)
            logDirManager.userId = _userId;

        return this;
    }

    public LoggerManager addProperty(String key, String value) {
        if (!_inited)
            return null;

        // Null keys or values are ignored, and a repeated key replaces the earlier value.
        if (key != null && value != null)
            _properties.put(key, value);

        return this;
    }

    /**
     * Does nothing when _serverApi is null; init stores a default, so this can start the monitor
     * without setServerApi.
     */
    public void startLogDirMonitor() {
        if (_serverApi != null) {
            logDirManager = new LoggerFileManager(_context, _serverApi, LOG_DIR);
            logDirManager.userId = _userId;
            logDirManager.deviceId = _deviceId;
            logDirManager.startMonitor();
        }
    }

    /**
     * Expects JSON with an integer "cmd" and, for some commands, a "value": upload now, a config
     * string, or an enable flag. Malformed JSON or a missing field is printed and dropped, and an
     * unknown cmd does nothing.
     */
    public void execSrvCmd(String jsonText) {
        try {
            JSONObject json = new JSONObject(jsonText);
            int cmd = json.getInt("cmd");
            if (cmd == LoggerCMD.LOGGER_CMD_UPLOAD_NOW.getValue()) {
                uploadNow();
            } else if (cmd == LoggerCMD.LOGGER_CMD_CONFIG.getValue()) {
                updateConfig(json.getString("value"));
            } else if (cmd == LoggerCMD.LOGGER_CMD_ENABLE.getValue()) {
                int enable = json.getInt("value");
                // A value of 0 stops the logback context; any other number rebuilds the loggers
                // from the current config, if there is one, and starts the context again.
                if (enable == 0) {
                    LoggerContext mLoggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
                    if (mLoggerContext.isStarted())
                        mLoggerContext.stop();
                }
                else {
                    if (_config != null)
                        configureLoggers();
                    LoggerContext mLoggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
                    if (!mLoggerContext.isStarted())
                        mLoggerContext.start();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadNow() {
        if (logDirManager != null)
            logDirManager.uploadLogNow();
    }

    private void updateConfig(String plainConfigText) {
        LoggerConfig config = LoggerConfig.parse(plainConfigText);
        set_config(config);
    }

    public void set_config(LoggerConfig config) {
        // Compared by reference, so passing the same object again does not rebuild, while an equal
        // but new object does.
        if (config != null && _config != config) {
            this._config = config;
            this.configureLoggers();
        }
    }

    void configureLoggers() {
        LoggerContext mLoggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset() clears every appender and level from the shared context, so nothing from an
        // earlier configuration survives the rebuild.
        mLoggerContext.reset();

        // Must come before configureCommonLogger, which reads logEncoder.
        logEncoder = configureLayout(mLoggerContext);
        Logger rootLogger = (Logger) LoggerFactory.getLogger("ROOT");
        LogcatAppender mLogcatAppender = configureLogcat(mLoggerContext);
        // Reads _config, so this throws if no config has been set.
        rootLogger.setLevel(_config.getLogLevel());
        rootLogger.addAppender(mLogcatAppender);

        // In debug mode only logcat receives output and no file is written.
        if (!_debugMode) {
            RollingFileAppender<ILoggingEvent> mRollingFileAppender = configureCommonLogger(mLoggerContext);
            rootLogger.addAppender(mRollingFileAppender);
        }
    }

    /**
     * Builds the prefix from the fields as they are at this moment. For example, envMark "prod",
     * deviceId "D1", no user and properties {a=1} give "... - prod|*|D1|*|a:1|*|%msg%n". A null
     * envMark is written as the text null, and several properties are joined with no separator, in
     * HashMap order.
     */
    EncryptPatternLayoutEncoder configureLayout(LoggerContext context) {

        StringBuilder builder = new StringBuilder();

        builder.append("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - ");
        builder.append(_envMark);
        builder.append("|*|");

        if (_deviceId != null) {
            builder.append(_deviceId);
            builder.append("|*|");
        }

        if (_userId != null) {
            builder.append(_userId);
            builder.append("|*|");
        }

        if (_properties != null && !_properties.isEmpty()) {
            Iterator<Map.Entry<String, String>> entrys = _properties.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = entrys.next();
                String logProperties = entry.getKey() + ":" + entry.getValue();
                builder.append(logProperties);
            }
            builder.append("|*|");
        }

        builder.append("%msg%n");

        EncryptPatternLayoutEncoder layoutEncoder = new EncryptPatternLayoutEncoder();
        layoutEncoder.setPattern(builder.toString());
        layoutEncoder.setContext(context);
        layoutEncoder.start();

        return layoutEncoder;
    }

    /**
     * Appends the same identity prefix as configureLayout after a shorter leading part.
     */
    EncryptPatternLayoutEncoder configureEventLayout(LoggerContext context) {
        StringBuilder builder = new StringBuilder();

        builder.append("{yyyy-MM-dd HH:mm:ss.SSS} - ");
        builder.append(_envMark);
        builder.append("|*|");

        if (_deviceId != null) {
            builder.append(_deviceId);
            builder.append("|*|");
        }

        if (_userId != null) {
            builder.append(_userId);
            builder.append("|*|");
        }

        if (_properties != null && !_properties.isEmpty()) {
            Iterator<Map.Entry<String, String>> entrys = _properties.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = entrys.next();
                String logProperties = entry.getKey() + ":" + entry.getValue();
                builder.append(logProperties);
            }
            builder.append("|*|");
        }

        builder.append("%msg%n");

        EncryptPatternLayoutEncoder layoutEncoder = new EncryptPatternLayoutEncoder();
        layoutEncoder.setPattern(builder.toString());
        layoutEncoder.setContext(context);
        layoutEncoder.start();

        return layoutEncoder;
    }

    /**
     * Logcat gets its own plain PatternLayoutEncoder built from the same pattern text as
     * configureLayout, not the shared EncryptPatternLayoutEncoder.
     */
    LogcatAppender configureLogcat(LoggerContext context) {
        LogcatAppender mLogcatAppender = new LogcatAppender();
        mLogcatAppender.setContext(context);
        mLogcatAppender.setName("logcat-iv");

        //logcat不需要打印EVENT事件
        CHMobLogFilter mCHFilter = new CHMobLogFilter(FilterReply.DENY);
        mLogcatAppender.addFilter(mCHFilter);

        StringBuilder builder = new StringBuilder();
        builder.append("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - ");
        builder.append(_envMark);
        builder.append("|*|");

        if (_deviceId != null) {
            builder.append(_deviceId);
            builder.append("|*|");
        }

        if (_userId != null) {
            builder.append(_userId);
            builder.append("|*|");
        }

        if (_properties != null && !_properties.isEmpty()) {
            Iterator<Map.Entry<String, String>> entrys = _properties.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = entrys.next();
                String logProperties = entry.getKey() + ":" + entry.getValue();
                builder.append(logProperties);
            }
            builder.append("|*|");
        }

        builder.append("%msg%n");

        PatternLayoutEncoder layoutEncoder = new PatternLayoutEncoder();
        layoutEncoder.setPattern(builder.toString());
        layoutEncoder.setContext(context);
        layoutEncoder.start();
        mLogcatAppender.setEncoder(layoutEncoder);

        mLogcatAppender.start();
        return mLogcatAppender;
    }

    RollingFileAppender<ILoggingEvent> configureCommonLogger(LoggerContext context) {
        RollingFileAppender<ILoggingEvent> commonFileAppender = new RollingFileAppender<>();
        commonFileAppender.setAppend(true);
        commonFileAppender.setContext(context);

        // Built with ACCEPT here, where the logcat appender uses DENY.
        CHMobLogFilter mCHFilter = new CHMobLogFilter(FilterReply.ACCEPT);
        commonFileAppender.addFilter(mCHFilter);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
        // The finest unit in the pattern is minutes, so a new file starts each minute.
        rollingPolicy.setFileNamePattern(LOG_DIR + File.separator + "log" + File.separator + "log_%d{yyyyMMddHHmm}.txt");
        // maxHistory counts rolled periods, here minutes, so days are converted: 7 days gives
        // 7*24*60 = 10080 files kept.
        rollingPolicy.setMaxHistory(_config.getMaxKeepDays() * 24 * 60);
        rollingPolicy.setParent(commonFileAppender);
        rollingPolicy.setContext(context);
        rollingPolicy.start();

        commonFileAppender.setRollingPolicy(rollingPolicy);
        // Uses the encoder that configureLayout built earlier in the same configureLoggers pass.
        commonFileAppender.setEncoder(logEncoder);
        commonFileAppender.start();

        return commonFileAppender;
    }

    /**
     * Keeps only events that TrackedEventFilter accepts, in files that roll each hour under the
     * event folder.
     */
    RollingFileAppender<ILoggingEvent> configureEventLogger(LoggerContext context) {
        RollingFileAppender<ILoggingEvent> eventFileAppender = new RollingFileAppender<>();
        eventFileAppender.setAppend(true);
        eventFileAppender.setContext(context);

        TrackedEventFilter mEventFilter = new TrackedEventFilter();
        eventFileAppender.addFilter(mEventFilter);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
        rollingPolicy.setFileNamePattern(LOG_DIR + File.separator + "event" + File.separator + "event_%d{yyyyMMddHH}.txt");
        rollingPolicy.setMaxHistory(_config.getMaxKeepDays());
        rollingPolicy.setParent(eventFileAppender);
        rollingPolicy.setContext(context);
        rollingPolicy.start();

        eventFileAppender.setRollingPolicy(rollingPolicy);
        eventFileAppender.setEncoder(logEncoder);
        eventFileAppender.start();

        return eventFileAppender;
    }

    static class CrashTriggeringPolicy<E> extends SizeBasedTriggeringPolicy<E> {
        @Override
        public boolean isTriggeringEvent(File activeFile, E event) {
            //固定返回true, 每个事件都触发滚动
            return true;
        }
    }

    /**
     * Pairs a fixed-window rolling policy with CrashTriggeringPolicy, so a rollover is requested
     * on every event, and writes with the shared encoder under the crash folder.
     */
    RollingFileAppender<ILoggingEvent> configureCrashLogger(LoggerContext context) {
        RollingFileAppender<ILoggingEvent> crashFileAppender = new RollingFileAppender<>();
        crashFileAppender.setAppend(true);
        crashFileAppender.setContext(context);

        FixedWindowRollingPolicy crashRollingPolicy = new FixedWindowRollingPolicy();
        crashRollingPolicy.setFileNamePattern(LOG_DIR + File.separator + "crash" + File.separator + "crash_%d{yyyyMMddHH}.txt");
        crashRollingPolicy.setContext(context);
        crashRollingPolicy.start();
        crashFileAppender.setRollingPolicy(crashRollingPolicy);

        CrashTriggeringPolicy<ILoggingEvent> crashTriggeringPolicy = new CrashTriggeringPolicy<>();
        crashTriggeringPolicy.start();
        crashFileAppender.setTriggeringPolicy(crashTriggeringPolicy);

        crashFileAppender.setEncoder(logEncoder);
        crashFileAppender.start();

        return crashFileAppender;
    }
}
