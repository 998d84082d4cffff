/*
 * Hosts a WebView that loads a URL given as a string resource and shows a progress bar while each
 * page loads. onCreateView binds the views, and onViewCreated parses the arguments into a
 * WebViewArgs, attaches the clients and starts loading; the clients then react to page start, page
 * finish and title events. When the arguments mark the page as one of the own site's pages, a
 * stylesheet from the app's assets is injected after each page finishes. When the arguments ask
 * for it, the page title becomes the activity title.
 */
package fr.garbelix.ico.icomanager.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iwc.icare.R;

import java.io.InputStream;

public class WebViewFragment extends RxFragment
{
    public static final String TAG = WebViewFragment.class.getSimpleName();
    public WebView webView;
    public ProgressBar progressBar;
    public WebViewArgs args;

    /**
     * Shows the progress bar when a page starts and hides it when it finishes; onPageFinished
     * reads args, which onViewCreated assigns before calling loadUrl, so it is set by the time
     * this runs.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            getProgressBar().setVisibility(View.GONE);
            if (getArgs().isOwnSitePage()) {
                injectCleanerCss();
            }
        }
    };

    /**
     * Attached only when showTitle is set, so page titles reach the activity only on request;
     * getActivity() is checked because the fragment may no longer be attached when a title
     * arrives.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (getActivity() != null) {
                getActivity().setTitle(title);
            }
        }
    };

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private WebViewArgs getArgs() {
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = root.findViewById(R.id.webViewContent);
        progressBar = root.findViewById(R.id.loadingProgress);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        args = WebViewArgs.fromBundle(getArguments());
        if (args.isShowTitle()) {
            webView.setWebChromeClient(chromeClient);
        }
        // A resource ID of 0 counts as no URL, so the hosting activity is closed instead of
        // showing an empty page.
        if (args.getUrlResId() != 0) {
            webView.loadUrl(getString(args.getUrlResId()));
        } else {
            getActivity().finish();
        }
    }

    /**
     * Reads the whole asset into memory and Base64-encodes it without line breaks so it fits in
     * one single-quoted JavaScript string. It then runs a javascript: URL that decodes the string
     * with atob and appends it to the document head as a style element.
     */
    public final void injectCleanerCss() {
        try(InputStream inputStream = getContext().getAssets().open("garbelix_cleaner.css")) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            // Ignore, the page is then shown without the extra style.
        }
    }

    public static class WebViewArgs {

        public boolean ownSitePage = false;
        public boolean showTitle = false;
        public int urlResId;

        @NonNull
        public static WebViewArgs fromBundle(Bundle bundle) {
            WebViewArgs result = new WebViewArgs();
            // Setting the class loader first lets the bundle unparcel its values with this class's
            // loader.
            bundle.setClassLoader(WebViewArgs.class.getClassLoader());
            // urlResId is required: a bundle without it makes fromBundle throw rather than return
            // args with a zero ID.
            if (bundle.containsKey("urlResId")) {
                result.urlResId = bundle.getInt("urlResId");
            } else {
                throw new IllegalArgumentException(
                        "Required argument \"urlResId\" is missing and does not have an android:defaultValue"
                );
            }
            // The bundle key differs from the field name, so callers must use "isGarbelixSitePage".
            if (bundle.containsKey("isGarbelixSitePage")) {
                result.ownSitePage = bundle.getBoolean("isGarbelixSitePage");
            }
            // Both flags are optional and stay false when their key is absent.
            if (bundle.containsKey("showTitle")) {
                result.showTitle = bundle.getBoolean("showTitle");
            }
            return result;
        }

        public boolean isOwnSitePage() {
            return ownSitePage;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public int getUrlResId() {
            return urlResId;
        }
    }
}
