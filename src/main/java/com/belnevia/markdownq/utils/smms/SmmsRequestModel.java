/*
 * Turns the image host's JSON reply into a success flag, a message and, when present, the image's
 * URL and file name; parse is the only place fields are set.
 */
package com.belnevia.markdownq.utils.smms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图床上传接口的返回对象包装.
 * The host answers {"success":true,"code":"success","message":"...","data":{"url":...,"filename":...}};
 * older answers carry only code ("success"/"error") and msg, which count the same.
 */
public class SmmsRequestModel {
    private boolean success;
    private String message;
    private Data data;

    /**
     * 上传成功的图片信息
     */
    public static class Data {
        private String url;
        private String filename;

        //图片地址
        public String getUrl() {
            return url;
        }

        //上传时的文件名
        public String getFilename() {
            return filename;
        }
    }

    /**
     * 解析服务器返回的json, 不是json时抛出JSONException
     */
    public static SmmsRequestModel parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        SmmsRequestModel model = new SmmsRequestModel();
        // An explicit success field wins; otherwise only code "success" counts, so
        // {"code":"error"} gives false.
        model.success = o.optBoolean("success", "success".equals(o.optString("code")));
        // Prefers message, then msg, then an empty string, so the message is never null.
        model.message = o.has("message") ? o.optString("message") : o.optString("msg", "");
        JSONObject d = o.optJSONObject("data");
        // data stays null when missing or not an object, which SmmsUpload treats as rejection.
        if (d != null) {
            Data data = new Data();
            // A null default keeps a missing url null rather than empty.
            data.url = d.optString("url", null);
            data.filename = d.optString("filename", null);
            model.data = data;
        }
        return model;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    //失败时为null
    public Data getData() {
        return data;
    }
}
