package com.ly.qinlala.IM;

/**
 * What the chat input posts on EventBus for ChatIMAct to send: type 0 text (content), 1 image
 * (imageUrl, a local path), 2 voice (filepath, voiceTime in seconds).
 */
public class MessageInfo {
    private int type;
    private String content;
    private String imageUrl;
    private String filepath;
    private int voiceTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }
}
