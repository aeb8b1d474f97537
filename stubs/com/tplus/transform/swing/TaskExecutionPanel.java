// Replacement for the designer platform's task progress panel (not available): runs an
// AbstractTask on a background thread with a progress bar, its messages and a Stop button,
// calls the task's exit() after the run and then fires its action listeners.
package com.tplus.transform.swing;

import com.tplus.transform.util.AbstractTask;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TaskExecutionPanel extends JPanel implements AbstractTask.TaskDisplayer {
    private final AbstractTask task;
    private final JProgressBar progressBar = new JProgressBar();
    private final JTextArea messages = new JTextArea(8, 40);
    private final JButton stopButton = new JButton("Stop");
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    private Thread thread;

    public TaskExecutionPanel(AbstractTask task) {
        super(new BorderLayout(4, 4));
        this.task = task;
        task.setTaskDisplayer(this);
        messages.setEditable(false);
        progressBar.setStringPainted(true);
        JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(progressBar, BorderLayout.CENTER);
        top.add(stopButton, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(messages), BorderLayout.CENTER);
        stopButton.addActionListener(e -> stop(true));
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /** Starts the task in the background; the panel shows its progress where it is placed. */
    public void showDialog() {
        revalidate();
        thread = new Thread(this::runTask, "task");
        thread.start();
    }

    private void runTask() {
        try {
            task.run();
        } catch (Exception e) {
            setProgressErrorMessage("Error: " + e);
        } finally {
            try {
                task.exit();
            } catch (Exception e) {
                setProgressErrorMessage("Error: " + e);
            }
            SwingUtilities.invokeLater(() -> {
                stopButton.setEnabled(false);
                ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "done");
                for (ActionListener listener : listeners) {
                    listener.actionPerformed(event);
                }
            });
        }
    }

    /** Asks the task to stop; with interrupt, a transfer in progress is interrupted too. */
    public void stop(boolean interrupt) {
        task.stop();
        if (interrupt && thread != null) {
            thread.interrupt();
        }
    }

    public void setProgressMessage(String message) {
        append(message);
    }

    public void setProgressErrorMessage(String message) {
        append(message);
    }

    public void setCompletionMessage(String message) {
        append(message);
    }

    public void setCompletionStatus(final int completed, final int total) {
        SwingUtilities.invokeLater(() -> {
            progressBar.setMaximum(total);
            progressBar.setValue(completed);
            progressBar.setString(completed + " of " + total);
        });
    }

    private void append(final String message) {
        SwingUtilities.invokeLater(() -> messages.append(message + "\n"));
    }
}
