package server;

/** Endpoints of registration and identity switch. */
class RegisterHandlers {
    static void register(StandInServer s) {
    }
}
