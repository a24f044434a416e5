/*
 * Shows the link from a HomeFunction passed in the intent, in an embedded WebView, and also offers
 * to open it in an outside app. init reads the extra and shows a non-cancelable alert with the
 * function's remark. It then loads the link with a waiting dialog that the WebViewClient dismisses
 * when a page finishes, and registers the activity with AppContext. A child result with request
 * code 2000 and RESULT_OK closes the screen.
 */
package com.solsavan.healthbutler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.HomeFunction;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.lang.ref.WeakReference;

/**
 * 保险界面
 */
public class HealthInsuranceActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private WebView webView;
    private HomeFunction function;
    private WaitingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_insurance);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void init() {
        context = this;
        Tool.statisticsCollection("1.04", null);
        btnBack.setOnClickListener(this);
        dialog = new WaitingDialog(context);
        dialog.setMsg("正在加载中……");

        // The extra key is spelled "funtion" and must match the sender. With no extra, function is
        // null and getRemark throws.
        function = (HomeFunction) getIntent().getSerializableExtra("funtion");
        // The alert can't be cancelled. Its only button opens the same link through ACTION_VIEW,
        // while the WebView below loads it anyway.
        new AlertDialog.Builder(context).setMessage(function.getRemark()).setTitle("温馨提醒").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(function.getLink()));
                        startActivity(myIntent);
                    }
                }).show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Called for every page that finishes, including the one started by reload below.
                dialog.dismiss();
            }
        });
        webView.loadUrl(function.getLink());
        // Shown after loadUrl returns, which still comes before any onPageFinished callback, since
        // those arrive later on the main thread.
        dialog.show();
        webView.reload();
        // A WeakReference, so AppContext's task list does not hold the activity in memory on its
        // own.
        AppContext.getInstance().pushTask(new WeakReference<BaseActivity>(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

}
