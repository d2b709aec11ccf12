package com.elvitro.quickexpensemanager;

/**
 * A pair which holds the total calculated amount and whether some accounts
 * were excluded when calculating it.
 */

public class Pair {
    private final double amount;
    private final boolean isSomeAccountsExcluded;

    /**
     * Immutable: both values are set only here, and the class has no setters.
     */
    public Pair(double amount, boolean isSomeAccountsExcluded)
    {
        this.amount = amount;
        this.isSomeAccountsExcluded = isSomeAccountsExcluded;
    }

    public double getAmount() {
        return this.amount;
    }

    public boolean isSomeAccountsExcluded() {
        return this.isSomeAccountsExcluded;
    }
}
