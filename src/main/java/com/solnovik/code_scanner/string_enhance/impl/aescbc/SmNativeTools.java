package com.solnovik.code_scanner.string_enhance.impl.aescbc;

public class SmNativeTools {
    static {
        // The native library loads when this class is first used; a missing library fails here.
        System.loadLibrary("SmNativeTools");
    }

    // Implemented in the native SmNativeTools library.
    public native String decrypt(String data,String md5Str);
}
