/*
 * Shows a web page inside the app: onCreate reads the address from the intent's "url" extra, loads
 * it in a WebView, and covers the wait with a progress dialog the user cannot cancel. The
 * WebViewClient keeps later link clicks inside the same WebView, reopening the dialog for each
 * navigation and closing it when a page finishes loading.
 */
package com.lannodor.infieldv5.Activity.DetailActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lannodor.Toms.R;

public class URLActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        webView = findViewById(R.id.webView);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        webView.loadUrl(url);

        final ProgressDialog progressDialog = ProgressDialog.show(URLActivity.this, "Loading", "Please wait...", true);
        progressDialog.setCancelable(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url){
                progressDialog.dismiss();
            }

            // Returning true tells the WebView that the app has handled this navigation itself, so
            // links load here rather than being handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                progressDialog.show();
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);
    }
}
