/*
 * Unwraps the server's reply envelope for every request. onSuccess(String) reads data.code,
 * data.msg and data.info from the body and passes them to the subclass as an int, a String and an
 * array of JSON texts.
 */
package com.evvolia.vedio.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.AbsCallback;

/**
 * 解析 {"ret":200,"data":{"code":..,"msg":"..","info":[..]}}，info 的每一项以 JSON 文本交给 onSuccess
 */
public abstract class HttpCallback extends AbsCallback {

    @Override
    public void onSuccess(String body) {
        JSONObject data = JSON.parseObject(body).getJSONObject("data");
        JSONArray info = data.getJSONArray("info");
        // A missing info array becomes an empty array, so callers can check its length instead of
        // testing for null.
        String[] infos = new String[info == null ? 0 : info.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = info.getString(i);
        }
        // getIntValue gives 0 when code is absent, and callers read 0 as success.
        onSuccess(data.getIntValue("code"), data.getString("msg"), infos);
    }

    public abstract void onSuccess(int code, String msg, String[] info);
}
