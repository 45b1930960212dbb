// Stand-in for the JMessage (JiGuang IM) client, a vendor service: a working in-process IM with
// no server. login sets the current user (any password); a message sent to a user is stored in
// both sides' conversations and a MessageEvent goes to the receivers of the addressee; a message
// sent to a chat room is stored in the room and a ChatRoomMessageEvent goes to the receivers of
// the other members. A receiver belongs to the first user who logs in after it registered (the app
// registers, then logs in; until then it follows the current user) and gets events through its
// public onEvent / onEventMainThread(event type) methods.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JMessageClient {
    private static UserInfo me;
    private static final Map<String, UserInfo> users = new HashMap<>();
    // Key: owner + "\n" + other user, or "room\n" + room id.
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    static final Map<Long, Set<String>> roomMembers = new HashMap<>();
    private static final List<Receiver> receivers = new ArrayList<>();

    private static class Receiver {
        final Object target;
        final int priority;
        String user;

        Receiver(Object target, int priority) {
            this.target = target;
            this.priority = priority;
        }
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        me = user(userName);
        for (Receiver r : receivers) {
            if (r.user == null) r.user = userName;
        }
        callback.gotResult(0, "Success");
    }

    // Conversation and ChatRoomManager read it too; a test reads it as no view shows the app's IM login.
    public static synchronized UserInfo getMyInfo() {
        return me;
    }

    public static synchronized void registerEventReceiver(Object receiver, int priority) {
        unRegisterEventReceiver(receiver);
        int i = 0;
        while (i < receivers.size() && receivers.get(i).priority >= priority) i++;
        receivers.add(i, new Receiver(receiver, priority));
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i).target == receiver) receivers.remove(i);
        }
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return conversation(userName, false);
    }

    public static Conversation getChatRoomConversation(long roomId) {
        return conversation(roomId, false);
    }

    /** The current user's one-to-one conversations that have messages, the latest first. */
    public static synchronized List<Conversation> getConversationList() {
        String prefix = myName() + "\n";
        List<Conversation> out = new ArrayList<>();
        for (Map.Entry<String, Conversation> e : conversations.entrySet()) {
            if (e.getKey().startsWith(prefix) && latest(e.getValue()) > 0) out.add(e.getValue());
        }
        Collections.sort(out, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(latest(b), latest(a));
            }
        });
        return out;
    }

    public static void sendMessage(Message message) {
        Object target = message.getTargetInfo();
        String from = message.getFromUser() == null ? "" : message.getFromUser().getUserName();
        if (target instanceof UserInfo) {
            String to = ((UserInfo) target).getUserName();
            Message in;
            synchronized (JMessageClient.class) {
                in = find(to, from, true).receive(message);
            }
            deliver(new MessageEvent(in), Collections.singleton(to), null);
        } else {
            Set<String> members;
            synchronized (JMessageClient.class) {
                members = roomMembers.containsKey(target) ? new HashSet<>(roomMembers.get(target)) : new HashSet<String>();
            }
            deliver(new ChatRoomMessageEvent(Collections.singletonList(message)), members, from);
        }
        message.sendComplete(0, "Success");
    }

    // Stand-in internal: the current user's conversation with a user (String) or of a room (Long).
    public static Conversation conversation(Object target, boolean create) {
        return find(myName(), target, create);
    }

    private static synchronized Conversation find(String owner, Object target, boolean create) {
        boolean room = target instanceof Long;
        String key = room ? "room\n" + target : owner + "\n" + target;
        Conversation c = conversations.get(key);
        if (c == null && create) conversations.put(key, c = new Conversation(room ? target : user((String) target)));
        return c;
    }

    private static String myName() {
        return me == null ? "" : me.getUserName();
    }

    private static UserInfo user(String name) {
        UserInfo u = users.get(name);
        if (u == null) users.put(name, u = new UserInfo(name));
        return u;
    }

    private static long latest(Conversation c) {
        List<Message> last = c.getMessagesFromNewest(0, 1);
        return last.isEmpty() ? 0 : last.get(0).getCreateTime();
    }

    // Calls each receiver of one of users (but not of except) whose method takes the event.
    private static void deliver(final Object event, Collection<String> users, String except) {
        List<Receiver> all;
        synchronized (JMessageClient.class) {
            all = new ArrayList<>(receivers);
        }
        for (final Receiver r : all) {
            String user = r.user == null ? myName() : r.user;
            if (!users.contains(user) || user.equals(except)) continue;
            for (final Method m : r.target.getClass().getMethods()) {
                boolean onMain = m.getName().equals("onEventMainThread");
                if (!onMain && !m.getName().equals("onEvent")) continue;
                if (m.getParameterTypes().length != 1 || !m.getParameterTypes()[0].isInstance(event)) continue;
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.setAccessible(true);
                            m.invoke(r.target, event);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                if (onMain && Looper.myLooper() != Looper.getMainLooper()) new Handler(Looper.getMainLooper()).post(call);
                else call.run();
            }
        }
    }
}
