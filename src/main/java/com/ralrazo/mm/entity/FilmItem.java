/*
 * One entry of the video feed. Its fields have no setters and no constructor sets them, so they
 * are filled from outside the class; type_op is the only value code can change through a method,
 * to say which action the entry is handed on for.
 */
package com.ralrazo.mm.entity;

/**
 * 视频列表项，字段名与接口返回的 JSON 一致
 */
public class FilmItem {
    private String videoUrl;
    private String title;
    private String name;
    private String userId;
    private String shareUrl;
    private String imgUrl;
    private String avatar;
    private int playCount;
    /**
     * 0: 头像/用户名点击 1: 分享 2: 下载
     */
    private int type_op;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getType_op() {
        return type_op;
    }

    public void setType_op(int type_op) {
        this.type_op = type_op;
    }
}
