/*
 * Lets the user withdraw account balance. The screen shows the available balance passed in the
 * "paynum" extra and starts with method 2 (支付宝). The method picker can switch between 支付宝 and 微信,
 * and that choice is kept in payType. On submit, the typed amount is checked against that balance,
 * a password dialog is shown, and its password goes with payType and the typed amount in one POST.
 * A successful reply closes the screen.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.MyDialog;
import com.ly.qinlala.view.MyPsdDialog;

//提现
@ContentView(R.layout.act_cash)
public class CashAct extends BaseAct {
    @ViewID(R.id.pay_pic)
    RoundImageView m_pic;
    @ViewID(R.id.pay_name)
    TextView m_name;
    @ViewID(R.id.pay_ye)
    TextView m_ye;
    @ViewID(R.id.pay_num)
    EditText m_num;

    /**
     * Read only when the request is built in sendData, so the method picked last before the
     * password is entered is the one sent.
     */
    private int payType = 2;//1-微信 2-支付宝

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The extra is shown as given; if it is missing, the label reads "null".
        m_ye.setText("可用余额：" + getIntent().getStringExtra("paynum") + "元");
        //默认支付宝
        m_pic.setImageResource(R.drawable.icon_al_tx);
        m_name.setText("支付宝");
        // Matches the field's initial value, so the icon, label and payType agree from the first
        // frame.
        payType = 2;
    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish://返回
                finish();
                break;
            case R.id.pay_lay://提现方式
                showPop();
                break;
            case R.id.pay_edit://提现
                // Both values are parsed up front. The empty-text branch below is tested first, so
                // an empty box gives the prompt before the null amount is looked at.
                Double amount = parseAmount(m_num.getText().toString());
                Double balance = parseAmount(getIntent().getStringExtra("paynum"));
                if (TextUtils.isEmpty(m_num.getText().toString())) {
                    LjUtils.showToast(mContext, "请输入提现金额");
                } else if (amount == null) {
                    LjUtils.showToast(mContext, "请输入提现金额");
                } else if (balance != null && amount > balance) {
                    LjUtils.showToast(mContext, "提现金额大于账户余额");
                } else {
                    // The request is only sent from this callback, so no withdrawal goes out
                    // without a password from the dialog.
                    MyPsdDialog myPsdDialog = new MyPsdDialog(mContext, new MyPsdDialog.psdBack() {
                        @Override
                        public void back(String psd) {
                            sendData(psd);
                        }
                    });
                    myPsdDialog.show();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Returns null for null input or any text Double.valueOf rejects, so callers test one case
     * instead of catching exceptions.
     */
    private Double parseAmount(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void showPop() {
        String[] list = {"支付宝", "微信"};
        final MyDialog myDialog = new MyDialog(mContext, list);
        myDialog.show();
        myDialog.setOnMyDialogListener(new MyDialog.MyCourseDialogListener() {
            @Override
            public void back(String txt) {
                // Any choice other than 支付宝 sets type 1, so the list must keep exactly these two
                // entries.
                if (txt.equals("支付宝")) {
                    m_pic.setImageResource(R.drawable.icon_al_tx);
                    m_name.setText("支付宝");
                    payType = 2;
                } else {
                    m_pic.setImageResource(R.drawable.icon_wx_tx);
                    m_name.setText(" 微信");
                    payType = 1;
                }
                myDialog.dismiss();
            }
        });
    }

    private void sendData(String psd) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/withdraw/userWithdraw");
        addHeader(params);
        params.addParameter("withdrawType", payType + "");//提款方式1-微信2支付宝
        // Sends the raw text, not the parsed Double, so "50.00" goes out as typed.
        params.addParameter("withdrawMoney", m_num.getText().toString() + "");//提款金额
        params.addParameter("password", psd);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("提现》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String response, boolean success) {
                L.e("提现《《《", "" + response);
                if (success) {
                    if (resultCode(response)) {
                        LjUtils.showToast(mContext, "提现成功");
                        // Runs only on a successful withdrawal.
                        setResult(CashAct.RESULT_CANCELED);
                        finish();

                    } else {
                        showToast(resultMsg(response));
                    }

                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }
}
