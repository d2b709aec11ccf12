/*
 * Unit of work that TaskCallable runs through its execute method.
 */
package com.elvitro.quickexpensemanager.util.task;

public interface ITask {
    public void execute();
}
