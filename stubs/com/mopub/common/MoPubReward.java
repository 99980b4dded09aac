// Stand-in for the reward that MoPub hands over when a rewarded video completes.
package com.mopub.common;

public class MoPubReward {

    private final String label;

    private final int amount;

    public MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
