/*
 * Receives a finished task together with a code naming its kind.
 */
package com.elvitro.quickexpensemanager.util.task;

public interface ITaskManager {
    public void handleTaskCompletion(ITask task, int viewCode);
}
