package org.chromium.support_lib_glue;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stand-in for the device WebView's support-library glue, which androidx.webkit loads from the
 * WebView's class loader; these machines have no WebView. It is a plain stand-in: the factory makes
 * a provider per WebView, the provider answers the WebView's own clients, and every other call
 * needs a real WebView and is refused.
 */
public final class SupportLibReflectionUtil implements InvocationHandler {
    private final WebView webView;

    private SupportLibReflectionUtil(WebView webView) {
        this.webView = webView;
    }

    public static InvocationHandler createWebViewProviderFactory() {
        return new SupportLibReflectionUtil(null);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "createWebView":
                return new SupportLibReflectionUtil((WebView) args[0]);
            // No features are reported, so androidx.webkit treats every optional feature as
            // unsupported, unlike a device WebView.
            case "getSupportedFeatures":
                return new String[0];
            case "setSupportLibraryVersion":
                return null;
            case "getWebViewClient":
                return this.webView.getWebViewClient();
            case "getWebChromeClient":
                return this.webView.getWebChromeClient();
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "WebView stand-in provider";
            default:
                throw new UnsupportedOperationException(method.getName() + " needs a device WebView");
        }
    }
}
