package backend;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(BackendServer s) {
    }
}
