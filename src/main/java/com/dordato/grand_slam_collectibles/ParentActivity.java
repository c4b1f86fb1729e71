/*
 * A base AppCompatActivity that lets subclasses fill a toolbar title and wire its navigation
 * button to onBackPressed.
 */
package com.dordato.grand_slam_collectibles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class ParentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call this only after setContentView with a layout holding a toolbar that contains tvTitle
     * and ibNavigation, or the lookups return null.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView loTvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);

        ImageButton loIbNavigation = (ImageButton) toolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
