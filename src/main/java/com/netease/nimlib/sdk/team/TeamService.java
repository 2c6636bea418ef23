package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * Teams, kept by the server.
 */
public interface TeamService {

    /**
     * Joins the team; fails with 809 when already a member, 404 when there is no such team.
     */
    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);

    /**
     * Finds a team by the same tid that applyJoinTeam and queryMemberList take.
     */
    InvocationFuture<Team> searchTeam(String tid);

    /**
     * The teams the signed-in account is a member of.
     */
    InvocationFuture<List<Team>> queryTeamList();

    /**
     * The accounts of the team's members.
     */
    InvocationFuture<List<String>> queryMemberList(String tid);
}
