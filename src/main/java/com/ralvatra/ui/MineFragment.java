/*
 * Account page fragment that binds its row views in initComponents, registers itself as
 * app.minePage, and in setListener routes each row to a web page under app.baseUrl or to another
 * activity. refreshData and refreshAccountInfo show app.account and app.balance. That update goes
 * through runOnUi, so it can be called from a non-UI thread. The refresh button starts an async
 * sign-in and ignores its result here.
 */
package com.ralvatra.ui;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvatra.base.BaseFragment;

public class MineFragment extends BaseFragment {

    ConstraintLayout tutorLayout;
    TextView rewardAmountTextView;
    ConstraintLayout incomeProjsLayout;
    ConstraintLayout withdrawLayout;
    ConstraintLayout inviteLayout;
    ConstraintLayout kefuLayout;
    ConstraintLayout ckVcardPayLayout;
    TextView accountTextView;
    ConstraintLayout accountMgrLayout;
    ConstraintLayout updateVerLayout;
    ConstraintLayout cchargeLayout;

    @Override
    public void refreshData() {
        refreshAccountInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my;
    }

    @Override
    public void initComponents() {
        tutorLayout = this.findView(R.id.tutorCL);
        rewardAmountTextView = this.findView(R.id.rewardAmountTextView);
        incomeProjsLayout = this.findView(R.id.incomeProjsCL);
        withdrawLayout = this.findView(R.id.withdrawCL);
        inviteLayout = this.findView(R.id.inviteCL);
        kefuLayout = this.findView(R.id.kefuCL);
        ckVcardPayLayout = this.findView(R.id.ckVcardPayCL);
        accountTextView = this.findView(R.id.accountTextView);
        // Held only in a local variable; setListener looks the same view up again by id.
        ConstraintLayout jointPlateformLayout = this.findView(R.id.jointPlateformCL);
        accountMgrLayout = this.findView(R.id.accountMgrCL);
        updateVerLayout = this.findView(R.id.updateVerCL);
        cchargeLayout = this.findView(R.id.cchargeCL);
        // Exposes this fragment through the app object after the text views above are bound, so
        // calling refreshAccountInfo through it finds them set.
        app.minePage = this;

        this.setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    public void refreshAccountInfo() {
        this.runOnUi(() -> {
            this.accountTextView.setText(this.app.account);
            // %s formats the balance as text with the 元 suffix, so a balance of 12.5 shows as
            // "12.5元".
            rewardAmountTextView.setText(String.format("%s元", this.app.balance));
        });
    }

    @Override
    public void setListener() {
        tutorLayout.setOnClickListener(view -> this.openUrl(app.baseUrl + "tutor.html"));
        // The account goes into the query string as is, while the password is URL-encoded first.
        withdrawLayout.setOnClickListener(view -> this.openUrl(app.baseUrl + "appweb/inviteRewardWithdraw.html?acct=" + app.account + "&password=" + app.urlEncode(app.getPassword())));
        cchargeLayout.setOnClickListener(view -> this.launchPage(PayChannelActivity.class));
        incomeProjsLayout.setOnClickListener(view -> this.openUrl(app.baseUrl + "smtInviteToDl.html?inviteCode=88888"));
        // The nested invite link is URL-encoded so that its own "?inviteCode=" part stays inside
        // the inviteUrl parameter. With invite code A1, inviteUrl carries the encoded form of
        // baseUrl + "inviteToDl.html?inviteCode=A1".
        inviteLayout.setOnClickListener(view -> this.openUrl(app.baseUrl + "invite.html?inviteCode=" + app.inviteCode + "&inviteUrl=" + app.urlEncode(app.baseUrl + "inviteToDl.html?inviteCode=" + app.inviteCode)));
        kefuLayout.setOnClickListener(view -> this.openUrl(app.baseUrl + "kefu.html"));
        ckVcardPayLayout.setOnClickListener(view -> this.launchPage(VCardPayCkActivity.class));
        // The result callback is empty, so returning from account settings changes nothing on this
        // page.
        accountMgrLayout.setOnClickListener(view -> this.launchPageForResult(AccountSettingsActivity.class, l -> {}));
        updateVerLayout.setOnClickListener(view -> this.openUrl(app.baseUrl));
        this.findView(R.id.jointPlateformCL).setOnClickListener(view -> this.launchPage(InviteActivity.class));
        this.findView(R.id.refreshButton).setOnClickListener(view -> app.signInAsync(result -> {}));
    }
}
