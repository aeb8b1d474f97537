// Replacement for the designer platform's background task (not available): run() does the
// work and reports through taskDisplayer; stop() asks it to stop, exit() frees what it holds.
package com.tplus.transform.util;

import java.io.IOException;

public abstract class AbstractTask {

    /** What a running task reports to. */
    public interface TaskDisplayer {
        void setProgressMessage(String message);

        void setProgressErrorMessage(String message);

        void setCompletionMessage(String message);

        void setCompletionStatus(int completed, int total);
    }

    protected TaskDisplayer taskDisplayer;

    private volatile boolean stop;

    public abstract Object run() throws Exception;

    public void setTaskDisplayer(TaskDisplayer taskDisplayer) {
        this.taskDisplayer = taskDisplayer;
    }

    public boolean isStop() {
        return stop;
    }

    public void stop() {
        stop = true;
    }

    public void exit() throws IOException {
    }
}
