/*
 * Puts the page URL into the fragment's argument bundle through newInstance. When the view is
 * made, it inflates a WebView with JavaScript on, loads that URL, and keeps each followed link
 * inside the same view. The URL is read back from getArguments(), so a fragment built without
 * newInstance has no URL to load.
 */
package com.garreren;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page; the links it follows open inside the same WebView.
 */
public class FragmentWeb extends Fragment {

    /**
     * Bundle key under which newInstance stores the page URL and onCreateView reads it back.
     */
    private static final String ARG_URL = "url";

    public static FragmentWeb newInstance(String url) {
        FragmentWeb fragment = new FragmentWeb();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_web, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation here, rather
                // than letting the system pick another handler.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }
}
