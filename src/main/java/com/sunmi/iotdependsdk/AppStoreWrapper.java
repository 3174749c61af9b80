/*
 * Binds to the first installed app store among three fixed packages and asks it, through an AIDL
 * request carrying JSON, to download and install an app, passing the store's replies to an
 * InstallCallback. installFromNet needs the binder that onServiceConnected stores in service.
 * While that is still null, it binds and retries itself on the main looper once a second. Each
 * request uses a ServiceCallback, kept by download URL, whose response method decodes the store's
 * nested JSON and forwards it. unbindStoreService unregisters those callbacks, drops the binder
 * and unbinds.
 */
package com.sunmi.iotdependsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import app.device.DeviceInfoUtil;
import app.device.Logger;

import com.google.gson.Gson;
import com.sunmi.baseservice.IBaseServiceCallbackInterface;
import com.sunmi.baseservice.IBaseServiceInterface;
import com.sunmi.iotdependsdk.bean.App;
import com.sunmi.iotdependsdk.bean.OutBridgeAidlResponse;
import com.sunmi.iotdependsdk.bean.OutBridgeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStoreWrapper {
    /**
     * Single shared instance; the service binder and callback map live on it, so every caller
     * shares one store connection.
     */
    public static final AppStoreWrapper INSTANCE = new AppStoreWrapper();
    public static Gson gson = new Gson();
    /**
     * Null until the store connects, and reset by onServiceDisconnected and unbindStoreService;
     * installFromNet checks it to choose between sending a request and binding again.
     */
    public IBaseServiceInterface service;
    /**
     * One ServiceCallback per download URL, emptied by unbindStoreService.
     */
    public HashMap<String, ServiceCallback> callbacks = new HashMap<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // Only the first connection is stored; a later onServiceConnected is ignored while a
            // binder is still held.
            if (service == null) {
                Logger.i("AppStoreWrapper", "app store bind success");
                service = IBaseServiceInterface.Stub.asInterface(iBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e("AppStoreWrapper", "app store disconnect");
            service = null;
        }
    };

    /**
     * Checks the packages in this order and binds only to the first one installed, returning
     * bindService's result; it returns false when none of the three is installed. For example,
     * with only woyou.market and sunmi.tms.market present, it binds to woyou.market.
     */
    public boolean bindStoreService() {
        List<String> appStorePkgs = new ArrayList<>();
        appStorePkgs.add("com.sunmi.appstore");
        appStorePkgs.add("woyou.market");
        appStorePkgs.add("sunmi.tms.market");
        for (String pkg: appStorePkgs) {
            // The action together with an explicit package makes the intent explicit, which
            // bindService requires on current Android versions.
            Intent intent = new Intent("store.service");
            intent.setPackage(pkg);
            final boolean isExist = DeviceInfoUtil.isPackageInstalled(IOTDependSDK.getInstance().getContext(), pkg);
            if (isExist) {
                // Returns at the first installed package even if binding fails, so later packages
                // are not tried.
                return IOTDependSDK.getInstance().getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        return false;
    }

    public void installFromNet(int bindTime, com.sunmi.iotdependsdk.bean.APPData app, InstallCallback callback) {
        Logger.i("AppStoreWrapper", "installFromNet - " + app + ",count:" + bindTime);
        // Retry limit: calls with bindTime 0 to 4 that find no binder bind and reschedule with
        // bindTime + 1, so the fifth retry, about five seconds later, reports a download onError
        // with a null app and percent 0.
        if (bindTime >= 5) {
            callback.onEvent("download", "onError", null,0);
            return;
        }
        if (service != null) {
            OutBridgeAidlResponse response = new OutBridgeAidlResponse();
            App mApp = new App();
            mApp.setAppName(app.appName);
            mApp.setPackageName(app.packageName);
            mApp.setDownUrl(app.downloadUrl);
            mApp.setFileSize(app.fileSize);
            mApp.setMd5(app.md5);
            mApp.setVersionCode(app.versionCode);
            response.type = "download";
            // With error dialogs enabled the request carries an empty package name; otherwise it
            // carries the host app's own package name, or an empty one if the lookup throws.
            if(IOTDependSDK.getInstance().getConfig().isShowErrorDialog()){
                response.packagename = "";
            } else {
                Context context = IOTDependSDK.getInstance().getContext();
                String packageName;
                synchronized (DeviceInfoUtil.class) {
                    try {
                        packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageName = "";
                    }
                }
                response.packagename = packageName;
            }
            // The App is serialized into jsonData first, and then the whole envelope is
            // serialized, so the store receives JSON nested inside a JSON string.
            response.jsonData = gson.toJson(mApp);
            String res = gson.toJson(response);
            Logger.i("AppStoreWrapper", "appstore task - " + mApp.getAppName() + "/" + mApp.getPackageName()
                    + "/" + mApp.getDownUrl() + "/" + mApp.getMd5() + "/" + mApp.getVersionName() + "/" + mApp.getVersionCode());
            try {
                // A callback already registered for the same URL is reused, so the InstallCallback
                // it was created with keeps receiving events for that URL.
                ServiceCallback serviceCallback = callbacks.get(mApp.getDownUrl());
                if (serviceCallback == null) {
                    serviceCallback = new ServiceCallback(callback);
                    callbacks.put(mApp.getDownUrl(), serviceCallback);
                }
                // The request only starts the task; progress and results come back later through
                // serviceCallback.response.
                service.request(res, serviceCallback);
            } catch (RemoteException e) {
                Logger.e("AppStoreWrapper", "RemoteException - " + e);
                // A failed Binder call is reported as a download error carrying the app that was
                // built, with percent 0.
                callback.onEvent("download", "onError", mApp, 0);
            }
        } else {
            // Retries only when a bind request was accepted; the delayed call runs on the main
            // looper.
            if (bindStoreService()) {
                mainHandler.postDelayed(() -> installFromNet(bindTime + 1, app, callback), 1000);
            }
        }
    }

    /**
     * Unregisters all listeners, clears callbacks and service, then unbinds; when the store has not
     * connected, it only unbinds the pending bind request.
     */
    public void unbindStoreService() {
        if (service == null) {
            IOTDependSDK.getInstance().getContext().unbindService(serviceConnection);
            return;
        }

        try {
            // Exceptions while unregistering are swallowed, and the finally block still empties
            // the map and drops the binder before the unbind.
            for (Map.Entry<String, ServiceCallback> it: callbacks.entrySet()) {
                ServiceCallback callback = it.getValue();
                if (callback != null) {
                    service.unRegisterListener(callback);
                }
            }
        } catch (Exception e) {
        } finally {
            callbacks.clear();
            service = null;
        }
        IOTDependSDK.getInstance().getContext().unbindService(serviceConnection);
    }

    /**
     * Binder stub the store calls back into, so response runs on a Binder thread and not on the
     * main thread.
     */
    public class ServiceCallback extends IBaseServiceCallbackInterface.Stub {
        public InstallCallback callback;

        public ServiceCallback(InstallCallback callback) {
            this.callback = callback;
        }

        @Override
        public void response(String result) {
            // Decodes in two steps: the outer envelope gives the type, and its jsonData string
            // holds the event, app and progress.
            OutBridgeAidlResponse response = gson.fromJson(result, OutBridgeAidlResponse.class);
            OutBridgeResponse data = gson.fromJson(response.jsonData, OutBridgeResponse.class);
            Logger.d("AppStoreWrapper", "app store response - " + result);
            callback.onEvent(response.type, data.event, data.app, data.progress);
        }
    }

    /**
     * The type is "download" or "install" in the shown code, and the event names include onError
     * and onFinish; app may be null, as in the retry-limit error.
     */
    public interface InstallCallback {
        void onEvent(String type, String event, App app, int percent);
    }
}
