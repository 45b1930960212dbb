package server;

/** Endpoints of the shop: goods, cart, orders, addresses, payment. */
class ShopHandlers {
    static void register(StandInServer s) {
    }
}
