/*
 * Carries one app event across processes: the App involved, an event name such as the EVENT_
 * constants, and a progress int. writeToParcel and the Parcel constructor move app, event and
 * progress in the same order, with App nested as its own Parcelable so its fields follow App's
 * parcel format.
 */
package com.sunmi.iotdependsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OutBridgeResponse implements Parcelable {
    public App app;
    public String event;
    public int progress;
    public static final String EVENT_START = "onStart";
    public static final String EVENT_PROGRESS = "onProgress";
    public static final String EVENT_FINISH = "onFinish";
    public static final String EVENT_ERROR = "onError";

    public OutBridgeResponse() {
    }

    public OutBridgeResponse(Parcel in) {
        // App's class loader lets readParcelable find App's CREATOR; a null app written by
        // writeParcelable reads back as null.
        app = in.readParcelable(App.class.getClassLoader());
        event = in.readString();
        progress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: app, then event, then progress.
        dest.writeParcelable(app, flags);
        dest.writeString(event);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OutBridgeResponse> CREATOR = new Creator<OutBridgeResponse>() {
        @Override
        public OutBridgeResponse createFromParcel(Parcel in) {
            return new OutBridgeResponse(in);
        }

        @Override
        public OutBridgeResponse[] newArray(int size) {
            return new OutBridgeResponse[size];
        }
    };
}
