/*
 * Stand-in for the device's app store, another app: a service bound by the intent "store.service"
 * in package com.sunmi.appstore. For each request it downloads and installs nothing, but answers
 * the events of a download and an install, all at once on the main looper as a store does when
 * events come quickly, and installs the package in Robolectric's package manager at the requested
 * version before the install's finish. A test can make it fail one package's download or install,
 * or stop answering after some events.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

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

public class AppStoreStandIn extends IBaseServiceInterface.Stub {
    public static final String PACKAGE = "com.sunmi.appstore";

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> failures = new HashMap<>();
    private Application application;
    private IBaseServiceCallbackInterface listener;
    private int answerLimit = Integer.MAX_VALUE;
    public final List<String> requested = new ArrayList<>();

    /** Installs the store's package and answers bindService with this binder. */
    public void register(Application application) {
        this.application = application;
        installPackage(PACKAGE, 1);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(PACKAGE, "StoreService"), this);
    }

    /** The next request for this package answers onError on the given step, "download" or "install". */
    public void failOn(String packageName, String type) {
        failures.put(packageName, type);
    }

    /** Each request gets only its first answers, none for 0, and then silence. */
    public void stopAfter(int answers) {
        answerLimit = answers;
    }

    public void installPackage(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    @Override
    public void request(String json, IBaseServiceCallbackInterface callback) {
        listener = callback;
        OutBridgeAidlResponse request = gson.fromJson(json, OutBridgeAidlResponse.class);
        App app = gson.fromJson(request.jsonData, App.class);
        requested.add(app.getPackageName());
        String failure = failures.remove(app.getPackageName());
        List<String[]> answers = new ArrayList<>();
        answers.add(new String[]{OutBridgeAidlResponse.TYPE_DOWNLOAD, OutBridgeResponse.EVENT_START, "0"});
        if (OutBridgeAidlResponse.TYPE_DOWNLOAD.equals(failure)) {
            answers.add(new String[]{OutBridgeAidlResponse.TYPE_DOWNLOAD, OutBridgeResponse.EVENT_ERROR, "0"});
        } else {
            answers.add(new String[]{OutBridgeAidlResponse.TYPE_DOWNLOAD, OutBridgeResponse.EVENT_PROGRESS, "50"});
            answers.add(new String[]{OutBridgeAidlResponse.TYPE_DOWNLOAD, OutBridgeResponse.EVENT_FINISH, "100"});
            answers.add(new String[]{OutBridgeAidlResponse.TYPE_INSTALL,
                    failure != null ? OutBridgeResponse.EVENT_ERROR : OutBridgeResponse.EVENT_FINISH, "100"});
        }
        send(callback, app, answers.subList(0, Math.min(answerLimit, answers.size())));
    }

    /** Posts the answers to be sent one right after another, until the listener is unregistered. */
    private void send(IBaseServiceCallbackInterface callback, App app, List<String[]> answers) {
        mainHandler.post(() -> {
            for (String[] answer : answers) {
                if (listener != callback) {
                    return;
                }
                boolean installed = OutBridgeAidlResponse.TYPE_INSTALL.equals(answer[0])
                        && OutBridgeResponse.EVENT_FINISH.equals(answer[1]);
                if (installed) {
                    installPackage(app.getPackageName(), app.getVersionCode());
                }
                OutBridgeResponse data = new OutBridgeResponse();
                data.event = answer[1];
                data.app = app;
                data.progress = Integer.parseInt(answer[2]);
                OutBridgeAidlResponse response = new OutBridgeAidlResponse();
                response.type = answer[0];
                response.jsonData = gson.toJson(data);
                try {
                    callback.response(gson.toJson(response));
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Override
    public void unRegisterListener(IBaseServiceCallbackInterface callback) {
        if (listener == callback) {
            listener = null;
        }
    }
}
