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
    private String code;
    private String message;
    private Data data;

    /**
     * 上传成功的图片信息
     */
    public static class Data {
        private String url;
        private String filename;
        private String storename;
        private String delete;
        private long size;
        private int width;
        private int height;

        //图片地址
        public String getUrl() {
            return url;
        }

        //上传时的文件名
        public String getFilename() {
            return filename;
        }

        //图床保存的文件名
        public String getStorename() {
            return storename;
        }

        //删除链接
        public String getDelete() {
            return delete;
        }

        public long getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * 解析服务器返回的json, 不是json时抛出JSONException
     */
    public static SmmsRequestModel parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        SmmsRequestModel model = new SmmsRequestModel();
        model.code = o.optString("code", "");
        model.success = o.optBoolean("success", "success".equals(model.code));
        model.message = o.has("message") ? o.optString("message") : o.optString("msg", "");
        JSONObject d = o.optJSONObject("data");
        if (d != null) {
            Data data = new Data();
            data.url = d.optString("url", null);
            data.filename = d.optString("filename", null);
            data.storename = d.optString("storename", null);
            data.delete = d.optString("delete", null);
            data.size = d.optLong("size");
            data.width = d.optInt("width");
            data.height = d.optInt("height");
            model.data = data;
        }
        return model;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    //失败时为null
    public Data getData() {
        return data;
    }
}
