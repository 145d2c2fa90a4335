/*
 * Hosts a native container and an initially hidden WebView, and decides which of them is visible.
 * On creation it reads the deeplink extra and the URL string resource, then hands the deeplink to
 * a Presenter, which calls show or showView once remote data arrives. show loads a page with
 * JavaScript enabled and, on the first URL override only, chooses between the native container, an
 * external browser and the WebView. The button loads the resource URL with the deeplink appended.
 */
package com.pelrarel.bclubmobi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class MainView extends AppCompatActivity {

    ConstraintLayout mainCont;
    WebView webView;
    Button btn;
    private int transferCount;
    private String deeplink;
    private String URL = "";

    Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_view);

        mainCont = findViewById(R.id.main_cont);
        webView = findViewById(R.id.webView);
        webView.setVisibility(View.INVISIBLE);
        btn = findViewById(R.id.btn);


        // If the extra is absent this is null, and the string concatenation in the click handler
        // would then append the text null.
        deeplink = getIntent().getStringExtra("deeplink");

        URL = getString(R.string.URL);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joins the resource URL and the deeplink directly, with no separator added.
                show(URL + deeplink);
            }
        });

        Model model = new Model();
        presenter = new Presenter(model, this);
        presenter.loadInfo(deeplink);
    }

    public void show(String url) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A new client is installed on each call, but transferCount is a field, so the count
        // carries over across calls to show and all later navigations.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Only the first redirect decides what is shown
                transferCount++;
                // Only the first override acts; a second redirect makes transferCount 2 and goes
                // straight to return false.
                if (transferCount == 1) {

                    if (request.getUrl().toString().contains("karma.ru")) {
                        showView();
                    } else if (request.getUrl().toString().contains("extbrowser=1")) {
                        // Hands the URL to an app that handles ACTION_VIEW, while the WebView also
                        // goes on loading because false is returned.
                        Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        startActivity(i);
                    } else {
                        mainCont.setVisibility(View.INVISIBLE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }

                // Returning false lets the WebView load the request itself in every case.
                return false;
            }
        });
        webView.loadUrl(url);
    }

    public void showView() {
        webView.setVisibility(View.INVISIBLE);
        mainCont.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // Back walks the WebView history first and leaves the activity only when no earlier page
        // exists.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
