/*
 * A process-wide map from key to video list, shared through one eagerly created instance.
 */
package com.evvolia.vedio.utils;

import com.evvolia.vedio.bean.VideoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 key 保存视频列表，播放页按 key 取出
 */
public class VideoStorge {
    private static final VideoStorge sInstance = new VideoStorge();
    /**
     * A plain unsynchronized HashMap that stores each list by reference, so later changes to a
     * stored list show through get.
     */
    private final Map<String, List<VideoBean>> mMap = new HashMap<>();

    public static VideoStorge getInstance() {
        return sInstance;
    }

    public void put(String key, List<VideoBean> list) {
        mMap.put(key, list);
    }

    public List<VideoBean> get(String key) {
        // Returns null for a key that was never put.
        return mMap.get(key);
    }
}
