package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/**
 * A team (group chat): id, name, icon and the server's extension JSON.
 */
public interface Team extends Serializable {

    String getId();

    String getName();

    String getIcon();

    /**
     * Raw JSON text, which the caller has to parse.
     */
    String getExtServer();
}
