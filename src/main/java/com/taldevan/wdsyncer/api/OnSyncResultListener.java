package com.taldevan.wdsyncer.api;

/**
 * Result of an upload, download or delete. Both methods are called on SyncManager's worker
 * thread.
 */
public interface OnSyncResultListener {

    /**
     * @param path the server path ("dir/name") of an upload or delete, or the local file of a
     *             download
     */
    void onSuccess(String path);

    void onError(String errorMsg);
}
