/*
 * Sets a custom keyword in place of a chosen project. When the keyword is non-empty it resets the
 * project id and price to "0", stores the keyword and shows it on app.projectsPage. It also clears
 * the current number on both the app and that page, so no number from the previous project stays
 * selected.
 */
package com.ralvatra.ui;

import android.widget.Button;
import android.widget.EditText;

import com.ralvatra.base.BaseActivity;
import com.ralvatra.base.StringUtils;

public class SetProjsActivity extends BaseActivity {
    Button setKeyWordButton;
    EditText keyWordEditText;

    @Override
    public int getLayoutId() {
        return R.layout.set_proj;
    }

    @Override
    public void initComponents() {
        setViewHeight(R.id.statusBar, getStatusBarHeight());

        setKeyWordButton = findViewById(R.id.setKeyWordButton);
        keyWordEditText = findViewById(R.id.keyWordEditText);
    }

    @Override
    public void setListener() {
        setKeyWordButton.setOnClickListener(view -> {
            if (StringUtils.isEmpty(keyWordEditText.getText().toString())) {
                showTips("关键词错误");
            } else {
                app.projPrice = "0";
                app.keyWord = keyWordEditText.getText().toString();
                app.projId = "0";
                app.projectsPage.projNameTextView.setText(app.keyWord);
                // Clearing the number in both places keeps app.number and the projects page's
                // number field in step.
                app.number = "";
                app.projectsPage.numberTextView.setText("");
                finish();
            }
        });
        findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }
}
