// Replacement for the designer platform's logger (not available): hands on to java.util.logging.
package com.tplus.transform.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    void setLevel(Level level) {
        logger.setLevel(level);
    }

    public void trace(Object message) {
        log(Level.FINER, message, null);
    }

    public boolean isTraceEnabled() {
        return logger.isLoggable(Level.FINER);
    }

    public void debug(Object message) {
        log(Level.FINE, message, null);
    }

    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    public void warn(Object message) {
        log(Level.WARNING, message, null);
    }

    public void warn(Object message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void error(Object message, Throwable t) {
        log(Level.SEVERE, message, t);
    }

    /** Names the log, not this class, as the source of the record. */
    private void log(Level level, Object message, Throwable t) {
        logger.logp(level, logger.getName(), null, String.valueOf(message), t);
    }
}
