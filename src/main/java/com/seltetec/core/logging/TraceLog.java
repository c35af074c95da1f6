/*
 * Static debug-logging facade over SLF4J and logback that writes to a log directory on external
 * storage. init publishes the directory and file path as system properties, then resets logback
 * and auto-configures it. Log writes nothing until initLoggers has set the logger.
 */
package com.seltetec.core.logging;

import android.os.Environment;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraceLog {
    public static Logger log;

    public static void initLoggers() {
        log = LoggerFactory.getLogger("log");
    }

    private TraceLog() {

    }

    public static void Log(String type, String text) {
        if (log != null) {
            // Type and text are joined with one space and logged at debug level.
            log.debug(type + " " + text);
        }
    }

    public static void init() {
        // Both properties are set before autoConfig below reads the logback configuration.
        System.setProperty("log_dir", logDir());
        System.setProperty("log_path", logFilePath());

        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        TraceLog.initLoggers();

        ContextInitializer ci = new ContextInitializer(lc);
        lc.reset();
        try {
            ci.autoConfig();
        } catch (JoranException e) {
            e.printStackTrace();
        }

        // print any status messages (warnings, etc) encountered in logback config
        StatusPrinter.printInCaseOfErrorsOrWarnings(lc);
    }

    public static String logFilePath() {
        return logDir() + "/bahn.log";
    }


    private static String logDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/bahn-logs";
    }
}
