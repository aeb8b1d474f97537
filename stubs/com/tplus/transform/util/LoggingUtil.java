// Replacement for the designer platform's logging switch (not available): java.util.logging.
package com.tplus.transform.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import com.tplus.transform.util.log.LogFactory;

public class LoggingUtil {
    /**
     * Reads the named file as a java.util.logging configuration when it exists; otherwise turns
     * on debug logging of the project's logs to the console.
     */
    public static void enableLogging(String configFile) {
        if (new File(configFile).isFile()) {
            try (InputStream in = new FileInputStream(configFile)) {
                LogManager.getLogManager().readConfiguration(in);
                return;
            } catch (IOException e) {
                Logger.getLogger(LoggingUtil.class.getName()).log(Level.WARNING, "Cannot read " + configFile, e);
            }
        }
        LogFactory.setLevel(Level.FINE);
        for (Handler handler : Logger.getLogger("").getHandlers()) {
            handler.setLevel(Level.FINE);
        }
    }
}
