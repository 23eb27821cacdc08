package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvalin.magazine.R;

/**
 * Shows a page of the app's assets (about or opt-in). The opt-in page's confirmation link
 * returns RESULT_OK with the action "reload_shelf"; the close button returns nothing.
 */
public class InfoActivity extends AppCompatActivity {

    public static final String RELOAD_SHELF_URL = "app://reload_shelf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("com.zenvalin.magazine.MODAL_URL"));

        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called for each link the page follows. Returns true if the link was the confirmation.
     */
    public boolean handleUrl(String url) {
        if (!RELOAD_SHELF_URL.equals(url)) return false;
        Intent intent = new Intent();
        intent.putExtra("action", "reload_shelf");
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
