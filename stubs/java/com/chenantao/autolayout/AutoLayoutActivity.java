// Stand-in for the outside library com.chenantao.autolayout (not served by any registry): AutoLayoutActivity, an AppCompatActivity whose content views are scaled by AutoUtils.
package com.chenantao.autolayout;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.chenantao.autolayout.utils.AutoUtils;

public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        autoSizeTree(findViewById(android.R.id.content));
    }

    private void autoSizeTree(View view) {
        AutoUtils.autoSize(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                autoSizeTree(group.getChildAt(i));
            }
        }
    }
}
