package server;

/** Endpoints of messages and live video. */
class MessageHandlers {
    static void register(StandInServer s) {
    }
}
