/*
 * Carries the id of one team, fixed at construction and read through getTeamId.
 */
package com.netease.nim.uikit.api.model.event;

/**
 * 删除群
 */
public class DeleteTeamEvent {
    String teamId;

    public String getTeamId() {
        return teamId;
    }

    public DeleteTeamEvent(String teamId) {
        this.teamId = teamId;
    }
}
