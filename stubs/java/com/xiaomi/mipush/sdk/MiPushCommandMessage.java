// Stand-in for the Xiaomi push SDK's command result type (vendor jar, not on Maven Central).
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * The result of a push command such as "register": its arguments and result code (0 = ok).
 */
public class MiPushCommandMessage {

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
