/*
 * Hosts the main screen: a pager with four fragments and four tab controls whose labels are
 * recolored to mark the active tab. Tabs one, two and four switch pages without animation. Tab
 * three opens a web page under the base URL instead, so no tab selects page index 2. The activity
 * registers itself on the shared app object and asks it to refresh pages on load and on reload.
 */
package com.ralvatra.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvatra.base.ExtViewPager;
import com.ralvatra.base.BaseActivity;
import com.ralvatra.base.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    ConstraintLayout tab1Layout;
    ConstraintLayout tab2Layout;
    ConstraintLayout tab3Layout;
    ConstraintLayout tab4Layout;
    
    /**
     * Labels in tab order. Index i must match pager page i, or highlightTab marks the wrong tab.
     */
    List<TextView> menuTextViews = new ArrayList<TextView>();
    
    public int getLayoutId() {return R.layout.main;}
    
    ExtViewPager viewPager;
    
    FragmentListAdapter pagerAdapter;
    
    public void initComponents() {
        menuTextViews.add(this.findViewById(R.id.menuTextView1));
        menuTextViews.add(this.findViewById(R.id.menuTextView2));
        menuTextViews.add(this.findViewById(R.id.menuTextView3));
        menuTextViews.add(this.findViewById(R.id.menuTextView4));
        
        viewPager = this.findViewById(R.id.mainViewPager);
        
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new HomeFragment());
        pagerAdapter.addFragment(new ProjectsFragment());
        pagerAdapter.addFragment(new JoinUsFragment());
        pagerAdapter.addFragment(new MineFragment());
        
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not rebuild fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        // The false argument makes the jump immediate, with no scroll animation.
        viewPager.setCurrentItem(0,false);
        
        tab1Layout = this.findViewById(R.id.tabCL1);
        tab2Layout = this.findViewById(R.id.tabCL2);
        tab3Layout = this.findViewById(R.id.tabCL3);
        tab4Layout = this.findViewById(R.id.tabCL4);
        
        // Lets other screens reach this activity through the app object.
        app.mainActivity = this;
        
        // Marks the first tab so the labels match the page shown at start.
        highlightTab(0);
    }
    
    @Override 
    public void setListener() {
        tab1Layout.setOnClickListener(view -> {
            viewPager.setCurrentItem(0,false);
            highlightTab(0);
        });
        
        tab2Layout.setOnClickListener(view -> {
            viewPager.setCurrentItem(1,false);
            highlightTab(1);
        });

        tab3Layout.setOnClickListener(view -> {
            openUrl(app.baseUrl+"api.html");
        });
        
        tab4Layout.setOnClickListener(view -> {
            viewPager.setCurrentItem(3,false);
            highlightTab(3);

            // Each tap on this tab refreshes account info, which relies on app.minePage being set.
            app.minePage.refreshAccountInfo();
        });
    }


    /**
     * Resets every label to grey, regular text, then makes the selected one blue and bold.
     * selectedIdx must be 0 to 3, or get throws.
     */
    void highlightTab(int selectedIdx) {
        for (TextView textView: menuTextViews) {
            textView.setTextColor(Color.parseColor("#AAAAAA"));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        menuTextViews.get(selectedIdx).setTextColor(Color.parseColor("#00BFFF"));
        menuTextViews.get(selectedIdx).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
    
    @Override 
    public void loadData() {
        app.notifyPagesRefresh();
    }
    
    @Override
    public void reloadData() {
        app.notifyPagesRefresh();
    }
    
    @Override
    public void viewCreated() {
        super.viewCreated();
    }
}
