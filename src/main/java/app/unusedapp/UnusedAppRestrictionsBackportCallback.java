/*
 * Marks the binder interface for the unused-app-restrictions backport callback; it adds only a
 * descriptor constant to IInterface.
 */
package app.unusedapp;

import android.os.IInterface;

public interface UnusedAppRestrictionsBackportCallback extends IInterface {
    /**
     * The '$' signs become dots; both binder ends must use this name.
     */
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');
}
