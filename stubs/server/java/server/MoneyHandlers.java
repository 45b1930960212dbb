package server;

/** Endpoints of personal centre: follows, stars, money, settings and help. */
class MoneyHandlers {
    static void register(StandInServer s) {
    }
}
