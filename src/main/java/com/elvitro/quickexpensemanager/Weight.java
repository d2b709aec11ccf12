/*
 * Keeps used and remaining amounts as doubles but returns them narrowed to float, which can lose
 * precision on large or finely divided values.
 */
package com.elvitro.quickexpensemanager;

public class Weight {
    private double used;
    private double remaining;

    public Weight(double used, double remaining) {
        this.used = used;
        this.remaining = remaining;
    }

    public float getUsed() {
        return (float) used;
    }

    public float getRemaining() {
        return (float) remaining;
    }
}
