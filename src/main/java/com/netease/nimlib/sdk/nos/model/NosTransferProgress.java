package com.netease.nimlib.sdk.nos.model;

import java.io.Serializable;

/**
 * The notification NosServiceObserve delivers for a file transfer.
 */
public class NosTransferProgress implements Serializable {
}
