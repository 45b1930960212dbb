// Stand-in for JMessage's Message: one message of a conversation, sent or received by the
// current user.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final UserInfo from;
    private final Object target;
    private final MessageContent content;
    private final MessageDirect direct;
    private final long createTime;
    private BasicCallback sendCallback;

    Message(UserInfo from, Object target, MessageContent content, MessageDirect direct, long createTime) {
        this.from = from;
        this.target = target;
        this.content = content;
        this.direct = direct;
        this.createTime = createTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public UserInfo getFromUser() {
        return from;
    }

    /** The UserInfo of the other party, or the Long id of a chat room. */
    public Object getTargetInfo() {
        return target;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCallback = callback;
    }

    // Stand-in internal: JMessageClient.sendMessage reports the result here.
    public void sendComplete(int code, String desc) {
        if (sendCallback != null) sendCallback.gotResult(code, desc);
    }

    @Override
    public String toString() {
        return "Message{from=" + from + ", target=" + target + ", " + direct + ", " + content + "}";
    }
}
