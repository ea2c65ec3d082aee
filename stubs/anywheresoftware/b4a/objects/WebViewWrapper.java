// Stands in for the B4A runtime's WebViewWrapper: a view wrapper around android.webkit.WebView.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewWrapper extends ViewWrapper<WebView> {
    @Override
    protected WebView createView(Context c) {
        // This stub raises no PageFinished event, unlike B4A's WebView.
        WebView w = new WebView(c);
        w.setWebViewClient(new WebViewClient()); // links open inside the view
        return w;
    }

    public void LoadUrl(String url) { getObject().loadUrl(url); }
}
