// Replacement for the designer platform's background worker (not available).
package com.tplus.transform.swing;

import javax.swing.SwingWorker;

public class UIWorker {
    private final UIWork work;

    public UIWorker(UIWork work) {
        this.work = work;
    }

    /** Runs construct() on a worker thread, then finished() on the event thread. */
    public void start() {
        new SwingWorker<Object, Object>() {
            protected Object doInBackground() {
                return work.construct();
            }

            protected void done() {
                work.finished();
            }
        }.execute();
    }
}
