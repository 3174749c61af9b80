package app.datasource;

/**
 * Passes results through and falls back to the local source on failure.
 */
public class RemoteFallbackCallback implements DataCallback {

    public final DataCallback callback;
    public final AppListRepository repository;

    public RemoteFallbackCallback(AppListRepository repository, DataCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String appList) {
        callback.onSuccess(appList);
    }

    /**
     * On any failure the code and message are dropped and the local source answers the original
     * callback instead.
     */
    @Override
    public void onFail(int code, String msg) {
        // The local source gets the original callback, not this wrapper, so a local failure ends
        // the chain.
        this.repository.localSource.getData(callback);
    }
}
