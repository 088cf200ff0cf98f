/*
 * Shows an about screen: a shared title bar whose back area closes the activity, and a label
 * showing the app's version name. onCreate sets the layout and fetches the application object
 * before calling init. That order matters because init reads the package info through that object.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;

public class AboutUsActivity extends BaseActivity {
    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure;
    private TextView tv_aboutus_version;
    private RelativeLayout rl_aboutus_contact, rl_aboutus_protocol;
    private AppContext appContext;
    private String strVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        appContext = (AppContext) getApplication();
        init();
    }

    private void init() {
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("关于");
        // The shared title bar's confirm text is blanked and hidden, so only the back area and the
        // title stay visible.
        tv_top_sure.setText("");
        tv_top_sure.setVisibility(View.GONE);

        tv_aboutus_version = (TextView) findViewById(R.id.tv_aboutus_version);
        ButtonListener buttonListener = new ButtonListener();
        // Only the back area gets a click listener; the confirm area keeps none.
        ll_top_back.setOnClickListener(buttonListener);

        // The label reads the version name from the package info, e.g. a versionName of 2.1 shows
        // as 当前版本V2.1.
        tv_aboutus_version.setText("当前版本V" + appContext.getPackageInfo().versionName);
        // Returning true consumes the long press, so a long press on the version label does
        // nothing.
        tv_aboutus_version.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent();
            Bundle myBundle = new Bundle();
            // Only the back id is handled; a click from any other view falls through the switch
            // with no effect.
            switch (v.getId()) {
                case R.id.ll_top_back:
                    finish();
                    break;
            }
        }
    }
}
