package backend;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendServer s) {
    }
}
