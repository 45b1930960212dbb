package server;

/** Endpoints of personal centre: account safety, profile and learning. */
class MineHandlers {
    static void register(StandInServer s) {
    }
}
