/*
 * Empty interface for a web message port; it declares no methods.
 */
package app.webview;

public interface MessagePort {
}
