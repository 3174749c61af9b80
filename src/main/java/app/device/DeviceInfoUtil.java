/*
 * Reads device identity: a serial number taken from a chain of system-property and platform
 * sources, and whether a package is installed. Failures are logged through Logger.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class DeviceInfoUtil {

  @SuppressLint("MissingPermission")
  /**
   * 获取设备SN号
   */
  public static String getSerialNumber() {
    // Tried in order: the vendor serial property on Android 10+, then Build.getSerial() on 8.0+.
    // getSerial can throw without phone-state permission, so any exception falls through to the
    // property fallbacks below.
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (!TextUtils.isEmpty(SystemProps.getSystemProperty("ro.sunmi.serial"))) {
          return SystemProps.getSystemProperty("ro.sunmi.serial");
        }
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (!TextUtils.isEmpty(Build.getSerial())) {
          return Build.getSerial();
        }
      }
    }catch (Exception e){
      Logger.e("DeviceInfoUtil",e.getMessage());
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (!TextUtils.isEmpty(SystemProps.getSystemProperty("ro.boot.serialno"))) {
        return SystemProps.getSystemProperty("ro.boot.serialno");
      }
    }
    // This last fallback has no emptiness check, so the result may be empty or null.
    return SystemProps.getSystemProperty("ro.serialno");
  }

  /**
   * 判断包名的app是否已经安装过
   */
  public static boolean isPackageInstalled(Context context, String pkg) {
    PackageManager pm = context.getPackageManager();
    try {
      // getPackageInfo throws for an unknown package, and the catch turns that into false.
      PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
      if (packageInfo == null) return false;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return (int)packageInfo.getLongVersionCode() != -1;
      } else {
        return packageInfo.versionCode != -1;
      }
    } catch (Exception e) {
      Logger.e("devuser", "Exception pkg - " + e);
      return false;
    }
  }
}
