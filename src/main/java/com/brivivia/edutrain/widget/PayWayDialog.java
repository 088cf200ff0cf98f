/*
 * Bottom-anchored dialog for choosing among three payment rows (wallet, zhifubao and wechat) and
 * confirming the choice. Tapping a row shows only that row's check mark and stores its code in the
 * static payWay, which every instance shares. The confirm button only calls MyPayInterface.pay, so
 * the implementer reads payWay to learn the chosen method. In recharge mode the wallet row is
 * hidden and code 1 is preselected.
 */
package com.brivivia.edutrain.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivia.edutrain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面
 */
public class PayWayDialog extends Dialog implements View.OnClickListener {

    private MyPayInterface myInterface;

    TextView dialogBalance;
    LinearLayout dialogMyWallet;
    RelativeLayout dialogZhifubao;
    RelativeLayout dialogWechat;
    /**
     * Filled in initView in the order wallet, zhifubao, wechat, so each index equals the payWay
     * code of its row.
     */
    List<ImageView> checks = new ArrayList<>();
    TextView rechargeNum;
    TextView dialogConfirmPay;
    ImageView dialogClose;

    // 1 支付宝  2 微信  0 我的钱包
    public static int payWay = 1;

    public interface MyPayInterface {

        public void pay();
    }

    /**
     * 构造函数
     */
    public PayWayDialog(Context context, int theme, boolean isRecharge, MyPayInterface mInterface) {
        super(context, theme);
        this.context = context;
        this.isRecharge = isRecharge;
        myInterface = mInterface;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_pay, null);
        this.setContentView(layout);
        initView();
        // Recharge mode hides the wallet row, shows the zhifubao check and sets payWay to 1 to
        // match it.
        if (isRecharge) {
            dialogMyWallet.setVisibility(View.GONE);
            checks.get(1).setVisibility(View.VISIBLE);
            payWay = 1;
        }
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.y = 0;
        dialogWindow.setAttributes(lp);
    }

    private LayoutInflater inflater;
    private boolean isRecharge;
    private Context context;

    private void initView() {
        dialogBalance = (TextView) findViewById(R.id.dialog_balance);
        dialogMyWallet = (LinearLayout) findViewById(R.id.dialog_my_wallet);
        dialogMyWallet.setOnClickListener(this);
        dialogZhifubao = (RelativeLayout) findViewById(R.id.dialog_zhifubao);
        dialogZhifubao.setOnClickListener(this);
        dialogWechat = (RelativeLayout) findViewById(R.id.dialog_wechat);
        dialogWechat.setOnClickListener(this);
        ImageView wallet = (ImageView) findViewById(R.id.recharge_wallet_cb);
        checks.add(wallet);
        ImageView zhifubao = (ImageView) findViewById(R.id.recharge_zhifubao_cb);
        checks.add(zhifubao);
        ImageView wechat = (ImageView) findViewById(R.id.recharge_wechat_cb);
        checks.add(wechat);
        rechargeNum = (TextView) findViewById(R.id.recharge_num);
        dialogConfirmPay = (TextView) findViewById(R.id.dialog_confirm_pay);
        dialogConfirmPay.setOnClickListener(this);
        dialogClose = (ImageView) findViewById(R.id.recharge_dialog_close);
        dialogClose.setOnClickListener(this);
    }

    /**
     * balance is dereferenced only when not recharging, so it may be null in recharge mode but
     * must be non-null otherwise.
     */
    public void setRechargeNum(String num, Double balance) {
        rechargeNum.setText("￥ " + num);
        if (!isRecharge) {
            dialogBalance.setText("可用余额：" + balance.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_zhifubao:
                checkChanges(1);
                break;
            case R.id.dialog_wechat:
                checkChanges(2);
                break;
            case R.id.recharge_dialog_close:
                // hide keeps the dialog instance alive, so it can be shown again with its current
                // selection.
                this.hide();
                break;
            case R.id.dialog_my_wallet:
                checkChanges(0);
                break;
            case R.id.dialog_confirm_pay:
                // No selection check comes before pay; payWay already holds a code, which is 1
                // unless changed.
                myInterface.pay();
                break;
            default:
                break;
        }
    }

    /**
     * Expects i from 0 to 2. Example: checkChanges(2) hides checks 0 and 1, sets payWay to 2 and
     * shows the wechat check.
     */
    private void checkChanges(int i) {
        for (int j = 0; j < 3; j++) {
            if (j != i) {
                checks.get(j).setVisibility(View.GONE);
            }
        }
        payWay = i;
        checks.get(i).setVisibility(View.VISIBLE);
    }
}
