// Stand-in for the games library's interface Snapshot, used because the cloud-save service can't run here.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
}
