/*
 * Carries the announcement, tName, tid and iamge strings of a team edit as a plain mutable holder;
 * every field starts null and is read and written only through its paired getter and setter.
 */
package com.netease.nim.uikit.api.model.even;

public class EditTeamIntroduceEvent {
    String announcement;
    String tName;
    String tid;
    String iamge;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getIamge() {
        return iamge;
    }

    public void setIamge(String iamge) {
        this.iamge = iamge;
    }
}
