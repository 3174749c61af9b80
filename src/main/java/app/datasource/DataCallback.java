/*
 * Receives an app-list JSON string, or a failure code and message.
 */
package app.datasource;

public interface DataCallback {
    void onSuccess(String result);

    void onFail(int code, String msg);
}
