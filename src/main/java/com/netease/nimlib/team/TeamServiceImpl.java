/*
 * Turns each TeamService call into a packed request to service 8. Three calls hand their request
 * to the inherited send, while queryMemberList builds its own Transaction and request task.
 * Listing members reuses the team lookup command and keeps only the members of the team that comes
 * back.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.team.TeamResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.service.Transaction;

import java.util.List;

/**
 * TeamService over the IM server (service 8): a team by id (command 1), joining it (command 2:
 * id, postscript) and the signed-in account's teams (command 3).
 */
public class TeamServiceImpl extends AbstractService implements TeamService {

    @Override
    public InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
        // Packs the team id, then the postscript, in that order.
        return send(new PackRequest(8, 2, new Packer().putString(tid).putString(postscript)));
    }

    @Override
    public InvocationFuture<Team> searchTeam(String tid) {
        return send(new PackRequest(8, 1, new Packer().putString(tid)));
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        // Nothing is packed; the command takes no arguments.
        return send(new PackRequest(8, 3, new Packer()));
    }

    @Override
    public InvocationFuture<List<String>> queryMemberList(String tid) {
        final Transaction transaction = new Transaction();
        // Same command 1 as searchTeam, but the answer is reduced to the member list.
        RequestDispatcher.getInstance().sendTask(new RequestTask(new PackRequest(8, 1, new Packer().putString(tid))) {
            @Override
            public void onResponse(Response response) {
                // The code is copied first, so a failed response replies with that code and no
                // result; on success the cast expects a TeamResponse holding a TeamImpl.
                transaction.setResultCode(response.getResultCode());
                if (response.isSuccess()) {
                    transaction.setResult(((TeamImpl) ((TeamResponse) response).getData()).getMembers());
                }
                // reply() runs on both paths, so the caller is answered once the response arrives.
                transaction.reply();
            }
        });
        return transaction;
    }
}
