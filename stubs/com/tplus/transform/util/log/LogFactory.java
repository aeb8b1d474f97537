// Replacement for the designer platform's log factory (not available): java.util.logging loggers.
package com.tplus.transform.util.log;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
