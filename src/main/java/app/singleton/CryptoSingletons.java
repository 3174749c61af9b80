/*
 * Shares one holder, created when the class loads, across the process.
 */
package app.singleton;

import app.crypto.NativeToolsHolder;

public final class CryptoSingletons {

    public static final NativeToolsHolder instance = new NativeToolsHolder();

}
