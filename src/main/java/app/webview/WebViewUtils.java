/*
 * Helpers for the WebView provider layer: reading the package of the loaded WebView
 * implementation, wrapping a provider created for a given WebView, and a callback type for posted
 * web messages.
 */
package app.webview;

import webviewglue.WebViewFactoryHolder;
import webviewglue.ProviderHolder;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewUtils {

    public static final int DEFAULT_VALUE = 0;

    @SuppressLint({"PrivateApi"})
    public static PackageInfo getWebViewPackageInfo() 
            throws ClassNotFoundException, IllegalAccessException, 
            NoSuchMethodException, InvocationTargetException {
        // WebViewFactory is a hidden platform class reached through reflection.
        // getLoadedPackageInfo is static, hence the null receiver, and any reflection failure
        // propagates to the caller.
        Class<?> cls = Class.forName("android.webkit.WebViewFactory");
        return (PackageInfo) cls.getMethod("getLoadedPackageInfo").invoke(null);
    }

    static {
        Uri.parse("*");
        Uri.parse("");
    }

    public static ProviderHolder createWebViewProvider(WebView webView) {
        // The provider comes from the shared factory in WebViewFactoryHolder, and each call makes
        // a new holder.
        WebViewProviderBoundaryInterface providerBoundary = 
                WebViewFactoryHolder.factory.provider.createWebView(webView);
        ProviderHolder holder = new ProviderHolder();
        holder.webViewProvider = providerBoundary;
        return holder;
    }

    public interface WebMessageListener {
        void onPostMessage(WebView view, MessagePort port, Uri sourceUri, 
                         boolean isMainFrame, ReplyHandler replyHandler);
    }
}
