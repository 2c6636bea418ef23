package com.netease.nimlib.document;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

/**
 * The document service behind DocumentManager: list (command 10), one document (9), deletion (11).
 */
public interface DMService {

    /**
     * An empty startDocId starts from the first document. The limit is sent as text.
     */
    InvocationFuture<List<DocInfo>> queryDocDataList(String startDocId, int limit);

    InvocationFuture<Void> delete(String docId);

    InvocationFuture<DocInfo> querySingleDocData(String docId);
}
