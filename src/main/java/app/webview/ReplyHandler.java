/*
 * Empty interface for a reply handler; it declares no methods.
 */
package app.webview;

public interface ReplyHandler {
}
