// Replacement for the designer platform's log factory (not available): java.util.logging loggers.
package com.tplus.transform.util.log;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class LogFactory {
    private static final List<Log> logs = new ArrayList<Log>();
    private static Level level;

    public static synchronized Log getLog(Class<?> type) {
        Log log = new Log(type.getName());
        log.setLevel(level);
        logs.add(log);
        return log;
    }

    /** Sets the level of every log made so far and of those made later. */
    public static synchronized void setLevel(Level newLevel) {
        level = newLevel;
        for (Log log : logs) {
            log.setLevel(level);
        }
    }
}
