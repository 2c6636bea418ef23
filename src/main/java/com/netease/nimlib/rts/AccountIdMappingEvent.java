package com.netease.nimlib.rts;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;

import java.util.Map;

/**
 * The accounts of the uids in a session's tunnels, as the server answered them.
 */
public class AccountIdMappingEvent extends RTSCommonEvent {

    private final Map<String, Long> accountIdMap;

    /**
     * The map goes from account to uid and is stored as passed, not copied.
     */
    public AccountIdMappingEvent(Map<String, Long> accountIdMap) {
        super(RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING);
        this.accountIdMap = accountIdMap;
    }

    public Map<String, Long> getAccountIdMap() {
        return accountIdMap;
    }
}
