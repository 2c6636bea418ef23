package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/**
 * A team (group chat): id, name, icon, the server's extension JSON and its number of members.
 */
public interface Team extends Serializable {

    String getId();

    String getName();

    String getIcon();

    String getExtServer();

    int getMemberCount();
}
