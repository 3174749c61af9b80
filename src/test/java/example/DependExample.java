package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sunmi.iotdependsdk.IOTDependSDK;
import com.sunmi.iotdependsdk.bean.APPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import stubs.AppStoreStandIn;
import stubs.CloudServer;

/**
 * The example: an app's part, under Robolectric with the cloud and app store stand-ins. Run it
 * with: mvn -q test -Dtest=DependExample
 */
@RunWith(RobolectricTestRunner.class)
public class DependExample {
    private static final String SERIAL = "EXAMPLE-SN-0001";

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.sunmi.serial", SERIAL);
        AppStoreStandIn store = new AppStoreStandIn();
        store.register(application);
        store.installPackage("com.example.scanner", 1);
        // Try-with-resources shuts the server down even if a run throws.
        try (CloudServer cloud = new CloudServer()) {
            cloud.put(SERIAL, app("Scanner", "com.example.scanner", 2), app("Printer", "com.example.printer", 5));
            IOTDependSDK sdk = IOTDependSDK.getInstance();
            sdk.init(application);
            // Turns on the debug and info lines that Logger otherwise drops.
            sdk.setDebug(true);
            System.out.println("-- first asyncDepend");
            depend(sdk);
            System.out.println("-- second asyncDepend");
            depend(sdk);
        }
    }

    private static APPData app(String name, String packageName, int versionCode) {
        APPData app = new APPData();
        app.appName = name;
        app.packageName = packageName;
        app.downloadUrl = "http://127.0.0.1/" + packageName + ".apk";
        app.versionName = versionCode + ".0";
        app.versionCode = versionCode;
        return app;
    }

    private static void depend(IOTDependSDK sdk) throws InterruptedException {
        // A one-element array gives the anonymous callback a flag it can set; either ending
        // callback sets it.
        boolean[] done = {false};
        sdk.asyncDepend(new IOTDependSDK.ResultCallback() {
            @Override
            public void onStart() {
                System.out.println("onStart");
            }

            @Override
            public void onStatus(String msg) {
                System.out.println("onStatus " + msg);
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess");
                done[0] = true;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                System.out.println("onFail " + errorCode + " " + msg);
                done[0] = true;
            }
        });
        // Loops with no time limit. Each pass advances Robolectric's clock by 100 ms for
        // main-looper work, while the sleep gives the HTTP thread real time.
        while (!done[0]) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
