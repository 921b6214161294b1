package com.taldevan.wdsyncer.api;

import com.taldevan.wdsyncer.model.DavData;

import java.util.List;

/**
 * Result of SyncManager.listAllFile. Both methods are called on SyncManager's worker thread.
 */
public interface OnListFileListener {

    /**
     * @param davResourceList the entries inside the listed folder (the folder itself left out),
     *                        oldest modification first
     */
    void listAll(List<DavData> davResourceList);

    void onError(String errorMsg);
}
