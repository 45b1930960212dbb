// Stand-in for JMessage's ChatRoomManager: entering a room makes the current user one of the
// members that hear its messages (see JMessageClient); leaving takes them out again.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import java.util.HashSet;
import java.util.Set;

public class ChatRoomManager {
    public static void enterChatRoom(long roomId, RequestCallback<Conversation> callback) {
        synchronized (JMessageClient.class) {
            Set<String> members = JMessageClient.roomMembers.get(roomId);
            if (members == null) JMessageClient.roomMembers.put(roomId, members = new HashSet<>());
            members.add(JMessageClient.getMyInfo() == null ? "" : JMessageClient.getMyInfo().getUserName());
        }
        callback.gotResult(0, "Success", Conversation.createChatRoomConversation(roomId));
    }

    public static void leaveChatRoom(long roomId, BasicCallback callback) {
        synchronized (JMessageClient.class) {
            Set<String> members = JMessageClient.roomMembers.get(roomId);
            if (members != null && JMessageClient.getMyInfo() != null) members.remove(JMessageClient.getMyInfo().getUserName());
        }
        callback.gotResult(0, "Success");
    }
}
