/*
 * Reads service 8 command 3 as an int team count and, for each team, a property followed by its
 * members' count-prefixed strings. These are the same pair TeamResponse reads, built into TeamImpl
 * objects in data.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.team.TeamImpl;

import java.util.ArrayList;

/**
 * The teams of the signed-in account, each as TeamResponse reads one.
 */
@ResponseCommand(service = 8, command = "3")
public class TeamListResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        // Each member list carries its own count, e.g. 2 teams of 3 members read: 2, property, 3,
        // three strings, property, 3, three strings.
        int count = unpacker.popInt();
        ArrayList<Team> teams = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            teams.add(new TeamImpl(PackHelper.unpackProperty(unpacker), popStrings(unpacker)));
        }
        data = teams;
        return null;
    }
}
