/*
 * Implements the public document-manager API by forwarding each call to the DMService from
 * NIMClient and passing its outcome to the caller's callback. The response handler delivers query
 * results as DocInfo objects, and the wrappers hand them on as the DMData types the public
 * callbacks expect. delete attaches the caller's callback directly.
 */
package com.netease.nimlib.document;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.document.DocumentManager;
import com.netease.nimlib.sdk.document.model.DMData;

import java.util.ArrayList;
import java.util.List;

public final class DocumentManagerImpl extends DocumentManager {

    /**
     * Holder idiom: INSTANCE is created when this nested class is first accessed, not when
     * DocumentManagerImpl itself is loaded.
     */
    public static final class SingletonHolder {
        public static final DocumentManagerImpl INSTANCE = new DocumentManagerImpl();
    }

    @Override
    public final void queryDocumentDataList(String startDocId, int limit, final RequestCallback<List<DMData>> callback) {
        NIMClient.getService(DMService.class).queryDocDataList(startDocId, limit).setCallback(new RequestCallback() {
            @Override
            public final void onSuccess(Object result) {
                List list = (List) result;
                // Copying the elements gives the caller a new List<DMData>. Each element is cast
                // to DocInfo, so any other element type throws ClassCastException.
                List arrayList = new ArrayList<>();
                for (DocInfo docInfo : (List<DocInfo>) list) {
                    arrayList.add(docInfo);
                }
                callback.onSuccess(arrayList);
            }

            @Override
            public final void onFailed(int code) {
                // Failure codes and exceptions are passed through without change, in both this
                // method and querySingleDocumentData.
                callback.onFailed(code);
            }

            @Override
            public final void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    @Override
    public final void delete(String docId, RequestCallback<Void> callback) {
        // The service result needs no conversion, so the caller's callback is attached as is.
        NIMClient.getService(DMService.class).delete(docId).setCallback(callback);
    }

    @Override
    public final void querySingleDocumentData(String docId, final RequestCallback<DMData> callback) {
        NIMClient.getService(DMService.class).querySingleDocData(docId).setCallback(new RequestCallback() {
            @Override
            public final void onSuccess(Object result) {
                DocInfo docInfo = (DocInfo) result;
                callback.onSuccess(docInfo);
            }

            @Override
            public final void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public final void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }
}
