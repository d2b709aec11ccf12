/*
 * Wraps an ITask as a Callable so an executor can run it; call returns null.
 */
package com.elvitro.quickexpensemanager.util.task;

import java.util.concurrent.Callable;

public class TaskCallable implements Callable<Void> {

    public TaskCallable(ITask task) {
        this.task = task;
    }

    private ITask task;

    @Override
    public Void call() {
        task.execute();
        return null;
    }
}
