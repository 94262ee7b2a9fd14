/*
 * start packs the url, optional POST parameters, title and Back mode into intent extras; onCreate
 * reads them back, sets up the toolbar and a WebView with JavaScript and DOM storage enabled, and
 * picks loadUrl or postUrl by whether the parameter map came through. A progress bar follows page
 * loading and hides at 100. The toolbar's Up always closes the screen, while Back goes by
 * backInPage.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.material.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a web page inside the app: a plain GET of the url, or, when post parameters are given, a form POST of them
 * to the url (the recharge pages). With backInPage, Back walks the page history before it closes the screen.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Extra keys shared by start and onCreate; renaming one on a single side loses that value.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_POST_PARAMS = "post_params";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BACK_IN_PAGE = "back_in_page";

    private WebView webView;
    private boolean backInPage;

    public static void start(Context context, String url, HashMap<String, String> postParams, String title, boolean backInPage) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_POST_PARAMS, postParams)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_BACK_IN_PAGE, backInPage);
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(KEY_TITLE));
        // Read once here; onBackPressed uses it for the rest of the screen's life.
        backInPage = getIntent().getBooleanExtra(KEY_BACK_IN_PAGE, false);

        ProgressBar progress = findViewById(R.id.webProgress);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // Visible while loading, gone at 100; for example progress 40 shows the bar at 40,
                // and 100 hides it.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        String url = getIntent().getStringExtra(KEY_URL);
        // Null when start was given no map, which selects a plain GET; the unchecked cast is why
        // the method suppresses that warning.
        HashMap<String, String> postParams = (HashMap<String, String>) getIntent().getSerializableExtra(KEY_POST_PARAMS);
        if (postParams == null) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, formBody(postParams).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Joins the entries as key=value pairs with '&', each side percent-encoded by Uri.encode; for
     * example {"amount":"10 USD"} gives "amount=10%20USD". The pair order follows the map's
     * iteration.
     */
    private static String formBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return body.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen at once, even when backInPage would let Back step through the page
        // history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With backInPage, Back steps back through the page history until there is none, and only
        // then closes the screen.
        if (backInPage && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
