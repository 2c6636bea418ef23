package com.netease.nimlib.rts;

/**
 * The manager that holds the sessions: a closed session takes itself out.
 */
public interface RTSSessionRemover {

    /**
     * A closing session calls this with its own id.
     */
    void removeSession(String sessionId);
}
