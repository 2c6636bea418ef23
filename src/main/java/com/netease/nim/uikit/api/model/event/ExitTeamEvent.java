/*
 * Carries a team id fixed at construction plus an isDelete flag that starts false and can be set
 * afterwards through setDelete.
 */
package com.netease.nim.uikit.api.model.event;

public class ExitTeamEvent {
    String teamId;
    boolean isDelete;

    public ExitTeamEvent(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
