/*
 * Shows the payment failure screen. init sets the title, hides the top-right action, and routes
 * both the back area and the order button to one listener. Back closes the screen. The order
 * button opens MyOrderActivity with "index" set to "1".
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;

public class PayFaillActivity extends BaseActivity {

    private AppContext appContext;

    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure;

    private RelativeLayout rl_aboutus_protocol, rl_aboutus_contact;

    private TextView tv_aboutus_version;
    private String strVersion;

    private Button btn_pay_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_fail);

        appContext = (AppContext) getApplication();

        // Must run after setContentView, since it looks up views in that layout.
        init();
    }


    /**
     * 初始化顶部导航栏和订单按钮
     */
    private void init() {
    /* 初始化顶部导航栏 */
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("支付失败");
        // The top-right action is cleared and hidden, so only the back area responds in the top
        // bar.
        tv_top_sure.setText("");
        tv_top_sure.setVisibility(View.GONE);

    /* 初始化订单按钮 */
        btn_pay_order = (Button) findViewById(R.id.btn_pay_order);

    /* 按钮点击事件 */
        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
        btn_pay_order.setOnClickListener(buttonListener);
    }


    /**
     * 返回按钮和订单按钮的事件监听
     */
    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ll_top_back:
                    finish();
                    break;

                // This screen is not finished here, so pressing back from the order list returns
                // to it.
                case R.id.btn_pay_order:

                    intent.setClass(PayFaillActivity.this, MyOrderActivity.class);
                    // The index is passed as the string "1", not as an int.
                    bundle.putString("index", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    }

}
