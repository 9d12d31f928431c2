/*
 * Shows a single-button error dialog whose message depends on a status code. A code of 500 or
 * above picks the server-error text; anything lower picks the network-bad text.
 */
package com.brivino.sdk.core.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.R;

/** 网络异常 */
public class NetworkBadDialog extends AbstractDialog {
    private TextView policyTv, tipTv;
    private int statusCode;

    @Override
    public int getLayoutId() {
        return R.layout.gts_core_dialog_network_bad;
    }
    /**
     * 构造
     *
     * @param context 上下文
     */
    public NetworkBadDialog(Context context) {
        super(context);
    }

    @Override
    public void initUI() {
        policyTv = findViewById(R.id.tv_public_policy);
        tipTv = findViewById(R.id.tv_warm_tip);
        // statusCode is still 0 while the base constructor runs initUI, so this branch always sets
        // the network-bad text first.
        if (statusCode >= 500) {
            policyTv.setText(R.string.gts_core_sever_error_content);
        } else {
            policyTv.setText(R.string.gts_core_network_bad_content);
        }
        // tip is always empty here, so tipTv is always hidden.
        String tip = "";
        if (TextUtils.isEmpty(tip)) {
            tipTv.setVisibility(View.GONE);
        } else {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(tip);
        }
    }

    public AbstractDialog show(int code) {
        this.statusCode = code;
        // initUI 在构造时已执行，按传入的状态码刷新文案
        if (policyTv != null) {
            // For example, show(503) switches to the server-error text, while show(404) keeps the
            // network-bad text.
            if (statusCode >= 500) {
                policyTv.setText(R.string.gts_core_sever_error_content);
            } else {
                policyTv.setText(R.string.gts_core_network_bad_content);
            }
        }
        // The exit label is read through GtsCore.options, which must be set before show. No cancel
        // text is set, so AbstractDialog shows a single button.
        Context context = GtsCore.options.getContext();
        setConfirm(context.getString(R.string.gts_core_exit));
        return super.show();
    }
}
