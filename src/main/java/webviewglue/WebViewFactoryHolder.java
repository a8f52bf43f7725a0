/*
 * Holds a single shared instance whose provider field is filled by
 * WebViewGlueCommunicator.getFactory() when that instance is built, which happens while the class
 * initialises, so every caller reads the same factory.
 */
package webviewglue;

import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

/**
 * The one factory of WebView providers, loaded from the device's WebView on first use.
 */
public final class WebViewFactoryHolder {
    public static final WebViewFactoryHolder factory = new WebViewFactoryHolder();

    public final WebViewProviderFactory provider = WebViewGlueCommunicator.getFactory();
}
