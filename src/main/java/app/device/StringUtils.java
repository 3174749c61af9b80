/*
 * Turns null or empty strings into "" and passes others through.
 */
package app.device;

import android.text.TextUtils;

public class StringUtils {

  public static String orEmpty(String str) {

    return !TextUtils.isEmpty(str) ? str : "";
  }
}
