/*
 * Part of the backend stand-in: every area's endpoints, registered on the server.
 */
package backend;

class Routes {
    static void register(BackendServer server) {
        AccountRoutes.register(server);
        // home
        // running
        RunningRoutes.register(server);
        // onboarding
        // courses
        // social
        // me
        // teams
        TeamsRoutes.register(server);
        // sharing
        SharingRoutes.register(server);
    }
}
