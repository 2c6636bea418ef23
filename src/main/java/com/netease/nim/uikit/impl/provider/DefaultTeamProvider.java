package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashMap;
import java.util.Map;

/**
 * Teams for the kit and the app: the ones fetched before, or fetched from the server now.
 */
public class DefaultTeamProvider {

    /**
     * A plain HashMap guarded by this object's monitor: getTeamById and the put in the search
     * callback both lock it.
     */
    private final Map<String, Team> cache = new HashMap<>();

    /**
     * The team as last fetched, or null.
     */
    public synchronized Team getTeamById(String tid) {
        return cache.get(tid);
    }

    /**
     * Only a team that was found is cached, so a failed search leaves any earlier entry in place.
     * The callback hears success exactly when a team came back, along with the SDK's code.
     */
    public void fetchTeamById(final String tid, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).searchTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                if (team != null) {
                    synchronized (DefaultTeamProvider.this) {
                        cache.put(tid, team);
                    }
                }
                callback.onResult(team != null, team, code);
            }
        });
    }
}
