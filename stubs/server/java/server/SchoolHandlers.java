package server;

/** Endpoints of schools and organisations, discovery, city and map. */
class SchoolHandlers {
    static void register(StandInServer s) {
    }
}
