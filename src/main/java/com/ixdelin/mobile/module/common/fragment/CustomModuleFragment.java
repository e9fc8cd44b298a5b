/*
 * Builds a web page screen. It takes the URL and toolbar title from the fragment arguments, then
 * loads the URL in a JavaScript-enabled WebView. A CustomModule argument replaces the plain URL
 * and title with its own content and titles. Links the page navigates to go through UrlRouter2
 * first.
 */
package com.ixdelin.mobile.module.common.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.web.JsBridge;

/**
 * 网页模块：显示自定义模块（参数 module）的内容或参数 intent_key_url 的网页
 */
public class CustomModuleFragment extends Fragment {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_module, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        WebView webView = (WebView) view.findViewById(R.id.webview);

        // Missing arguments act like an empty bundle, so the URL and title come out null instead
        // of throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("intent_key_url");
        String title = args.getString("intent_key_title");
        if (args.getSerializable("module") instanceof CustomModule) {
            CustomModule module = (CustomModule) args.getSerializable("module");
            url = module.getContent();
            String needData = args.getString("need_data");
            if (!TextUtils.isEmpty(needData)) {
                // Appends need_data with the right separator. Content p?a=1 with need_data b=2
                // gives p?a=1&b=2, while content p gives p?b=2.
                url = url + (url.contains("?") ? "&" : "?") + needData;
            }
            // The nav title wins when it is non-empty; otherwise the module title is used. The
            // hidden-title flag then blanks the title either way.
            title = TextUtils.isEmpty(module.getNavTitle()) ? module.getTitle() : module.getNavTitle();
            if (module.isHiddenNavTitle()) {
                title = "";
            }
            // Only the module case changes toolbar visibility. Pages opened by plain URL keep the
            // layout's default.
            toolbar.setVisibility(module.isHideBar() ? View.GONE : View.VISIBLE);
        }
        toolbar.setTitle(title);

        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsBridge only under the exact name android_bridge.
        webView.addJavascriptInterface(new JsBridge(getActivity(), webView, this), "android_bridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself and leaves it to
                // UrlRouter2. Returning false lets the WebView load it in place.
                return UrlRouter2.handleWebUrl(getActivity(), url, true);
            }
        });
        webView.loadUrl(url);
        return view;
    }
}
