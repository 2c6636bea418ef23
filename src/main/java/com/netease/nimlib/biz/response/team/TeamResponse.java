/*
 * Reads one team, service 8 command 1, as a property then a count-prefixed member list into a
 * TeamImpl in data. JoinTeamResponse reuses this reading for command 2.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.team.TeamImpl;

/**
 * One team: its property (id 1, name 3, icon 4, extension 5) and its members' accounts.
 */
@ResponseCommand(service = 8, command = "1")
public class TeamResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        data = new TeamImpl(PackHelper.unpackProperty(unpacker), popStrings(unpacker));
        return null;
    }
}
