/*
 * Lets a caller ask an object whether it is running.
 */
package com.elvitro.quickexpensemanager.util;

public interface IIsRunning {
    public boolean ismIsRunning( );
}
