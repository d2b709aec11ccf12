/*
 * Single method a report display implements to redraw its contents.
 */
package com.elvitro.quickexpensemanager;

public interface DisplayReport {
    void display();
}
