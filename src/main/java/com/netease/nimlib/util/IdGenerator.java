package com.netease.nimlib.util;

import java.util.UUID;

/**
 * New unique ids (a random UUID without dashes).
 */
public class IdGenerator {

    public static String newId() {
        // Gives 32 hex characters: the 36-character UUID text without its four dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
