package server;

/** Endpoints of the community channel. */
class ChannelHandlers {
    static void register(StandInServer s) {
    }
}
