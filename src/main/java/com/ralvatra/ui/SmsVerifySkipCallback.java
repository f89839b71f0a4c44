/*
 * Handles a yes/no choice: a positive answer goes on to ProjectsFragment.receiveSms, and a
 * negative answer does nothing.
 */
package com.ralvatra.ui;

import com.ralvatra.base.DecisionCallback;

class SmsVerifySkipCallback implements DecisionCallback {

    final ProjectsFragment activity;

    SmsVerifySkipCallback(ProjectsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        this.activity.receiveSms();
    }

    @Override
    public void onNegative() {}
}
