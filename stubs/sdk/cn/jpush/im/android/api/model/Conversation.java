// Stand-in for JMessage's Conversation: the stored messages between the current user and another
// user, or of a chat room (see JMessageClient for the in-process store).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final Object target;
    private final List<Message> messages = new ArrayList<>();

    // Stand-in internal: made by JMessageClient only; target is a UserInfo or a Long room id.
    public Conversation(Object target) {
        this.target = target;
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        return JMessageClient.conversation(userName, true);
    }

    public static Conversation createChatRoomConversation(long roomId) {
        return JMessageClient.conversation(roomId, true);
    }

    public Object getTargetInfo() {
        return target;
    }

    /** Oldest first. */
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Newest first, from offset, at most limit messages. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> out = new ArrayList<>();
        for (int i = messages.size() - 1 - offset; i >= 0 && out.size() < limit; i--) out.add(messages.get(i));
        return out;
    }

    /** A message from the current user, kept here at once and sent by JMessageClient.sendMessage. */
    public Message createSendMessage(MessageContent content) {
        Message m = new Message(JMessageClient.getMyInfo(), target, content, MessageDirect.send,
                System.currentTimeMillis());
        messages.add(m);
        return m;
    }

    // Stand-in internal: stores the copy of sent that this side receives and returns it.
    public Message receive(Message sent) {
        Message m = new Message(sent.getFromUser(), sent.getFromUser(), sent.getContent(), MessageDirect.receive,
                sent.getCreateTime());
        messages.add(m);
        return m;
    }
}
