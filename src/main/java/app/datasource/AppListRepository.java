/*
 * Groups one remote and one local app-list source; the fallback callbacks reach both through its
 * fields to retry after a failure.
 */
package app.datasource;

public class AppListRepository {

    public static AppListRepository instance = new AppListRepository(new RemoteDataSource(), new LocalDataSource());

    public final RemoteDataSource remoteSource;
    public final LocalDataSource localSource;

    public AppListRepository(RemoteDataSource remoteSource, LocalDataSource localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
    }

}
