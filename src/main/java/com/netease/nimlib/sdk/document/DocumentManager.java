package com.netease.nimlib.sdk.document;

import com.netease.nimlib.document.DocumentManagerImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.document.model.DMData;

import java.util.List;

/**
 * The account's documents on the IM server: a page of the list, one document, deletion.
 */
public abstract class DocumentManager {

    /**
     * The one shared instance, held in the implementation's holder class and so created when first
     * asked for.
     */
    public static DocumentManager getInstance() {
        return DocumentManagerImpl.SingletonHolder.INSTANCE;
    }

    /**
     * limit caps the number of documents in one page, which starts from startDocId.
     */
    public abstract void queryDocumentDataList(String startDocId, int limit, RequestCallback<List<DMData>> callback);

    public abstract void delete(String docId, RequestCallback<Void> callback);

    public abstract void querySingleDocumentData(String docId, RequestCallback<DMData> callback);
}
