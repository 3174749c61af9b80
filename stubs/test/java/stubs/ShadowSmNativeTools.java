/*
 * Stand-in for the vendor's native library behind SmNativeTools, which can't be had: a Robolectric
 * shadow, listed in robolectric.properties, whose decrypt decodes nothing and hands the data back
 * as given.
 */
package stubs;

import com.solnovik.code_scanner.string_enhance.impl.aescbc.SmNativeTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SmNativeTools.class)
public class ShadowSmNativeTools {
    @Implementation
    protected String decrypt(String data, String md5Str) {
        return data;
    }
}
