/*
 * Part of the backend stand-in: every area's endpoints, registered on the server.
 */
package backend;

class Routes {
    static void register(BackendServer server) {
        AccountRoutes.register(server);
        HomeRoutes.register(server);
        RunningRoutes.register(server);
        OnboardingRoutes.register(server);
        CoursesRoutes.register(server);
        SocialRoutes.register(server);
        MeRoutes.register(server);
        TeamsRoutes.register(server);
        SharingRoutes.register(server);
    }
}
