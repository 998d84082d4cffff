/*
 * Shows the licence page bundled in the app's assets in a WebView, then restyles it once it has
 * loaded. onCreateView inflates the layout. onViewCreated then finds the WebView, enables
 * JavaScript, and installs a client whose onPageFinished appends a style block to the page.
 * Finally it starts loading the asset page and sets the activity title.
 */
package fr.garbelix.ico.icomanager.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.fragments.RxFragment;

public class LicencesFragment extends RxFragment {

	public WebView webView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_webview, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		webView = view.findViewById(R.id.webViewContent);
		final String style = "<style>body{font-family: sans-serif; word-break: break-word;} pre{background-color: #eeeeee; padding: 1em; white-space: pre-wrap}</style>";

		final WebSettings webSettings = webView.getSettings();

		// JavaScript must be on because the style is added by loading a javascript: URL from
		// onPageFinished.
		webSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Append the style sheet once the licence page has loaded
				webView.loadUrl("javascript:document.getElementsByTagName('html')[0].innerHTML+='" + style + "';");
			}
		});
		// This load is what later triggers onPageFinished, which runs the style injection.
		webView.loadUrl("file:///android_asset/open_source_licenses.html");

		getActivity().setTitle(R.string.Acknowledgements);
	}
}
