// Stand-in for the games library's class SnapshotsClient, used because the cloud-save service can't run here.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotsClient {

    SnapshotsClient() {
    }

    /** Always fails: there is no cloud-save service here. */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }

    public interface DataOrConflict<T> {
        boolean isConflict();
    }
}
