package com.belnevia.markdownq.utils.smms;

/**
 * Upload result callback. Failures arrive in onerror with a flag and message, and results arrive
 * in onsuccess.
 */
public abstract class OnsmmsUpload {
    /**
     * Function description:发生错误回调这个方法
     *
     * @param e    异常
     * @param flag 错误标识
     * @param msg  错误说明
     */
    public abstract void onerror(Exception e, int flag, String msg);

    /**
     * Function description:成功后回调这个方法
     *
     * @param model 返回对象包装
     */
    public abstract void onsuccess(SmmsRequestModel model);


}
