/*
 * Holds one native decryptor reference, null until something assigns it.
 */
package app.crypto;

import com.solnovik.code_scanner.string_enhance.impl.aescbc.SmNativeTools;

public final class NativeToolsHolder {
    public SmNativeTools nativeTools;
}
