/*
 * Installs or upgrades the apps that a remote or cached list says the device needs, through the
 * store bound by AppStoreWrapper. init must run first: it stores the application context and
 * config and sets up the global encrypted HTTP client. asyncDepend checks that a serial number can
 * be read, loads the list with the configured strategy, keeps only apps missing locally or older
 * than the listed version, binds the store, and hands the list to doTask. doTask installs one app
 * at a time and recurses to the next. Success, status and most failures are posted to the main
 * thread, and a timeout guards each store step.
 */
package com.sunmi.iotdependsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.crypto.NativeToolsHolder;
import app.datasource.AppListRepository;
import app.datasource.DataCallback;
import app.datasource.LocalFallbackCallback;
import app.datasource.RemoteFallbackCallback;
import app.device.DeviceInfoUtil;
import app.device.Logger;
import app.singleton.CryptoSingletons;

import com.google.gson.Gson;
import com.solnovik.code_scanner.string_enhance.impl.aescbc.SmNativeTools;
import com.sunmi.iotdependsdk.bean.APPData;
import com.sunmi.iotdependsdk.bean.APPResponse;
import com.sunmilib.certificatetransparency.SunmiCTInterceptorFactory;
import com.sunmilib.service.HttpConfig;

import java.util.ArrayList;
import java.util.List;

public class IOTDependSDK {
    /**
     * 30000 milliseconds, since Handler delays are in milliseconds.
     */
    private final int TASK_TIMEOUT = 30 * 1000;

    /**
     * Main-looper handler that runs the timeouts and delivers results, so ResultCallback methods
     * posted here run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = "IOTDependSDK ";
    private static final String UPGRADE_TYPE_FORCE = "FORCE_UPGRADE";

    private static final IOTDependSDK INSTANCE = new IOTDependSDK();

    public static IOTDependSDK getInstance() {
        return INSTANCE;
    }

    private IOTDependSDK() {
    }

    /**
     * Installs data[index]; asyncDepend calls it only with a non-empty list and index 0, and each
     * later call passes index + 1 while index is below size - 1.
     */
    private void doTask(List<APPData> data, int index, ResultCallback callback) {
        // Each step arms a 30 second timeout that fails the callback and unbinds; each store event
        // cancels it, and an event that does not end the step arms it again.
        Runnable timeout = () -> {
            onCallFail(callback, ResultCode.CODE_APP_STORE_CALL_TIME_OUT, "app store timeout");
            AppStoreWrapper.INSTANCE.unbindStoreService();
        };
        handler.postDelayed(timeout, TASK_TIMEOUT);

        Logger.d(TAG, "doTask - " + (index + 1) + "/" + data.size());
        APPData appData = data.get(index);
        // TextUtils.equals accepts null, so an app with no upgrade type counts as not forced.
        boolean isForceInstall = TextUtils.equals(UPGRADE_TYPE_FORCE, appData.appUpgradeType);
        // Read before the install starts, so it records whether an older copy was already on the
        // device.
        boolean isLocalExist = DeviceInfoUtil.isPackageInstalled(getContext(), appData.packageName);
        Logger.d(TAG, "isForceInstall - " + isForceInstall + ", isLocalExist - " + isLocalExist);
        AppStoreWrapper.INSTANCE.installFromNet(0, appData, (type, event, app, percent) -> {
            handler.removeCallbacks(timeout);
            // app is null for the retry-limit error from installFromNet, so the name is read only
            // when one is present.
            String appName = app != null ? app.getAppName() : null;
            Logger.d(TAG, "app store callback - " + type + " " + event + " " + appName + " " + percent);
            // For the retry-limit error, the status text is "download onError 0".
            onCallStatus(callback, type + " " + event + " " + percent);
            switch (event) {
                case "onError":
                    Logger.e(TAG, "app store task error - " + type + " " + event + " " + appName + " " + percent);
                    // 非强更应用失败且本地已存在时，继续安装后续应用
                    if (!isForceInstall && isLocalExist) {
                        // Skipping to the next app returns before unbindStoreService, keeping the
                        // store binding for the next install.
                        if (index != data.size() - 1) {
                            doTask(data, index + 1, callback);
                            return;
                        }
                        // Reached only when the skipped app was the last one; success is reported,
                        // and the code then falls through to the unbind below.
                        onCallSuccess(callback);
                    } else {
                        // A "download" type maps to the download error code, and any other type to
                        // the install error code.
                        if (type.equals("download")) {
                            onCallFail(callback, ResultCode.CODE_APP_STORE_DOWNLOAD_ERROR, "app store download error");
                        } else {
                            onCallFail(callback, ResultCode.CODE_APP_STORE_INSTALL_ERROR, "app store install error");
                        }
                    }
                    AppStoreWrapper.INSTANCE.unbindStoreService();
                    break;
                case "onFinish":
                    // Only the install finish counts as success; a download finish waits for
                    // further events.
                    if (type.equals("install")) {
                        Logger.i(TAG, "app store task success - " + appData.packageName);
                        // With three apps, finishing index 0 or 1 starts the next one; finishing
                        // index 2 reports success and unbinds.
                        if (index != data.size() - 1) {
                            doTask(data, index + 1, callback);
                            return;
                        }
                        onCallSuccess(callback);
                        AppStoreWrapper.INSTANCE.unbindStoreService();
                    } else {
                        // A download finish is not final, so the timeout is armed again for the
                        // install phase.
                        handler.postDelayed(timeout, TASK_TIMEOUT);
                    }
                    break;
                default:
                    // Any other event re-arms the timeout, so the 30 seconds count silence from
                    // the store, not the total install time.
                    handler.postDelayed(timeout, TASK_TIMEOUT);
                    break;
            }
        });
    }

    /**
     * Parses the list and keeps apps that are not installed (localCode stays -1 because
     * getPackageInfo throws) or whose listed versionCode is higher. For example, local 5 and
     * remote 7 is kept, while local 7 and remote 7 is skipped.
     */
    private List<APPData> checkNeedHandleAPP(String data){
        List<APPData> list = new Gson().fromJson(data, APPResponse.class).appDataList;
        List<APPData> resultList = new ArrayList<>();
        for (APPData appData : list) {
            int localCode = -1;
            PackageManager pm = getContext().getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(appData.packageName, 0);
                if (info != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The long version code is cast to int, which keeps only its low 32 bits.
                        localCode = (int) info.getLongVersionCode();
                    } else {
                        localCode = info.versionCode;
                    }
                }
            } catch(Exception e) {
                Logger.e("jdoe", "Exception pkg - " + e);
            }
            Logger.d(TAG, appData.packageName + "：local=" + localCode + ",remote=" + appData.versionCode);
            // 未安装或云端版本更高时需要处理
            if (localCode == -1 || appData.versionCode > localCode) {
                resultList.add(appData);
            }
        }
        return resultList;
    }

    public void setDebug(boolean isDebug) {
        Logger.debug = isDebug;
    }

    /**
     * Same as init with a config built from Builder defaults.
     */
    public void init(Context context) {
        init(context, IOTDependConfig.builder().build());
    }

    public void init(Context context, IOTDependConfig config) {
        // Stores the application context, which outlives any Activity passed in.
        this.context = context.getApplicationContext();
        this.config = config;

        // 网络组件初始化
        HttpConfig.Builder builder = new HttpConfig.Builder()
                .secretMode(HttpConfig.SecretMode.AES);
        // The native tools are created once and kept in the shared holder, so later init calls
        // reuse them.
        NativeToolsHolder toolsHolder = CryptoSingletons.instance;
        if (toolsHolder.nativeTools == null) {
            toolsHolder.nativeTools = new SmNativeTools();
        }
        // The AES secret key and the sign key are both decrypted at run time with the native tools
        // before being set on the HTTP config.
        builder = builder.secretKey(toolsHolder.nativeTools.decrypt("37wkIN/+phnC7WA2iFwUDTq4/XxthyufTBpaw2IbcwPgbzjq44kINQVPr4Y4GB2p", "c2b6e295f9d8594b31c3920a317038fd"));
        // Sets the global HTTP configuration with encryption, a certificate-transparency
        // interceptor, logging and debug off, and 10 for each of the connect, read and write
        // timeouts.
        HttpConfig.initSConfig(builder
                .signKey(toolsHolder.nativeTools.decrypt("xZ+zqh6ygs+uHPWHb5+Z3Q==", "c2b6e295f9d8594b31c3920a317038fd"))
                .encrypted(true)
                .cTInterceptorFactory(SunmiCTInterceptorFactory.create())
                .log(false)
                .connectTimeout(10)
                .readTimeout(10)
                .writeTimeout(10)
                .debug(false)
                .appContext(getContext())
                .build());
    }

    public void asyncDepend(ResultCallback callback) {
        // The permission check applies only on Android 8.0 to 9.0 (API 26 to 28) and only when no
        // serial was read; there, a missing READ_PHONE_STATE grant is reported as a permission
        // error.
        if(TextUtils.isEmpty(DeviceInfoUtil.getSerialNumber()) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && // 安卓8.0-9.0验证
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            onCallFail(callback, ResultCode.CODE_PERMISSION_ERROR, "need android.permission.READ_PHONE_STATE permission!");
            return;
        }

        // On any other version, or with the permission granted, an empty serial is reported as a
        // device-info error.
        if(TextUtils.isEmpty(DeviceInfoUtil.getSerialNumber())){
            onCallFail(callback, ResultCode.CODE_GET_DEVICE_INFO_ERROR, "get device info error,need update system!");
            return;
        }

        // onStart is called directly on the caller's thread, not posted to the handler.
        callback.onStart();
        AppListRepository repository = AppListRepository.instance;
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.d(TAG, "query data : " + data);
                List<APPData> list = checkNeedHandleAPP(data);
                Logger.i(TAG, "handle app list : " + list);
                // When nothing needs handling, success is reported without binding the store.
                if (list.size() == 0) {
                    onCallSuccess(callback);
                } else {
                    boolean isStoreExist = AppStoreWrapper.INSTANCE.bindStoreService();
                    Logger.i(TAG, "app store exist - " + isStoreExist);
                    if (!isStoreExist) {
                        onCallFail(callback, ResultCode.CODE_APP_STORE_NOT_EXIST, "app store is not exist");
                    } else {
                        doTask(list, 0, callback);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e(TAG, "query onFail : " + code + "," + msg);
                // The source's code is kept in parentheses in the message, and the failure is
                // reported directly rather than through onCallFail.
                callback.onFail(ResultCode.CODE_DATA_LOAD_ERROR, "(" + code + ")" + msg);
            }
        };
        IOTDependConfig config = getConfig();
        Logger.d("DataSource", "iotDependConfig - " + config);
        // Every strategy delivers its result to the same dataCallback.
        switch (config.getStrategyType()) {
            case IOTDependConfig.STRATEGY_NET_ONLY:
                repository.remoteSource.getData(dataCallback);
                break;
            case IOTDependConfig.STRATEGY_NET_FIRST:
                repository.remoteSource.getData(new RemoteFallbackCallback(repository, dataCallback));
                break;
            // Cache-first: load local data and fall back to remote through LocalFallbackCallback.
            default:
                repository.localSource.getData(new LocalFallbackCallback(repository, dataCallback));
                break;
        }
    }

    public void onCallSuccess(ResultCallback callback) {
        handler.post(() -> callback.onSuccess());
    }

    public void onCallFail(ResultCallback callback, int errorCode, String msg) {
        handler.post(() -> callback.onFail(errorCode, msg));
    }

    public void onCallStatus(ResultCallback callback, String msg) {
        handler.post(() -> callback.onStatus(msg));
    }

    private Context context;
    private IOTDependConfig config;

    public Context getContext() {
        return context;
    }

    public IOTDependConfig getConfig() {
        // Falls back lazily to a default config when init was never given one.
        if (config == null) {
            config = IOTDependConfig.builder().build();
        }
        return config;
    }

    public interface ResultCallback {
        void onStart();

        void onSuccess();

        void onFail(int errorCode, String msg);

        default void onStatus(String msg) {

        }
    }
}
