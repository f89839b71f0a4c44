/*
 * Supplies only the joinus layout to BaseFragment and adds no behaviour.
 */
package com.ralvatra.ui;

import com.ralvatra.base.BaseFragment;

public class JoinUsFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.joinus;
    }
}
