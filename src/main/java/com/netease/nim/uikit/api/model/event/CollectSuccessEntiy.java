/*
 * Carries no data, so the type itself is the whole signal.
 */
package com.netease.nim.uikit.api.model.event;

import java.io.Serializable;

public class CollectSuccessEntiy implements Serializable {
    public CollectSuccessEntiy() {
    }
}
