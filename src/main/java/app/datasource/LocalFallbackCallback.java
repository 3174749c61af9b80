package app.datasource;

/**
 * Passes results through and falls back to the remote source on failure.
 */
public class LocalFallbackCallback implements DataCallback {

    public final DataCallback callback;
    public final AppListRepository repository;

    public LocalFallbackCallback(AppListRepository repository, DataCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String appList) {
        callback.onSuccess(appList);
    }

    /**
     * On any failure the remote source answers the original callback directly.
     */
    @Override
    public void onFail(int code, String msg) {
        // The remote source gets the original callback, not this wrapper, so the sources cannot
        // ping-pong forever.
        this.repository.remoteSource.getData(callback);
    }
}
