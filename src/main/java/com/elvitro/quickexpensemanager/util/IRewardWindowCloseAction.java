/*
 * Callback contract with one no-argument method; implementers supply whatever should run when
 * close() is called.
 */
package com.elvitro.quickexpensemanager.util;

public interface IRewardWindowCloseAction {
    void close();
}
