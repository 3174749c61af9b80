/*
 * Fetches the app list for this device over HTTP, keyed by its serial number, and reports the
 * outcome through a DataCallback. A reply with code 1 has its data re-serialized to JSON and
 * handed to the caller. It is then cached along with a seconds timestamp that the local source
 * later checks for freshness. Any other server code is passed on with its message.
 */
package app.datasource;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sunmi.iotdependsdk.ResultCode;
import com.sunmi.iotdependsdk.bean.AppRequest;
import com.sunmi.iotdependsdk.bean.ResultData;
import com.sunmilib.http.SunmiHttp;
import com.sunmilib.listener.OriginResponseCallback;

import java.util.Objects;

import app.device.DeviceInfoUtil;
import app.device.GsonHolder;
import app.device.IotCache;
import app.device.Logger;

public class RemoteDataSource {
    public void getData(@NonNull DataCallback callback) {
        Logger.d("DataSource", "RemoteDataSource getData");
        AppRequest request = new AppRequest();
        request.register_id = DeviceInfoUtil.getSerialNumber();
        SunmiHttp.request("https://api.vendor.example/v2/link/iot/device/getAppList", request).build().asyncHttpByCallback(new OriginResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = GsonHolder.gson;
                ResultData result;
                try {
                    // Gson yields null for an empty body, so requireNonNull turns that into an
                    // exception; the catch below then reports it under the network sub-code.
                    result = Objects.requireNonNull(gson.fromJson(data, ResultData.class), "empty response");
                } catch (RuntimeException e) {
                    // An empty or non-JSON body fails like a transport error, so the caller hears
                    // of it.
                    onFail(e);
                    return;
                }
                if (result.code == 1) {
                    String resultStr = gson.toJson(result.data);
                    callback.onSuccess(resultStr);
                    // Caching follows the callback, so an exception thrown by the callback leaves
                    // the previous cache in place.
                    IotCache.getInstance().put("app_list", resultStr);
                    IotCache.getInstance().put("app_data_time", System.currentTimeMillis() / 1000);
                } else {
                    callback.onFail(result.code, result.message);
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Transport errors get their own sub-code, separate from the two local ones.
                callback.onFail(ResultCode.SUB_CODE_NET_LOAD_ERROR, e.getMessage());
            }
        });
    }
}
