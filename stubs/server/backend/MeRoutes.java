/*
 * Part of the backend stand-in: the me pages. A user's page (profile header, moments, album),
 * fans and follows, favourites, notifications, training data, feedback and file uploads.
 */
package backend;

import com.google.gson.JsonObject;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeRoutes {
    /** A notification to one user: category 0 likes, 1 comments, 2 system; type 1 is a team invite. */
    public static class Notice {
        public String id;
        public String userId;
        public int category;
        public Integer type;
        public String content;
        public String subContent;
        public String uri;
        public String createTime;
        /** A team invite's state: 0 open, 1 expired, 2 rejected, 3 joined, 4 failed. */
        public int teamInviteType;
    }

    private final BackendServer server;
    public final List<Notice> notices = new ArrayList<>();
    /** Uploaded files by id, with what they were uploaded for (0 avatar, 11 article image, 12 cover). */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, Integer> fileTypes = new HashMap<>();

    private MeRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MeRoutes routes = server.add(new MeRoutes(server));
        server.route("GET", "/users/{}/moments", routes::timeline);
        server.route("GET", "/notifications/{}", routes::notifications);
        server.route("POST", "/resources", routes::upload);
        server.route("GET", "/resources/{}", call -> {
            byte[] file = routes.files.get(call.param(0));
            if (file == null) {
                throw new BackendServer.Answer(404, "no file");
            }
            return new BackendServer.Raw("image/png", file);
        });
    }

    /** Sends the user a notification, dated now. */
    public Notice notify(Store.User user, int category, Integer type, String content, String subContent, String uri) {
        Notice notice = new Notice();
        notice.id = server.store.nextId();
        notice.userId = user.id;
        notice.category = category;
        notice.type = type;
        notice.content = content;
        notice.subContent = subContent;
        notice.uri = uri;
        notice.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        notices.add(notice);
        return notice;
    }

    /** GET /notifications/{category}: all of the user's notifications of the list, as they came. */
    private List<NotificationAttach> notifications(BackendServer.Call call) {
        Store.User user = call.user();
        int category = Integer.parseInt(call.param(0));
        List<NotificationAttach> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.userId.equals(user.id) && notice.category == category) {
                JsonObject attach = new JsonObject();
                attach.addProperty("_id", notice.id);
                attach.addProperty("type", notice.type);
                attach.addProperty("content", notice.content);
                attach.addProperty("subContent", notice.subContent);
                attach.addProperty("uri", notice.uri);
                attach.addProperty("createTime", notice.createTime);
                attach.addProperty("isUnRead", true);
                attach.addProperty("teamInviteType", notice.teamInviteType);
                list.add(BackendServer.GSON.fromJson(attach, NotificationAttach.class));
            }
        }
        return list;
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
