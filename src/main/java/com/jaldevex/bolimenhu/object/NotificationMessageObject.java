/*
 * Plain data holder for one push message: a read flag, url, time, content and id, all stored as
 * strings with plain getters and setters.
 */
package com.jaldevex.bolimenhu.object;

/**
 * 推送消息
 */
public class NotificationMessageObject {

    /**
     * isRead is kept as text, like the JSON strings PushService reads, where "0" marks a message
     * as unread.
     */
    private String isRead;
    private String url;
    private String time;
    private String content;
    private String Id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return Id;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
