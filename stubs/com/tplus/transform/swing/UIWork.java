// Replacement for the designer platform's background work (not available): construct() runs
// off the event thread, finished() on it afterwards.
package com.tplus.transform.swing;

public interface UIWork {
    Object construct();

    void finished();
}
