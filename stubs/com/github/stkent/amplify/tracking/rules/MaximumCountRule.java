/* Stand-in for Amplify's MaximumCountRule: allows the prompt while an event has been counted fewer times than a maximum. */
package com.github.stkent.amplify.tracking.rules;

public class MaximumCountRule {
    private final int maximumCount;

    public MaximumCountRule(int maximumCount) {
        this.maximumCount = maximumCount;
    }

    public boolean allows(int count) {
        return count < maximumCount;
    }
}
