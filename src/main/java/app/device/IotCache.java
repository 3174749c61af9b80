/*
 * Stores objects as JSON strings in the private "iot_cache" SharedPreferences of the SDK context.
 * put serializes with the shared Gson, and get parses the string back into the given Type.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sunmi.iotdependsdk.IOTDependSDK;

import java.lang.reflect.Type;

public final class IotCache {

  public static IotCache instance;

  public static IotCache getInstance() {

    // The instance is created on the first call.
    if (instance == null) {
      instance = new IotCache();
    }
    return instance;
  }

  public <T> T get(String key, Type type) {
    SharedPreferences sp = IOTDependSDK.getInstance().getContext().getSharedPreferences(
        "iot_cache", Context.MODE_PRIVATE);

    String value = sp.getString(key, "");

    // A missing or empty stored value returns null without parsing.
    if (TextUtils.isEmpty(value)) {
      return null;
    }
    return GsonHolder.gson.fromJson(value, type);
  }

  public boolean put(String key, Object value) {

    SharedPreferences sp = IOTDependSDK.getInstance().getContext().getSharedPreferences(
        "iot_cache", Context.MODE_PRIVATE);

    String bodyJson = GsonHolder.gson.toJson(value);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(key, bodyJson);

    // commit writes synchronously and reports whether the write succeeded.
    return editor.commit();
  }

}
