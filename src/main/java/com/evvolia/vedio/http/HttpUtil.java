/*
 * Builds each API call as a GET on AppConfig.HOST, with the service name in the query and the
 * stored uid and token attached, and passes the reply to an HttpCallback. Calls made before login
 * send an empty uid and token.
 */
package com.evvolia.vedio.http;

import com.evvolia.vedio.AppConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

/**
 * 接口请求
 */
public class HttpUtil {

    /**
     * Each public method starts from this base and adds its own parameters; numbers are sent as
     * decimal strings.
     */
    private static GetRequest get(String service) {
        return OkGo.get(AppConfig.HOST + "/api/public/?service=" + service)
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken());
    }

    /** 服务端配置 */
    public static void getConfig(HttpCallback callback) {
        get("Home.getConfig").execute(callback);
    }

    /** 搜索视频，sortType 1 按时间 2 按播放量 */
    public static void getTopicVideo(String key, int sortType, int page, HttpCallback callback) {
        get("Video.searchVideo").params("key", key).params("sort", String.valueOf(sortType))
                .params("p", String.valueOf(page)).execute(callback);
    }

    /** 搜索书籍 */
    public static void searchBooks(String key, int page, HttpCallback callback) {
        get("Books.searchBooks").params("key", key).params("p", String.valueOf(page)).execute(callback);
    }

    /** 用户主页 */
    public static void getUserHome(String touid, HttpCallback callback) {
        get("User.getUserHome").params("touid", touid).execute(callback);
    }

    /** 发布视频 */
    public static void setVideo(String title, String href, String topic, String link, String code, String addr, HttpCallback callback) {
        get("Video.setVideo").params("title", title).params("href", href).params("topic", topic)
                .params("link", link).params("code", code).params("addr", addr).execute(callback);
    }
}
