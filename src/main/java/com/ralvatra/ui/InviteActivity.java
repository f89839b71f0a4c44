/*
 * Shows the invite link and code as text and as a QR code, and copies the link to the clipboard.
 * The link and code are read from the shared app object; a back control finishes the screen.
 */
package com.ralvatra.ui;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatra.base.BaseActivity;

import util.qr.code.QrCodeUtil;

public class InviteActivity extends BaseActivity {
    public int getLayoutId() {return R.layout.invite;}

    ImageView qrCodeImageView;
    Button copyInviteButton;
    TextView inviteCodeTextView;
    
    public void initComponents() {
        qrCodeImageView = this.findViewById(R.id.zcDlUrlImageView);
        copyInviteButton = this.findViewById(R.id.copyInviteCodeButton);
        inviteCodeTextView = this.findViewById(R.id.inviteCodeTextView);
        setViewHeight(R.id.statusBar,getStatusBarHeight());
    }
    
    @Override 
    public void setListener() {
        copyInviteButton.setOnClickListener(view -> {
            // Only the link is copied, not the invite code, and a confirmation box follows.
            copyToClipboard("zcRecCode",app.inviteUrl);
            showMsgBox("复制成功","赶紧发给别人邀请一起赚钱吧~",() -> {});
        });

        this.findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }

    @Override
    public void loadData() {
        // The link comes first, then a blank line, then the invite code.
        inviteCodeTextView.setText(String.format("%s\n\n邀请码：%s",app.inviteUrl,app.inviteCode));

        // The 400 by 400 bitmap is built first, then set on the image view from the UI thread.
        Bitmap bm = QrCodeUtil.createQrBitmap(app.inviteUrl,400,400,null);
        
        runOnUiThread(() -> qrCodeImageView.setImageBitmap(bm));
    }
}
