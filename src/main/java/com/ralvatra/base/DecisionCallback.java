/*
 * Two-choice dialog callback: the right button calls onPositive and the left button calls
 * onNegative.
 */
package com.ralvatra.base;

public interface DecisionCallback {
    void onPositive();

    void onNegative();
}
