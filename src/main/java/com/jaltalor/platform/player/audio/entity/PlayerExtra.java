package com.jaltalor.platform.player.audio.entity;

import java.io.Serializable;

public class PlayerExtra implements Serializable {

    public static final byte TYPE_DEFAULT = 0;//默认
    public static final byte TYPE_ALBUM = 1;//专辑
    public static final byte TYPE_SEARCH = 2;//搜索
    public static final byte TYPE_DOWNLOADED = 3;//已下载
    public static final byte TYPE_PAY_TRIAL = 4;//试听
    public static final byte TYPE_SUBJECT_AUDIO = 5;//专题内音频列表
    public static final byte TYPE_PAY_ALBUM = 6;//付费专辑
    public static final byte TYPE_KNOWLEDGE_CARD = 7;//知识卡片
    public static final byte TYPE_CUSTOM_AUDIO = 8;// 自定义音频列表
    public static final byte TYPE_USER_SDK = 9; // 供SDK使用

    public static final String TAG_SPLIT = "___";//分隔符

    public byte type;//播放源类型
    public Serializable data;//播放源数据

    private String tag;//类型 + 分隔符 + 标识

    public PlayerExtra(Serializable data, String tag, byte type) {
        this.data = data;
        this.type = type;
        // The stored tag is type, separator, then the given tag; e.g. type 9 with tag "abc" gives
        // "9___abc".
        this.tag = type + TAG_SPLIT + tag;
    }

    /**
     * 适用于播放专辑
     *
     * @param id   专辑id
     * @param type 专辑类型
     */
    public static String getTag(long id, byte type) {
        // Same format as the stored tag, with the byte printed as a decimal number; e.g. id 42
        // with TYPE_ALBUM gives "1___42".
        return type + TAG_SPLIT + id;
    }

    /**
     * 适用于播放自定义列表
     *
     * @param id   列表标识
     * @param type 列表类型
     */
    public static String getTag(String id, byte type) {
        return type + TAG_SPLIT + id;
    }

    public String getTag() {
        return tag;
    }
}
