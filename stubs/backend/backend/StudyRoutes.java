package backend;

final class StudyRoutes {

    private StudyRoutes() {
    }

    static void register(BackendServer s) {
    }
}
