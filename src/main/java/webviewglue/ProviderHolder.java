/*
 * A final class with one public, mutable field holding a WebView provider boundary object; it
 * stays null until assigned.
 */
package webviewglue;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class ProviderHolder {
    public WebViewProviderBoundaryInterface webViewProvider;
}
