/*
 * Part of the backend stand-in: the me pages. A user's page (profile header, moments, album),
 * fans and follows, favourites, notifications (from the social and team records), training data,
 * feedback and file uploads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteAnswerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteArticleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteQuestionInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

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
    /** Notifications the other areas send (the team invites and their answers, the plan's and the bind notices). */
    public final List<Notice> notices = new ArrayList<>();
    /** Uploaded files by id, with what they were uploaded for (0 avatar, 11 article image, 12 cover). */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, Integer> fileTypes = new HashMap<>();
    /** Product feedback as the app sent it, with the sender's userId. */
    public final List<JsonObject> feedbacks = new ArrayList<>();

    private MeRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MeRoutes routes = server.add(new MeRoutes(server));
        server.route("GET", "/users/{}/moments", routes::timeline);
        server.route("GET", "/notifications/{}", routes::notifications);
        server.route("GET", "/users/{}/fan", call -> routes.fansOrFollows(call, true));
        server.route("GET", "/users/{}/follow", call -> routes.fansOrFollows(call, false));
        server.route("GET", "/favorites/answers", call -> routes.favorites(call, SocialRoutes.FAVORITE_ANSWER, "answerId", FavoriteAnswerInfo.class));
        server.route("GET", "/favorites/articles", call -> routes.favorites(call, SocialRoutes.FAVORITE_ARTICLE, "articleId", FavoriteArticleInfo.class));
        server.route("GET", "/favorites/questions", call -> routes.favorites(call, SocialRoutes.FAVORITE_QUESTION, "questionId", FavoriteQuestionInfo.class));
        server.route("GET", "/data", routes::data);
        server.route("POST", "/feedback", routes::feedback);
        server.route("GET", "/feedback/page", call -> new BackendServer.Raw("text/html; charset=utf-8",
                ("<html><body><h1>意见反馈</h1><p>" + call.query("nickname", "") + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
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
        notice.createTime = time(System.currentTimeMillis());
        notices.add(notice);
        return notice;
    }

    /**
     * GET /notifications/{category}: the notifications sent to the user in that list, and in lists
     * 0 and 1 the likes of the user's moments and the comments others wrote on them; all of them,
     * the oldest first.
     */
    private List<NotificationAttach> notifications(BackendServer.Call call) {
        Store.User user = call.user();
        int category = Integer.parseInt(call.param(0));
        List<NotificationAttach> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.userId.equals(user.id) && notice.category == category) {
                JsonObject json = attach(notice.id, notice.content, notice.subContent, notice.createTime);
                json.addProperty("type", notice.type);
                json.addProperty("uri", notice.uri);
                json.addProperty("teamInviteType", notice.teamInviteType);
                list.add(BackendServer.GSON.fromJson(json, NotificationAttach.class));
            }
        }
        List<SocialRoutes.Moment> moments = category == 2 ? new ArrayList<SocialRoutes.Moment>() : social().select(m -> m.userId.equals(user.id));
        for (SocialRoutes.Moment moment : moments) {
            String about = moment.title != null ? moment.title : moment.content;
            if (category == 0) {
                for (String likerId : moment.likes) {
                    if (!likerId.equals(user.id)) {
                        list.add(BackendServer.GSON.fromJson(attach("like-" + moment.id + "-" + likerId,
                                user(likerId).name + " 赞了你的动态", about, time(moment.createTime)), NotificationAttach.class));
                    }
                }
            } else {
                for (SocialRoutes.Comment comment : moment.comments) {
                    if (!comment.userId.equals(user.id)) {
                        list.add(BackendServer.GSON.fromJson(attach("comment-" + comment.id,
                                user(comment.userId).name + " 评论了你的动态", comment.content, time(comment.createTime)), NotificationAttach.class));
                    }
                }
            }
        }
        Collections.sort(list, (x, y) -> x.getCreateTime().compareTo(y.getCreateTime()));
        return list;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static JsonObject attach(String id, String content, String subContent, String createTime) {
        JsonObject attach = new JsonObject();
        attach.addProperty("_id", id);
        attach.addProperty("content", content);
        attach.addProperty("subContent", subContent);
        attach.addProperty("createTime", createTime);
        attach.addProperty("isUnRead", true);
        return attach;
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
            throw new BackendServer.Answer(2103, "用户不存在");
        }
        return user;
    }

    private SocialRoutes social() {
        return server.area(SocialRoutes.class);
    }

    /**
     * GET /users/{id}/moments: type is a set of bits, 1 the moments (of momentType, a list of
     * moment types), 2 the album (the pictures of the moments), 4 the profile header. Moments and
     * pictures come a page at a time; the user's hidden moments show only to the user.
     */
    private TimeLineModel timeline(BackendServer.Call call) {
        final Store.User viewer = call.user();
        final Store.User user = user(call.param(0));
        int type = call.queryInt("type", 1);
        final List<String> momentTypes = Arrays.asList(call.query("momentType", "0,1,2,3,5,6").split(","));
        JsonObject model = new JsonObject();
        if ((type & 4) != 0) {
            model.add("user", userInfo(viewer, user));
        }
        if ((type & 1) != 0) {
            List<SocialRoutes.Moment> moments = SocialRoutes.page(social().select(m -> m.userId.equals(user.id)
                            && (m.visible || viewer == user) && momentTypes.contains(String.valueOf(m.type))), m -> m.id,
                    call.query("momentSinceId", ""), call.query("momentMaxId", ""), call.queryInt("momentCount", 20));
            model.add("moments", BackendServer.GSON.toJsonTree(social().infos(moments, viewer)));
        }
        if ((type & 2) != 0) {
            JsonArray albums = new JsonArray();
            for (SocialRoutes.Moment moment : SocialRoutes.page(social().select(m -> m.userId.equals(user.id) && m.img != null
                            && (m.visible || viewer == user)), m -> m.id,
                    call.query("albumSinceId", ""), call.query("albumMaxId", ""), call.queryInt("albumCount", 20))) {
                JsonObject album = new JsonObject();
                album.addProperty("id", moment.id);
                album.addProperty("img", social().imageUrl(moment));
                albums.add(album);
            }
            model.add("albums", albums);
        }
        return BackendServer.GSON.fromJson(model, TimeLineModel.class);
    }

    private JsonObject userInfo(Store.User viewer, Store.User user) {
        SocialRoutes social = social();
        List<SocialRoutes.Moment> moments = social.select(m -> m.userId.equals(user.id));
        int liked = 0;
        int articles = 0;
        for (SocialRoutes.Moment moment : moments) {
            liked += moment.likes.size();
            articles += moment.type == SocialRoutes.ARTICLE ? 1 : 0;
        }
        int favorites = 0;
        for (SocialRoutes.Favorite favorite : social.favorites) {
            favorites += favorite.userId.equals(user.id) ? 1 : 0;
        }
        List<Long> trainDays = new ArrayList<>();
        List<Long> runDays = new ArrayList<>();
        for (JsonObject record : records(user, 3)) {
            (record.get("type").getAsInt() == 1 ? trainDays : runDays).add(record.get("time").getAsLong());
        }
        Set<Long> days = new HashSet<>(trainDays);
        days.addAll(runDays);
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.id);
        info.addProperty("name", user.name);
        info.addProperty("avatarUrl", user.avatar);
        info.addProperty("coverUrl", user.cover);
        info.addProperty("gender", user.gender == -1 ? null : user.gender);
        info.addProperty("province", user.province);
        info.addProperty("city", user.city);
        info.addProperty("isSelf", viewer == user);
        info.addProperty("followStatus", social.followStatus(viewer, user.id));
        info.addProperty("fan", social.fans(user.id).size());
        info.addProperty("follow", social.following(user.id).size());
        info.addProperty("likedCount", liked);
        info.addProperty("momentCount", moments.size());
        info.addProperty("articleCount", articles);
        TeamsRoutes teams = server.area(TeamsRoutes.class);
        info.addProperty("enableTeam", !teams.disabledUsers.contains(user.id));
        info.addProperty("teamId", teams.teamOf(user.id) == null ? null : teams.teamOf(user.id).id);
        info.addProperty("favoritesCount", favorites);
        info.addProperty("count", trainDays.size() + runDays.size());
        info.addProperty("trainDaysCount", days.size());
        info.add("keepTrainBadge", badge(trainDays));
        info.add("keepRunBadge", badge(runDays));
        return info;
    }

    /** Days in a row, up to today or yesterday, with a record; seven of them earn the badge. */
    private static JsonObject badge(List<Long> dayNumbers) {
        Set<Long> days = new HashSet<>(dayNumbers);
        long day = today();
        if (!days.contains(day)) {
            day--;
        }
        int kept = 0;
        while (days.contains(day - kept)) {
            kept++;
        }
        JsonObject badge = new JsonObject();
        badge.addProperty("isShow", kept >= 7);
        badge.addProperty("days", kept);
        return badge;
    }

    private static long today() {
        return dayNumber(System.currentTimeMillis());
    }

    private static long dayNumber(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
    }

    /**
     * The user's trainings (type bit 1) and runs (bit 2), newest first, each with its id, type (1
     * or 2), title, time (its day number), date, duration (seconds), calorie and distance (metres).
     */
    private List<JsonObject> records(Store.User user, int types) {
        List<JsonObject> records = new ArrayList<>();
        CoursesRoutes courses = server.area(CoursesRoutes.class);
        if ((types & 1) != 0 && courses.trainings.containsKey(user.id)) {
            for (JsonObject training : courses.trainings.get(user.id)) {
                long start = training.get("startTime").getAsLong();
                JsonObject lesson = courses.lesson(training.get("lessonId").getAsString());
                records.add(record("t" + start, 1, lesson.get("name").getAsString(), start,
                        (training.get("finishTime").getAsLong() - start) / 1000, lesson.get("calorie").getAsInt(), 0));
            }
        }
        RunningRoutes running = server.area(RunningRoutes.class);
        if ((types & 2) != 0) {
            for (RunDetailModel run : running.runs) {
                if (user.id.equals(running.owners.get(run.getId()))) {
                    records.add(record(run.getId(), 2, String.format("跑步 %.2f公里", run.getDistance() / 1000f), run.getStartTime(),
                            run.getDuration(), run.getCalorie(), run.getDistance()));
                }
            }
        }
        Collections.sort(records, (a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
        return records;
    }

    private static JsonObject record(String id, int type, String title, long start, long duration, int calorie, int distance) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("type", type);
        record.addProperty("title", title);
        record.addProperty("startTime", start);
        record.addProperty("time", dayNumber(start));
        record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start)));
        record.addProperty("duration", duration);
        record.addProperty("calorie", calorie);
        record.addProperty("distance", distance);
        return record;
    }

    /** GET /data?type=: totals of the records of the types, and a page of them. */
    private DataCenterBean data(BackendServer.Call call) {
        List<JsonObject> records = records(call.user(), call.queryInt("type", 3));
        long seconds = 0;
        int calorie = 0;
        for (JsonObject record : records) {
            seconds += record.get("duration").getAsLong();
            calorie += record.get("calorie").getAsInt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", records.size());
        data.addProperty("minutes", seconds / 60);
        data.addProperty("calorie", calorie);
        data.add("records", BackendServer.GSON.toJsonTree(SocialRoutes.page(records, r -> r.get("id").getAsString(),
                call.query("sinceId", ""), call.query("maxId", ""), call.queryInt("count", 10))));
        return BackendServer.GSON.fromJson(data, DataCenterBean.class);
    }

    /** GET /users/{id}/fan or /follow: the user's fans or the users they follow, newest first. */
    private List<FansAndFollowBean> fansOrFollows(BackendServer.Call call, boolean fans) {
        Store.User viewer = call.user();
        Store.User user = user(call.param(0));
        List<String> ids = new ArrayList<>(fans ? social().fans(user.id) : social().following(user.id));
        if (fans) {
            Collections.sort(ids, (a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
        }
        Collections.reverse(ids);
        List<FansAndFollowBean> list = new ArrayList<>();
        for (String id : SocialRoutes.page(ids, s -> s, call.query("sinceId", ""), call.query("maxId", ""), call.queryInt("count", 20))) {
            Store.User other = user(id);
            JsonObject bean = new JsonObject();
            bean.addProperty("userId", other.id);
            bean.addProperty("name", other.name);
            bean.addProperty("avatarUrl", other.avatar);
            bean.addProperty("followStatus", social().followStatus(viewer, other.id));
            bean.addProperty("isSelf", other == viewer);
            list.add(BackendServer.GSON.fromJson(bean, FansAndFollowBean.class));
        }
        return list;
    }

    /**
     * GET /favorites/answers|articles|questions: the user's favourites of the type, newest first,
     * each marked deleted when what it points at is gone or no longer published.
     */
    private <T> List<T> favorites(BackendServer.Call call, int type, String idName, Class<T> infoClass) {
        Store.User user = call.user();
        SocialRoutes social = social();
        List<SocialRoutes.Favorite> mine = new ArrayList<>();
        for (SocialRoutes.Favorite favorite : social.favorites) {
            if (favorite.userId.equals(user.id) && favorite.type == type) {
                mine.add(0, favorite);
            }
        }
        List<T> list = new ArrayList<>();
        for (SocialRoutes.Favorite favorite : SocialRoutes.page(mine, f -> f.docId, call.query("sinceId", ""),
                call.query("maxId", ""), call.queryInt("count", 20))) {
            JsonObject info = new JsonObject();
            info.addProperty(idName, favorite.docId);
            if (type == SocialRoutes.FAVORITE_QUESTION) {
                SocialRoutes.Question question = question(favorite.docId);
                info.addProperty("title", question == null ? null : question.title);
                info.addProperty("isDeleted", question == null);
            } else {
                SocialRoutes.Moment moment = social.findMoment(favorite.docId);
                // an answer shows the title of its question
                SocialRoutes.Question question = moment == null ? null : question(moment.questionId);
                info.addProperty("title", moment == null ? null : question != null ? question.title : moment.title);
                info.addProperty("content", moment == null ? null : moment.content);
                info.addProperty("isDeleted", moment == null || moment.status != 1);
            }
            list.add(BackendServer.GSON.fromJson(info, infoClass));
        }
        return list;
    }

    private SocialRoutes.Question question(String id) {
        for (SocialRoutes.Question question : social().questions) {
            if (question.id.equals(id)) {
                return question;
            }
        }
        return null;
    }

    /** POST /feedback: kept with who sent it. */
    private Object feedback(BackendServer.Call call) {
        JsonObject body = call.json();
        String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "";
        if (content.trim().isEmpty()) {
            throw new BackendServer.Answer(2301, "反馈内容不能为空");
        }
        body.addProperty("userId", call.user().id);
        feedbacks.add(body);
        return null;
    }
}
