/*
 * Drives IOTDependSDK.asyncDepend end to end under Robolectric. The device serial comes from an
 * overridden system property, the app list from a local CloudServer or from IotCache, and installs
 * from AppStoreStandIn, which is bound as a service and whose installs show up in the shadow
 * package manager. Each test starts a run with start or depend and turns the main looper until an
 * ending callback fires. It then checks the ending text, the packages the store was asked for, the
 * cloud's request count and the installed versions. The tests cover the three list strategies,
 * cache expiry, which apps get installed, store errors, the store timeout and the serial lookup.
 */
package com.sunmi.iotdependsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.sunmi.iotdependsdk.bean.APPData;
import com.sunmilib.service.HttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.device.DeviceInfoUtil;
import app.device.IotCache;
import stubs.AppStoreStandIn;
import stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class IOTDependSDKTest {
    /**
     * The serial the tests publish; cloud.put keys each app list by it.
     */
    private static final String SERIAL = "SN-TEST-1";
    private static final String SUCCESS = "success";

    /**
     * A process-wide singleton, so setUp re-runs init to restore the default config that an
     * earlier test may have replaced.
     */
    private final IOTDependSDK sdk = IOTDependSDK.getInstance();
    private Application application;
    private AppStoreStandIn store;
    private CloudServer cloud;

    /** What one asyncDepend call reported. */
    private static class Result {
        /**
         * end holds "success" or "code message" from whichever ending callback fired, and stays
         * null while the job runs.
         */
        boolean started;
        final List<String> statuses = new ArrayList<>();
        String end;
    }

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.sunmi.serial", SERIAL);
        // AppStoreWrapper.INSTANCE outlives each test, so any binding or callback left by an
        // earlier test is cleared here.
        AppStoreWrapper.INSTANCE.service = null;
        AppStoreWrapper.INSTANCE.callbacks.clear();
        store = new AppStoreStandIn();
        store.register(application);
        cloud = new CloudServer();
        sdk.init(application);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private static APPData app(String packageName, int versionCode, String upgradeType) {
        APPData app = new APPData();
        app.appName = packageName;
        app.packageName = packageName;
        app.downloadUrl = "http://127.0.0.1/" + packageName + ".apk";
        app.versionCode = versionCode;
        app.appUpgradeType = upgradeType;
        return app;
    }

    private void cache(long ageSeconds, APPData... apps) {
        // Uses the keys the SDK reads: the list wrapped in an object under "app_list", and
        // "app_data_time" in epoch seconds. For example, ageSeconds 10 stores now minus 10, which
        // is fresh under the default expiry of 3600.
        IotCache.getInstance().put("app_list", "{\"app_list\":" + new Gson().toJson(apps) + "}");
        IotCache.getInstance().put("app_data_time", System.currentTimeMillis() / 1000 - ageSeconds);
    }

    private Result start() {
        Result result = new Result();
        sdk.asyncDepend(new IOTDependSDK.ResultCallback() {
            @Override
            public void onStart() {
                result.started = true;
            }

            @Override
            public void onStatus(String msg) {
                result.statuses.add(msg);
            }

            @Override
            public void onSuccess() {
                result.end = SUCCESS;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                result.end = errorCode + " " + msg;
            }
        });
        return result;
    }

    /** Runs the main looper until done, at most 20 s of real time. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass advances Robolectric's clock by 100 ms and runs the main-looper tasks that are
        // due, while the real sleep gives the HTTP thread and the server time to work. After 20 s
        // of real time it gives up and leaves the ending unset.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private Result depend() throws InterruptedException {
        Result result = start();
        runUntil(() -> result.end != null);
        return result;
    }

    private long version(String packageName) throws PackageManager.NameNotFoundException {
        return application.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
    }

    @Test
    public void initKeepsContextAndConfigAndHandsDecryptedKeysToHttp() {
        assertSame(application, sdk.getContext());
        assertEquals(IOTDependConfig.STRATEGY_CACHE_FIRST, sdk.getConfig().getStrategyType());
        assertEquals(3600L, sdk.getConfig().getCacheExpiry());
        // The native stand-in hands the data back as given.
        assertEquals("37wkIN/+phnC7WA2iFwUDTq4/XxthyufTBpaw2IbcwPgbzjq44kINQVPr4Y4GB2p", HttpConfig.sConfig.secretKey);
        assertEquals("xZ+zqh6ygs+uHPWHb5+Z3Q==", HttpConfig.sConfig.signKey);
        assertEquals(10, HttpConfig.sConfig.readTimeout);

        // A config given to init replaces the default and is kept as the same object.
        IOTDependConfig config = IOTDependConfig.builder().strategyType(IOTDependConfig.STRATEGY_NET_ONLY).build();
        sdk.init(application, config);
        assertSame(config, sdk.getConfig());
    }

    @Test
    public void cacheFirstInstallsFromFreshCacheWithoutCloud() throws Exception {
        cache(10, app("com.example.cached", 3, null));
        // The cloud lists a different app, so any use of the cloud would show in both the request
        // count and requested.
        cloud.put(SERIAL, app("com.example.cloud", 1, null));

        Result result = depend();

        assertEquals(SUCCESS, result.end);
        assertEquals(0, cloud.requests.get());
        assertEquals(Collections.singletonList("com.example.cached"), store.requested);
    }

    @Test
    public void cacheFirstUsesCloudWhenCacheMissingOrExpiredAndCachesIt() throws Exception {
        cloud.put(SERIAL, app("com.example.cloud", 2, null));
        assertEquals(SUCCESS, depend().end);
        assertEquals(Collections.singletonList("com.example.cloud"), store.requested);
        String cached = IotCache.getInstance().get("app_list", String.class);
        // The cached list carries the package name under the key app_id.
        assertTrue(cached, cached.contains("\"app_id\":\"com.example.cloud\""));
        long cachedAt = IotCache.getInstance().get("app_data_time", Long.class);
        // The cache time is stored in seconds and lies within a few seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - cachedAt) <= 5);

        // A cache aged exactly cacheExpiry seconds is expired.
        sdk.init(application, IOTDependConfig.builder().cacheExpiry(100).build());
        cache(100, app("com.example.cached", 3, null));
        cloud.put(SERIAL, app("com.example.cloud", 4, null));
        assertEquals(SUCCESS, depend().end);
        assertEquals(2, cloud.requests.get());
        // Version 4 replaces the 2 installed by the first run, which shows the expired cache's
        // list was not used.
        assertEquals(4, version("com.example.cloud"));
        assertFalse(store.requested.contains("com.example.cached"));
    }

    @Test
    public void netFirstUsesCloudAndFallsBackToCache() throws Exception {
        sdk.init(application, IOTDependConfig.builder().strategyType(IOTDependConfig.STRATEGY_NET_FIRST).build());
        cache(10, app("com.example.cached", 1, null));
        cloud.put(SERIAL, app("com.example.cloud", 1, null));
        assertEquals(SUCCESS, depend().end);
        assertEquals(Collections.singletonList("com.example.cloud"), store.requested);

        // The cloud holds no list for this serial.
        cache(10, app("com.example.cached", 1, null));
        ShadowSystemProperties.override("ro.sunmi.serial", "SN-UNKNOWN");
        assertEquals(SUCCESS, depend().end);
        // requested keeps growing across runs, so the fallback adds the cached app after the first
        // run's cloud app.
        assertEquals(Arrays.asList("com.example.cloud", "com.example.cached"), store.requested);

        // No server at all.
        cloud.close();
        cache(10, app("com.example.cached", 2, null));
        assertEquals(SUCCESS, depend().end);
        // A network failure also falls back: the cached version 2 upgrades the version 1 installed
        // by the previous step.
        assertEquals(2, version("com.example.cached"));
    }

    @Test
    public void netOnlyReportsCloudFailure() throws Exception {
        sdk.init(application, IOTDependConfig.builder().strategyType(IOTDependConfig.STRATEGY_NET_ONLY).build());
        cache(10, app("com.example.cached", 1, null));
        // Net only ignores the fresh cache and ends with CODE_DATA_LOAD_ERROR when the cloud has
        // no list for this serial.
        assertEquals(ResultCode.CODE_DATA_LOAD_ERROR + " (0)no app list for device " + SERIAL, depend().end);

        cloud.close();
        String end = depend().end;
        // Only the code and the network sub-code are checked here.
        assertTrue(end, end.startsWith(ResultCode.CODE_DATA_LOAD_ERROR + " (" + ResultCode.SUB_CODE_NET_LOAD_ERROR + ")"));
        assertTrue(store.requested.isEmpty());
    }

    @Test
    public void installsMissingAndOutdatedAppsOneByOne() throws Exception {
        // old is outdated (1 below 2), missing is absent, and current equals its listed 5, so only
        // the first two are requested, in list order.
        store.installPackage("com.example.old", 1);
        store.installPackage("com.example.current", 5);
        cloud.put(SERIAL, app("com.example.old", 2, null), app("com.example.missing", 7, null), app("com.example.current", 5, null));

        Result result = depend();

        assertTrue(result.started);
        assertEquals(SUCCESS, result.end);
        assertEquals(Arrays.asList("com.example.old", "com.example.missing"), store.requested);
        List<String> oneApp = Arrays.asList("download onStart 0", "download onProgress 50", "download onFinish 100", "install onFinish 100");
        List<String> expected = new ArrayList<>(oneApp);
        expected.addAll(oneApp);
        assertEquals(expected, result.statuses);
        assertEquals(2, version("com.example.old"));
        assertEquals(7, version("com.example.missing"));
        assertEquals(5, version("com.example.current"));
        assertNull(AppStoreWrapper.INSTANCE.service);
    }

    @Test
    public void nothingToInstallSucceedsWithoutBindingTheStore() throws Exception {
        store.installPackage("com.example.current", 5);
        // The installed 5 is above the listed 4, so nothing needs installing.
        cloud.put(SERIAL, app("com.example.current", 4, null));

        assertEquals(SUCCESS, depend().end);
        // No bound connection means the store was never bound.
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
        assertTrue(store.requested.isEmpty());
    }

    @Test
    public void storeErrorsEndTheJobUnlessAnInstalledAppIsNotForced() throws Exception {
        // Net only makes each run read the cloud's current list; cache first would reuse the list
        // cached by the first run and hide the later cloud.put calls.
        sdk.init(application, IOTDependConfig.builder().strategyType(IOTDependConfig.STRATEGY_NET_ONLY).build());
        cloud.put(SERIAL, app("com.example.a", 1, null));
        store.failOn("com.example.a", "download");
        assertEquals(ResultCode.CODE_APP_STORE_DOWNLOAD_ERROR + " app store download error", depend().end);
        store.failOn("com.example.a", "install");
        assertEquals(ResultCode.CODE_APP_STORE_INSTALL_ERROR + " app store install error", depend().end);

        // An installed app that is not forced is skipped, and the next one installed.
        store.installPackage("com.example.a", 1);
        cloud.put(SERIAL, app("com.example.a", 2, null), app("com.example.b", 1, null));
        store.failOn("com.example.a", "download");
        assertEquals(SUCCESS, depend().end);
        assertEquals(1, version("com.example.a"));
        assertEquals(1, version("com.example.b"));

        // A forced one fails.
        cloud.put(SERIAL, app("com.example.a", 2, "FORCE_UPGRADE"), app("com.example.c", 1, null));
        store.failOn("com.example.a", "download");
        assertEquals(ResultCode.CODE_APP_STORE_DOWNLOAD_ERROR + " app store download error", depend().end);
        assertFalse(store.requested.contains("com.example.c"));
    }

    @Test
    public void missingStoreFails() throws Exception {
        // Without the store package installed, the job ends with CODE_APP_STORE_NOT_EXIST.
        shadowOf(application.getPackageManager()).deletePackage(AppStoreStandIn.PACKAGE);
        cloud.put(SERIAL, app("com.example.a", 1, null));

        assertEquals(ResultCode.CODE_APP_STORE_NOT_EXIST + " app store is not exist", depend().end);
    }

    @Test
    public void silentStoreTimesOutAfterThirtySeconds() throws Exception {
        // With zero answers, the store records the request and then stays silent.
        store.stopAfter(0);
        cloud.put(SERIAL, app("com.example.a", 1, null));
        Result result = start();
        // Real time passes until the request reaches the store; after that only fake time moves,
        // so the timeout can be measured exactly.
        runUntil(() -> !store.requested.isEmpty());
        assertEquals(1, store.requested.size());

        // There is no ending by 25 s; 5 more seconds, making 30 s, bring the timeout, which also
        // drops the service.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertNull(result.end);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ResultCode.CODE_APP_STORE_CALL_TIME_OUT + " app store timeout", result.end);
        assertNull(AppStoreWrapper.INSTANCE.service);

        // Events that do not end the step arm the timeout again.
        store.stopAfter(3);
        Result stopped = start();
        runUntil(() -> stopped.statuses.size() == 3);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertNull(stopped.end);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ResultCode.CODE_APP_STORE_CALL_TIME_OUT + " app store timeout", stopped.end);
    }

    @Test
    public void emptySerialFailsBeforeStart() throws Exception {
        // With both serial sources empty, the job fails before onStart and never calls the cloud.
        ShadowSystemProperties.override("ro.sunmi.serial", "");
        ShadowBuild.setSerial("");

        Result result = depend();

        assertFalse(result.started);
        assertEquals(ResultCode.CODE_GET_DEVICE_INFO_ERROR + " get device info error,need update system!", result.end);
        assertEquals(0, cloud.requests.get());
    }

    @Test
    public void vendorSerialPropertyWinsOverBuildSerial() {
        // Build's serial is used only once the vendor property is empty.
        ShadowBuild.setSerial("SN-BUILD");
        assertEquals(SERIAL, DeviceInfoUtil.getSerialNumber());
        ShadowSystemProperties.override("ro.sunmi.serial", "");
        assertEquals("SN-BUILD", DeviceInfoUtil.getSerialNumber());
    }
}
