// Stand-in for the games library's class AchievementsClient, used because the games service can't run here.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {

    private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** Unlocked achievement ids, in unlock order, by account key. */
    private static final Map<String, List<String>> UNLOCKED = new HashMap<>();

    private final String accountKey;

    AchievementsClient(GoogleSignInAccount account) {
        accountKey = keyOf(account);
    }

    public void unlock(String id) {
        synchronized (UNLOCKED) {
            List<String> ids = UNLOCKED.get(accountKey);
            if (ids == null) {
                ids = new ArrayList<>();
                UNLOCKED.put(accountKey, ids);
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    /** Ids unlocked so far for the account, or an empty list. */
    public static List<String> getUnlocked(GoogleSignInAccount account) {
        synchronized (UNLOCKED) {
            List<String> ids = UNLOCKED.get(keyOf(account));
            return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
        }
    }

    private static String keyOf(GoogleSignInAccount account) {
        if (account.getEmail() != null) {
            return account.getEmail();
        }
        return account.getAccount() == null ? "" : account.getAccount().name;
    }
}
