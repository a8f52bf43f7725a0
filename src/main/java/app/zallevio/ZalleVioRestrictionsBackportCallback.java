package app.zallevio;

import android.os.IInterface;

public interface ZalleVioRestrictionsBackportCallback extends IInterface {
    /**
     * The '$' signs become dots; both binder ends must use this name.
     */
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IZalleVioRestrictionsBackportCallback".replace('$', '.');
}
