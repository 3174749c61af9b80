/*
 * Checks the Binder layer under Robolectric in two ways. First, the bridge beans survive being
 * written to a Parcel and read back, compared as Gson JSON. Second, calls made through
 * IBaseServiceInterface's Proxy reach the stub in order, with the callback arriving as the same
 * object and able to answer back through its own Proxy.
 */
package com.sunmi.baseservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.sunmi.iotdependsdk.bean.App;
import com.sunmi.iotdependsdk.bean.OutBridgeAidlResponse;
import com.sunmi.iotdependsdk.bean.OutBridgeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    @Test
    public void bridgeMessagesRoundTripThroughParcel() {
        // Every App field gets a non-default value, so a field that writeToParcel skips or reads
        // back out of order changes the JSON.
        App app = new App();
        app.setaId(9);
        app.setAppName("Scanner");
        app.setInstallType(2);
        app.setDownUrl("http://127.0.0.1/scanner.apk");
        app.setPackageName("com.example.scanner");
        app.setVersionCode(12);
        app.setVersionName("1.2");
        app.setFileSize(1000);
        app.setDownloadedLength(200);
        app.setDownLoadNum(3);
        app.setLastModify(1700000000L);
        app.setIconUrl("icon");
        app.setSummary("summary");
        app.setDev("dev");
        app.setScore(4);
        app.setUpdateInfo("update");
        app.setMd5("md5");
        app.setDoubleScreen(1);
        app.setDefaultAppFlag(1);
        app.setAppPrice(2.5);
        app.setIsFreeTry(1);
        app.setAppPriceStr("2.50");
        app.setAutoRun(1);
        app.setAllowFlowDown(1);
        app.setVersionCodes("10,11");
        app.setRunCMDStr("cmd");
        OutBridgeResponse response = new OutBridgeResponse();
        response.app = app;
        response.event = OutBridgeResponse.EVENT_PROGRESS;
        response.progress = 40;

        OutBridgeResponse copy = roundTrip(response, OutBridgeResponse.CREATOR);

        Gson gson = new Gson();
        // Comparing Gson output checks every field, the nested App included, without relying on
        // equals.
        assertEquals(gson.toJson(response), gson.toJson(copy));

        OutBridgeAidlResponse message = new OutBridgeAidlResponse();
        message.jsonData = gson.toJson(response);
        message.type = OutBridgeAidlResponse.TYPE_DOWNLOAD;
        message.flag = "1";
        message.packagename = "com.example.caller";
        OutBridgeAidlResponse messageCopy = roundTrip(message, OutBridgeAidlResponse.CREATOR);
        assertEquals(gson.toJson(message), gson.toJson(messageCopy));
    }

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Writing leaves the position at the end; rewinding to 0 lets the creator read from
            // the first byte.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void proxiesCarryEachCallToTheStub() throws Exception {
        // A single list records both directions, so the assertion also fixes their order.
        List<String> calls = new ArrayList<>();
        IBaseServiceCallbackInterface.Stub callback = new IBaseServiceCallbackInterface.Stub() {
            @Override
            public void response(String result) {
                calls.add("response " + result);
            }
        };
        List<IBaseServiceCallbackInterface> received = new ArrayList<>();
        IBaseServiceInterface.Stub service = new IBaseServiceInterface.Stub() {
            @Override
            public void request(String json, IBaseServiceCallbackInterface cb) throws android.os.RemoteException {
                calls.add("request " + json);
                received.add(cb);
                // cb is the callback stub itself; wrapping its binder in a Proxy forces the answer
                // through transact, like a reply from another process.
                new IBaseServiceCallbackInterface.Stub.Proxy(cb.asBinder()).response("{\"type\":\"download\"}");
            }

            @Override
            public void unRegisterListener(IBaseServiceCallbackInterface cb) {
                calls.add("unRegisterListener");
                received.add(cb);
            }
        };

        // A Proxy built directly on a local stub skips asInterface's shortcut, so each call is
        // parceled and passes through onTransact.
        IBaseServiceInterface proxy = new IBaseServiceInterface.Stub.Proxy(service);
        proxy.request("{\"type\":\"download\"}", callback);
        proxy.unRegisterListener(callback);

        // The response lands between request and unRegisterListener because every transact is
        // synchronous.
        assertEquals(List.of("request {\"type\":\"download\"}", "response {\"type\":\"download\"}", "unRegisterListener"), calls);
        // It is the same object because asInterface on a local stub's binder returns that stub
        // through queryLocalInterface.
        assertSame(callback, received.get(0));
        assertSame(callback, received.get(1));
    }
}
