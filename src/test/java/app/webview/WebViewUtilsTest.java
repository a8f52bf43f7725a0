/*
 * Two Robolectric tests of WebViewUtils. The first puts a PackageInfo into WebViewFactory's static
 * sPackageInfo and expects getWebViewPackageInfo to return that same object. The second sets a
 * proxy WebViewFactoryProvider on ShadowWebView whose class loader is the test's own. It then
 * checks that each createWebViewProvider call returns a new holder with a new provider, and that
 * the provider sees the client set on the WebView.
 */
package app.webview;

import static org.junit.Assert.*;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import webviewglue.ProviderHolder;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    @Test
    public void readsTheLoadedWebViewPackage() throws Exception {
        // The host's part: the device has loaded its WebView package.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.webview";
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sPackageInfo", info);
        assertSame(info, WebViewUtils.getWebViewPackageInfo());
    }

    @Test
    public void eachCallWrapsANewProviderFromTheSharedFactory() {
        // The host's part: the device's WebView class loader, which here holds the stand-in glue.
        ClassLoader loader = getClass().getClassLoader();
        // The proxy answers getWebViewClassLoader with the test class loader and returns null from
        // every other method.
        ReflectionHelpers.setStaticField(ShadowWebView.class, "webViewFactoryProvider", Proxy.newProxyInstance(loader,
                new Class<?>[] {WebViewFactoryProvider.class},
                (proxy, method, args) -> method.getName().equals("getWebViewClassLoader") ? loader : null));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);
        ProviderHolder first = WebViewUtils.createWebViewProvider(webView);
        ProviderHolder second = WebViewUtils.createWebViewProvider(webView);
        // Both the holders and the providers inside them differ, though both come from the shared
        // factory.
        assertNotSame(first, second);
        assertNotSame(first.webViewProvider, second.webViewProvider);
        // The new provider reads back the client set on the WebView before it was created.
        assertSame(client, first.webViewProvider.getWebViewClient());
    }
}
