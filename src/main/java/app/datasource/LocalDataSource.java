/*
 * Serves the cached app-list JSON only while it is fresh, and reports a distinct failure code when
 * the cache is empty or stale. Freshness compares the age of the seconds timestamp that the remote
 * source stores against the configured expiry.
 */
package app.datasource;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sunmi.iotdependsdk.IOTDependSDK;
import com.sunmi.iotdependsdk.ResultCode;

import app.device.IotCache;
import app.device.Logger;

public class LocalDataSource  {
    public void getData(@NonNull DataCallback callback) {
        Logger.d("DataSource", "LocalDataSource getData");
        String jsonStr = IotCache.getInstance().get("app_list", String.class);
        if (TextUtils.isEmpty(jsonStr)) {
            callback.onFail(ResultCode.SUB_CODE_LOCAL_DATA_EMPTY, "local data is empty");
            return;
        }
        long cacheTime = IotCache.getInstance().get("app_data_time", Long.class);
        long current = System.currentTimeMillis() / 1000;
        long cacheExpiry = IOTDependSDK.getInstance().getConfig().getCacheExpiry();
        // Age in seconds. For example, a value stored at 1000, read at 1300, with an expiry of 300
        // gives an age of 300, which the >= check below treats as stale.
        long time = current - cacheTime;
        Logger.d("DataSource", "local data time - " + time + ",cacheExpiry - " + cacheExpiry);

        if (time >= cacheExpiry) {
            callback.onFail(ResultCode.SUB_CODE_LOCAL_DATA_INVALID, "local data is invalid : " + time + "/" + cacheExpiry);
            return;
        }
        callback.onSuccess(jsonStr);
    }
}
