/*
 * Part of the backend stand-in: every area's endpoints, registered on the server.
 */
package backend;

class Routes {
    static void register(BackendServer server) {
        AccountRoutes.register(server);
        // home
        HomeRoutes.register(server);
        // running
        RunningRoutes.register(server);
        // onboarding
        OnboardingRoutes.register(server);
        // courses
        CoursesRoutes.register(server);
        // social
        SocialRoutes.register(server);
        // me
        MeRoutes.register(server);
        // teams
        TeamsRoutes.register(server);
        // sharing
        SharingRoutes.register(server);
    }
}
