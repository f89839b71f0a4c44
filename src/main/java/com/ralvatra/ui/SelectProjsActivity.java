/*
 * Lets the user search projects by name, pick one from a spinner, and store its id, price and name
 * on the shared app object before closing. Results arrive as newline-separated rows of
 * tab-separated fields, parsed into parallel arrays. Array index i matches spinner position i+1,
 * after a placeholder. Choosing a project clears the current number on the app and on the projects
 * page. A search is refused when the name is empty or the previous tap was less than two seconds
 * earlier.
 */
package com.ralvatra.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvatra.base.BaseActivity;
import com.ralvatra.base.StringUtils;
import com.ralvatra.zctrs.CommonParam;

public class SelectProjsActivity extends BaseActivity {

    public int getLayoutId() {return R.layout.select_projs;}
    
    TextView projNameHelpTextView;
    TextView addProjTextView;
    Button searchButton;
    Button selectButton;
    EditText projNameEditText;
    Spinner projsSpinner;
    
    /**
     * Parallel arrays indexed by result row. They are all replaced on each successful search.
     */
    String[] projNames;
    String[] projIds;
    String[] projRates;
    String[] projTags1;
    String[] projTags2;
    
    /**
     * One entry longer than the arrays above, because index 0 is the placeholder.
     */
    String[] projDisplayNames;
    
    /**
     * Spinner position, where 0 is the placeholder.
     */
    int selectedProjIndex=0;
    
    @Override
    public void initComponents() {
        setViewHeight(R.id.statusBar,getStatusBarHeight());
        
        projNameHelpTextView = findViewById(R.id.howProjNameTextView);
        addProjTextView = findViewById(R.id.addProjButton);
        searchButton = findViewById(R.id.searchButton);
        selectButton = findViewById(R.id.selectButton);
        projNameEditText = findViewById(R.id.projNameEditText);
        projsSpinner = findViewById(R.id.projsSpinner);
    }
    
    void queryProjects() {
        showLoadingDlg();
        
        app.requestClient.fetch(new CommonParam().setTrsCode("getProjs").setP(projNameEditText.getText().toString()),result -> {
            dismissLoadingDlg();
            if (result == null) {
                showTips("网络连接失败");
                return;
            } else if (app.isTokenInvalid(result)) {
                app.signIn(new SelectProjsRetryCallback(SelectProjsActivity.this));
                return;
            } else if (result.errorOccurred()) {
                showTips(result.getException().getMessage());
                return;
            }
            
            // Rows split on newline and fields on tab: 0 is the id, 1 the rate, 2 the name, and
            // optional 3 and 4 are tags. Example: "p7\t1.5\tMail\tfast" is shown as "Mail
            // [¥1.5][fast]".
            String[] rows = String.valueOf(result.getR()).split("\n");
            
            projIds = new String[rows.length];
            projNames = new String[rows.length];
            projRates = new String[rows.length];
            projTags1 = new String[rows.length];
            projTags2 = new String[rows.length];
            projDisplayNames = new String[rows.length+1];
            projDisplayNames[0] = "--选择项目--";

            for (int i = 0;i < rows.length;i++) {
                String[] fields = rows[i].split("\t");

                projIds[i] = fields[0];
                projRates[i] = fields[1];
                projNames[i] = fields[2];

                // A tag is bracketed only when its field exists and is non-empty; otherwise it
                // adds nothing to the label.
                projTags1[i] = fields.length >= 4 && StringUtils.isNotEmpty(fields[3]) ? "[" + fields[3]+"]" : "";
                projTags2[i] = fields.length >= 5 && StringUtils.isNotEmpty(fields[4]) ? "[" + fields[4]+"]" : "";

                projDisplayNames[i+1] = projNames[i] + " [¥" + projRates[i] + "]" + projTags1[i] + projTags2[i];
            }

            runOnUiThread(() -> {
                ArrayAdapter<String> projAdp = new ArrayAdapter<String>(SelectProjsActivity.this, android.R.layout.simple_spinner_item, projDisplayNames);
                projsSpinner.setAdapter(projAdp);
                projAdp.notifyDataSetChanged();
            });
            
            showTips("查询成功，请在下拉列表选择项目");
        });
    }

    /**
     * Time of the last search tap in milliseconds. Starting at 0 means the first tap is never
     * rapid.
     */
    double lastClickTime = 0;

    /**
     * Returns true when less than 2000 ms have passed since the previous call, and records the
     * current time either way. Taps kept under two seconds apart therefore keep being refused.
     */
    boolean isRapidClick() {
        boolean res;

        res = System.currentTimeMillis()-lastClickTime<2000;

        lastClickTime = System.currentTimeMillis();

        return res;
    }
    
    @Override
    public void setListener() {
        projNameHelpTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SelectProjsActivity.this.showMsgBox("如何填写项目名称？","项目名称在搜索项目时使用，可以是：网易、网易发码、新浪、新浪网，等，也可以是项目的ID，一般是要接收的短信黑括号里的名称，可以自己尝试搜索不同的名称。项目名称填写不正确可能导致搜不到项目。",null);
                }
            });

        addProjTextView.setOnClickListener(view -> {
            openUrl(app.baseUrl + "projApply.html?acct=" + app.account);
        });
        
        projsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                	selectedProjIndex = position;
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        selectButton.setOnClickListener(view -> {
            // Position 0 is the placeholder, so position p maps to array index p-1.
            if (selectedProjIndex<1) {
                showTips("请选择项目");
                return;
            }

            app.projId = projIds[selectedProjIndex-1];
            app.projPrice = projRates[selectedProjIndex-1];
            
            // Writes straight into the projects page's views, so app.projectsPage must be set.
            app.projectsPage.projNameTextView.setText(projNames[selectedProjIndex-1]);
            
            // A newly chosen project resets the stored number and its label to empty.
            app.number = "";
            app.projectsPage.numberTextView.setText("");
            
            finish();
        });

        searchButton.setOnClickListener(view -> {
            // The rapid-tap check runs first, so even a tap with an empty name resets the
            // two-second window.
            if (isRapidClick ()) {
                showTips("请勿频繁点击");
                return;
            }

            if (StringUtils.isEmpty(projNameEditText.getText().toString())) {
                showTips("请填写项目名称");

                return;
            }
            
            queryProjects();
        });

        findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }
    
    @Override
    public void viewCreated() {
        super.viewCreated();
    }
}
