package server;

/** Endpoints of the five main tabs (home, channel list, personal centre, discovery, shop home). */
class HomeHandlers {
    static void register(StandInServer s) {
    }
}
