package com.netease.nimlib.sdk.msg.constant;

/**
 * The kind of a chat session: with one account or with a team.
 */
public enum SessionTypeEnum {
    P2P,
    /**
     * The session id names the account for P2P and the team for Team.
     */
    Team
}
