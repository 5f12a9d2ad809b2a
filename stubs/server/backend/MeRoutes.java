/*
 * Part of the backend stand-in: the me pages. A user's page (profile header, moments, album),
 * fans and follows, favourites, notifications, training data, feedback and file uploads.
 */
package backend;

import com.google.gson.JsonObject;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;

import java.util.HashMap;
import java.util.Map;

public class MeRoutes {
    private final BackendServer server;
    /** Uploaded files by id, with what they were uploaded for (0 avatar, 11 article image, 12 cover). */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, Integer> fileTypes = new HashMap<>();

    private MeRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MeRoutes routes = server.add(new MeRoutes(server));
        server.route("GET", "/users/{}/moments", routes::timeline);
        server.route("POST", "/resources", routes::upload);
        server.route("GET", "/resources/{}", call -> {
            byte[] file = routes.files.get(call.param(0));
            if (file == null) {
                throw new BackendServer.Answer(404, "no file");
            }
            return new BackendServer.Raw("image/png", file);
        });
    }

    /** POST /resources?type=: the body is the file; the answer is where it is served. */
    private SourceResponse upload(BackendServer.Call call) {
        call.user();
        String id = server.store.nextId();
        files.put(id, call.body);
        fileTypes.put(id, call.queryInt("type", 0));
        JsonObject source = new JsonObject();
        source.addProperty("sourceUrl", fileUrl(id));
        return BackendServer.GSON.fromJson(source, SourceResponse.class);
    }

    public String fileUrl(String id) {
        return server.url() + "/resources/" + id;
    }

    private Store.User user(String id) {
        Store.User user = server.store.userById(id);
        if (user == null) {
            throw new BackendServer.Answer(2101, "用户不存在");
        }
        return user;
    }

    /** GET /users/{id}/moments: the user's profile header as the signed-in user sees it. */
    private TimeLineModel timeline(BackendServer.Call call) {
        Store.User viewer = call.user();
        Store.User user = user(call.param(0));
        JsonObject model = new JsonObject();
        model.add("user", userInfo(viewer, user));
        return BackendServer.GSON.fromJson(model, TimeLineModel.class);
    }

    private JsonObject userInfo(Store.User viewer, Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.id);
        info.addProperty("name", user.name);
        info.addProperty("avatarUrl", user.avatar);
        info.addProperty("coverUrl", user.cover);
        info.addProperty("gender", user.gender == -1 ? null : user.gender);
        info.addProperty("isSelf", viewer == user);
        info.addProperty("followStatus", 1);
        return info;
    }
}
