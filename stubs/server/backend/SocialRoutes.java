/*
 * Part of the backend stand-in: the social records and their endpoints. Moments (articles are
 * moments of type 1, answers of type 5) with their likes, comments and reports; who follows whom;
 * favorites; the seeded questions and article tags (social.json). The other areas read these
 * records through the public fields and methods.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionDetail;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRecommendation;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public class SocialRoutes {
    /** Moment types, as TimeLineRequest.TYPE_MOMENT_* names them. */
    public static final int MOMENT = 0;
    public static final int ARTICLE = 1;
    public static final int ANSWER = 5;
    public static final int TEAM = 6;
    /** Favorite types, as FavoriteRequest.TYPE_* names them. */
    public static final int FAVORITE_ANSWER = 0;
    public static final int FAVORITE_ARTICLE = 1;
    public static final int FAVORITE_QUESTION = 2;
    /** FollowType values, as seen from one user: none, follows, is followed by, both. */
    public static final int FOLLOW_NONE = 1;
    public static final int FOLLOW_FOLLOWING = 2;
    public static final int FOLLOW_FAN = 4;

    public static class Moment {
        public String id;
        public String userId;
        public int type;
        public String content;
        /** Articles: their title; answers: the question's title is shown instead. */
        public String title;
        public String extra;
        public byte[] img;
        public List<String> labels = new ArrayList<>();
        /** Answers: the question they answer, and the edit count. */
        public String questionId;
        public int version;
        /** Articles: 1 published (other values are kept as sent). */
        public int status = 1;
        /** False keeps the moment off the public feeds and searches. */
        public boolean visible = true;
        public long createTime = System.currentTimeMillis();
        /** Ids of the users who liked it, in the order they did. */
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public String id;
        public String momentId;
        public String userId;
        public String content;
        public String replyCommentId;
        public long createTime = System.currentTimeMillis();
        public final Set<String> likes = new LinkedHashSet<>();
    }

    public static class Question {
        public String id;
        public String title;
        public String description;
        public List<String> tags = new ArrayList<>();
        public int readCount;
        public long createTime;
    }

    public static class Tag {
        public String id;
        public String name;
    }

    public static class Favorite {
        public String userId;
        public int type;
        public String docId;
    }

    public static class Report {
        public String userId;
        public String momentId;
        /** The reported comment, null when the moment itself is reported. */
        public String commentId;
        public int type;
    }

    public final List<Moment> moments = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Tag> tags = new ArrayList<>();
    /** Follower id to the ids of the users they follow. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    public final List<Favorite> favorites = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** How many times each user asked for recommendations, so that each ask shows the next users. */
    private final Map<String, Integer> recommendationTurns = new HashMap<>();
    private final BackendServer server;

    private SocialRoutes(BackendServer server) {
        this.server = server;
        JsonObject seed = BackendServer.GSON.fromJson(new InputStreamReader(
                SocialRoutes.class.getResourceAsStream("social.json"), StandardCharsets.UTF_8), JsonObject.class);
        tags.addAll(BackendServer.GSON.<List<Tag>>fromJson(seed.get("tags"), new TypeToken<List<Tag>>() {
        }.getType()));
        for (Question question : BackendServer.GSON.<List<Question>>fromJson(seed.get("questions"), new TypeToken<List<Question>>() {
        }.getType())) {
            question.id = server.store.nextId();
            question.createTime = System.currentTimeMillis();
            questions.add(question);
        }
    }

    static void register(BackendServer server) {
        SocialRoutes r = server.add(new SocialRoutes(server));
        // moments
        server.route("POST", "/moments", r::publish);
        server.route("GET", "/moments/best", call -> {
            BestTimeLineModel page = new BestTimeLineModel();
            page.setMoments(r.infos(r.page(r.feed(m -> m.type != ARTICLE && m.type != ANSWER && m.type != TEAM), call,
                    "momentSinceId", "momentMaxId", "momentCount"), r.viewer(call)));
            return page;
        });
        server.route("GET", "/moments/follow", call -> {
            Store.User user = call.user();
            Set<String> followed = r.following(user.id);
            return r.infos(r.page(r.select(m -> m.type != TEAM && (m.userId.equals(user.id) || followed.contains(m.userId))), call,
                    "momentSinceId", "momentMaxId", "momentCount"), user);
        });
        server.route("GET", "/moments/list", call -> r.search(call, m -> m.type != ARTICLE && m.type != ANSWER && m.type != TEAM, MomentSearchResponse.class));
        server.route("GET", "/moments/{}/img", call -> new BackendServer.Raw("image/jpeg", r.moment(call.param(0)).img));
        server.route("GET", "/moments/{}", r::detail);
        server.route("DELETE", "/moments/{}", call -> {
            Moment moment = r.ownMoment(call);
            r.moments.remove(moment);
            r.favorites.removeIf(f -> f.docId.equals(moment.id) && f.type != FAVORITE_QUESTION);
            return null;
        });
        server.route("POST", "/moments/{}/like", call -> r.like(r.moment(call.param(0)).likes, call, true));
        server.route("DELETE", "/moments/{}/like", call -> r.like(r.moment(call.param(0)).likes, call, false));
        server.route("POST", "/moments/{}/comment", r::comment);
        server.route("DELETE", "/moments/{}/comment/{}", call -> {
            Store.User user = call.user();
            Moment moment = r.moment(call.param(0));
            Comment comment = r.comment(moment, call.param(1));
            if (!user.id.equals(comment.userId) && !user.id.equals(moment.userId)) {
                throw new BackendServer.Answer(2102, "只能删除自己的评论");
            }
            moment.comments.remove(comment);
            return null;
        });
        server.route("POST", "/moments/{}/comment/{}/like", call -> r.like(r.comment(r.moment(call.param(0)), call.param(1)).likes, call, true));
        server.route("DELETE", "/moments/{}/comment/{}/like", call -> r.like(r.comment(r.moment(call.param(0)), call.param(1)).likes, call, false));
        server.route("POST", "/moments/{}/report", call -> r.report(call, call.param(0), null));
        server.route("POST", "/moments/{}/comment/{}/report", call -> r.report(call, call.param(0), call.param(1)));
        // users
        server.route("POST", "/users/{}/follow", call -> {
            Store.User user = call.user();
            if (user.id.equals(call.param(0))) {
                throw new BackendServer.Answer(2104, "不能关注自己");
            }
            r.user(call.param(0));
            r.follows.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(call.param(0));
            return null;
        });
        server.route("DELETE", "/users/{}/follow", call -> {
            r.following(call.user().id).remove(call.param(0));
            return null;
        });
        server.route("GET", "/users/recommendation", r::recommend);
        server.route("GET", "/users/{}/liked", r::likedBy);
        server.route("GET", "/users/list", call -> {
            Store.User viewer = r.viewer(call);
            String text = call.query("text", "");
            List<SimpleUserInfo> found = new ArrayList<>();
            for (Store.User user : r.slice(r.server.store.users, u -> u.name != null && u.name.contains(text), call)) {
                found.add(r.simpleUser(user, viewer));
            }
            return items(found, UsersSearchResponse.class);
        });
        // favorites
        server.route("POST", "/favorites", call -> {
            Favorite favorite = r.favorite(call);
            if (!r.isFavorite(favorite.userId, favorite.type, favorite.docId)) {
                r.favorites.add(favorite);
            }
            return null;
        });
        server.route("DELETE", "/favorites", call -> {
            Favorite gone = r.favorite(call);
            r.favorites.removeIf(f -> f.userId.equals(gone.userId) && f.type == gone.type && f.docId.equals(gone.docId));
            return null;
        });
        // articles
        server.route("POST", "/articles", call -> {
            Moment article = new Moment();
            r.writeArticle(article, call.json());
            Moment stored = r.addMoment(call.user(), ARTICLE, article.content, article.img);
            stored.title = article.title;
            stored.labels = article.labels;
            return null;
        });
        server.route("GET", "/articles", r::articles);
        server.route("GET", "/articles/list", call -> r.search(call, m -> m.type == ARTICLE, ArticlesSearchResponse.class));
        server.route("GET", "/articles/tags", call -> {
            String part = call.query("tag", "");
            List<SearchTagData> found = new ArrayList<>();
            for (Tag tag : r.tags) {
                if (tag.name.contains(part)) {
                    found.add(BackendServer.GSON.fromJson(BackendServer.GSON.toJson(tag), SearchTagData.class));
                }
            }
            return found;
        });
        server.route("GET", "/articles/{}", call -> {
            Moment article = r.article(call.param(0));
            JsonObject edit = new JsonObject();
            edit.addProperty("id", Long.parseLong(article.id));
            edit.addProperty("title", article.title);
            edit.addProperty("content", article.content);
            edit.addProperty("coverUrl", article.img == null ? null : r.imageUrl(article));
            edit.add("lables", BackendServer.GSON.toJsonTree(article.labels));
            return BackendServer.GSON.fromJson(edit, ArticleEditModel.class);
        });
        server.route("PUT", "/articles/{}", call -> {
            Moment article = r.ownMoment(call);
            JsonObject body = call.json();
            r.writeArticle(article, body);
            article.status = body.get("status").getAsInt();
            return null;
        });
        // questions and answers
        server.route("GET", "/questions/hot", call -> {
            List<Question> hot = new ArrayList<>(r.questions);
            hot.sort(Comparator.comparingInt((Question q) -> q.readCount + r.answersOf(q.id).size()).reversed());
            List<QuestionInfo> infos = new ArrayList<>();
            for (Question question : hot.subList(0, Math.min(call.queryInt("count", 5), hot.size()))) {
                infos.add(r.questionInfo(question, QuestionInfo.class, null));
            }
            return infos;
        });
        server.route("GET", "/questions", call -> {
            List<Question> newestFirst = new ArrayList<>(r.questions);
            Collections.reverse(newestFirst);
            List<QuestionInfo> infos = new ArrayList<>();
            for (Question question : page(newestFirst, q -> q.id, call.query("sinceId", ""), call.query("maxId", ""), call.queryInt("count", 20))) {
                infos.add(r.questionInfo(question, QuestionInfo.class, null));
            }
            return infos;
        });
        server.route("GET", "/questions/{}", call -> {
            Question question = r.question(call.param(0));
            question.readCount++;
            return r.questionInfo(question, QuestionDetail.class, r.viewer(call));
        });
        server.route("GET", "/questions/{}/answers", call -> r.answerInfos(page(r.answersOf(r.question(call.param(0)).id), m -> m.id,
                call.query("answerSinceId", ""), call.query("answerMaxId", ""), call.queryInt("count", 20))));
        server.route("POST", "/questions/{}/answers", call -> {
            Question question = r.question(call.param(0));
            String content = AccountRoutes.string(call.json(), "markdownContent");
            if (content == null || content.trim().isEmpty()) {
                throw new BackendServer.Answer(2105, "回答内容不能为空");
            }
            Moment answer = r.addMoment(call.user(), ANSWER, content, null);
            answer.questionId = question.id;
            answer.title = question.title;
            return null;
        });
        server.route("GET", "/answers/hot", call -> {
            List<Moment> hot = r.select(m -> m.type == ANSWER && m.visible);
            hot.sort(Comparator.comparingInt((Moment m) -> m.likes.size()).reversed());
            return r.answerInfos(hot.subList(0, Math.min(call.queryInt("count", 5), hot.size())));
        });
        server.route("GET", "/answers/list", call -> r.search(call, m -> m.type == ANSWER, AnswerSearchResponse.class));
        server.route("GET", "/lessons/list", call -> {
            String text = call.query("text", "");
            List<CourseIntroduction> found = new ArrayList<>();
            for (JsonObject lesson : r.slice(server.area(CoursesRoutes.class).lessonsTagged(""),
                    l -> contains(l.get("name").getAsString(), text) || contains(l.get("description").getAsString(), text), call)) {
                found.add(BackendServer.GSON.fromJson(lesson, CourseIntroduction.class));
            }
            return items(found, LessonSearchResponse.class);
        });
        server.route("GET", "/answers/{}", call -> {
            Moment answer = r.answer(call.param(0));
            JsonObject edit = new JsonObject();
            edit.addProperty("id", answer.id);
            edit.addProperty("questionId", answer.questionId);
            edit.addProperty("questionTitle", answer.title);
            edit.addProperty("markdownContent", answer.content);
            edit.addProperty("version", answer.version);
            return BackendServer.GSON.fromJson(edit, AnswerEditModel.class);
        });
        server.route("PUT", "/answers/{}", call -> {
            Moment answer = r.answer(call.param(0));
            if (!answer.userId.equals(call.user().id)) {
                throw new BackendServer.Answer(2102, "只能修改自己的回答");
            }
            answer.content = AccountRoutes.string(call.json(), "markdownContent");
            answer.version++;
            return null;
        });
    }

    // ---- records, for every area ----

    /** A new moment of the user, stored newest last. */
    public Moment addMoment(Store.User user, int type, String content, byte[] img) {
        Moment moment = new Moment();
        moment.id = server.store.nextId();
        moment.userId = user.id;
        moment.type = type;
        moment.content = content;
        moment.img = img;
        moments.add(moment);
        return moment;
    }

    public Moment findMoment(String id) {
        for (Moment moment : moments) {
            if (moment.id.equals(id)) {
                return moment;
            }
        }
        return null;
    }

    /** The moment, or code 2100 when it was deleted or never existed. */
    public Moment moment(String id) {
        Moment moment = findMoment(id);
        if (moment == null) {
            throw new BackendServer.Answer(2100, "内容不存在或已被删除");
        }
        return moment;
    }

    /** The moments that pass the test, newest first. */
    public List<Moment> select(Predicate<Moment> test) {
        List<Moment> found = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0; i--) {
            if (test.test(moments.get(i))) {
                found.add(moments.get(i));
            }
        }
        return found;
    }

    public Set<String> following(String userId) {
        Set<String> followed = follows.get(userId);
        return followed == null ? new LinkedHashSet<String>() : followed;
    }

    public List<String> fans(String userId) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
            if (entry.getValue().contains(userId)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    /** How the viewer stands to the user, as a FollowType value; 1 for no viewer or no tie. */
    public int followStatus(Store.User viewer, String userId) {
        if (viewer == null) {
            return FOLLOW_NONE;
        }
        int status = (following(viewer.id).contains(userId) ? FOLLOW_FOLLOWING : 0)
                | (following(userId).contains(viewer.id) ? FOLLOW_FAN : 0);
        return status == 0 ? FOLLOW_NONE : status;
    }

    public boolean isFavorite(String userId, int type, String docId) {
        for (Favorite favorite : favorites) {
            if (favorite.userId.equals(userId) && favorite.type == type && favorite.docId.equals(docId)) {
                return true;
            }
        }
        return false;
    }

    public String imageUrl(Moment moment) {
        return server.url() + "/moments/" + moment.id + "/img";
    }

    /** A moment as the feeds list it, seen by the viewer (null when nobody is signed in). */
    public MomentInfo momentInfo(Moment moment, Store.User viewer) {
        return BackendServer.GSON.fromJson(momentJson(moment, viewer), MomentInfo.class);
    }

    public List<MomentInfo> infos(List<Moment> list, Store.User viewer) {
        List<MomentInfo> infos = new ArrayList<>();
        for (Moment moment : list) {
            infos.add(momentInfo(moment, viewer));
        }
        return infos;
    }

    /** The moment with its author, counts and the viewer's like, follow and favorite. */
    public MomentModel momentModel(Moment moment, Store.User viewer, List<Comment> comments) {
        JsonObject json = momentJson(moment, viewer);
        int favoriteType = moment.type == ANSWER ? FAVORITE_ANSWER : FAVORITE_ARTICLE;
        json.addProperty("favorite", viewer != null && isFavorite(viewer.id, favoriteType, moment.id));
        JsonArray list = new JsonArray();
        for (Comment comment : comments) {
            list.add(commentJson(moment, comment, viewer));
        }
        json.add("comments", list);
        return BackendServer.GSON.fromJson(json, MomentModel.class);
    }

    /**
     * One page of a newest-first list: sinceId is the last item the app has (the page holds the
     * items after it), maxId the newest it has (the page holds the items before it).
     */
    public static <T> List<T> page(List<T> newestFirst, Function<T, String> id, String sinceId, String maxId, int count) {
        int from = 0;
        int to = newestFirst.size();
        for (int i = 0; i < newestFirst.size(); i++) {
            String itemId = id.apply(newestFirst.get(i));
            if (itemId.equals(sinceId)) {
                from = i + 1;
            }
            if (itemId.equals(maxId)) {
                to = i;
            }
        }
        if (!maxId.isEmpty() && sinceId.isEmpty()) {
            from = Math.max(0, to - count);
        }
        return from >= to ? new ArrayList<T>() : new ArrayList<>(newestFirst.subList(from, Math.min(to, from + count)));
    }

    // ---- endpoints ----

    private Store.User viewer(BackendServer.Call call) {
        return server.store.userByToken(call.token);
    }

    private Store.User user(String id) {
        Store.User user = server.store.userById(id);
        if (user == null) {
            throw new BackendServer.Answer(2103, "用户不存在");
        }
        return user;
    }

    private List<Moment> feed(Predicate<Moment> test) {
        return select(test.and(m -> m.visible));
    }

    private List<Moment> page(List<Moment> newestFirst, BackendServer.Call call, String since, String max, String count) {
        return page(newestFirst, m -> m.id, call.query(since, ""), call.query(max, ""), call.queryInt(count, 20));
    }

    private Object publish(BackendServer.Call call) {
        JsonObject body = call.json();
        String content = AccountRoutes.string(body, "content");
        String img = AccountRoutes.string(body, "img");
        if ((content == null || content.trim().isEmpty()) && img == null) {
            throw new BackendServer.Answer(2101, "内容不能为空");
        }
        String urlType = AccountRoutes.string(body, "urlType");
        Moment moment = addMoment(call.user(), urlType == null || urlType.isEmpty() ? MOMENT : Integer.parseInt(urlType),
                content, img == null ? null : Base64.getDecoder().decode(img));
        moment.extra = body.has("extra") ? AccountRoutes.string(body, "extra") : AccountRoutes.string(body, "tag");
        if (body.has("visible")) {
            moment.visible = body.get("visible").getAsBoolean();
        }
        return momentModel(moment, call.user(), new ArrayList<Comment>());
    }

    /** type 1 the moment only, 2 a page of its comments only, 3 both. */
    private Object detail(BackendServer.Call call) {
        Moment moment = moment(call.param(0));
        Store.User viewer = viewer(call);
        List<Comment> newestFirst = new ArrayList<>(moment.comments);
        Collections.reverse(newestFirst);
        String sinceId = call.query("commentSinceId", "");
        String commentId = call.query("commentId", "");
        for (int i = 0; i < newestFirst.size() && !commentId.isEmpty(); i++) {
            if (newestFirst.get(i).id.equals(commentId)) {
                // the page starts at that comment
                sinceId = i == 0 ? "" : newestFirst.get(i - 1).id;
            }
        }
        List<Comment> comments = call.queryInt("type", 3) == 1 ? new ArrayList<Comment>()
                : page(newestFirst, c -> c.id, sinceId, call.query("commentMaxId", ""), call.queryInt("commentCount", 20));
        return momentModel(moment, viewer, comments);
    }

    private Moment ownMoment(BackendServer.Call call) {
        Moment moment = moment(call.param(0));
        if (!moment.userId.equals(call.user().id)) {
            throw new BackendServer.Answer(2102, "只能操作自己发布的内容");
        }
        return moment;
    }

    private Comment comment(Moment moment, String commentId) {
        for (Comment comment : moment.comments) {
            if (comment.id.equals(commentId)) {
                return comment;
            }
        }
        throw new BackendServer.Answer(2100, "评论不存在或已被删除");
    }

    private Object comment(BackendServer.Call call) {
        Store.User user = call.user();
        Moment moment = moment(call.param(0));
        JsonObject body = call.json();
        String content = AccountRoutes.string(body, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new BackendServer.Answer(2101, "评论内容不能为空");
        }
        Comment comment = new Comment();
        comment.id = server.store.nextId();
        comment.momentId = moment.id;
        comment.userId = user.id;
        comment.content = content;
        comment.replyCommentId = AccountRoutes.string(body, "replyCommentId");
        if (comment.replyCommentId != null) {
            comment(moment, comment.replyCommentId);
        }
        moment.comments.add(comment);
        return BackendServer.GSON.fromJson(commentJson(moment, comment, user), CommentModel.class);
    }

    /** Each user reports a moment, or one of its comments, once. */
    private Object report(BackendServer.Call call, String momentId, String commentId) {
        Store.User user = call.user();
        Moment moment = moment(momentId);
        if (commentId != null) {
            comment(moment, commentId);
        }
        for (Report report : reports) {
            if (report.userId.equals(user.id) && report.momentId.equals(momentId)
                    && (commentId == null ? report.commentId == null : commentId.equals(report.commentId))) {
                throw new BackendServer.Answer(2106, "您已经举报过了");
            }
        }
        Report report = new Report();
        report.userId = user.id;
        report.momentId = momentId;
        report.commentId = commentId;
        report.type = call.json().get("type").getAsInt();
        reports.add(report);
        return null;
    }

    /** Users the viewer does not follow yet, most followed first; each ask moves on to the next ones. */
    private Object recommend(BackendServer.Call call) {
        final Store.User user = call.user();
        List<Store.User> candidates = new ArrayList<>();
        for (Store.User other : server.store.users) {
            if (!other.id.equals(user.id) && !following(user.id).contains(other.id) && other.name != null) {
                candidates.add(other);
            }
        }
        candidates.sort(Comparator.comparingInt((Store.User u) -> fans(u.id).size()).reversed());
        int count = Math.min(call.queryInt("count", 5), candidates.size());
        int turn = recommendationTurns.merge(user.id, 1, Integer::sum) - 1;
        List<UserRecommendation> found = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Store.User other = candidates.get((turn * count + i) % candidates.size());
            JsonObject json = userJson(other, user);
            found.add(BackendServer.GSON.fromJson(json, UserRecommendation.class));
        }
        return found;
    }

    /** The users who liked any moment of the user, paged by user id. */
    private Object likedBy(BackendServer.Call call) {
        Store.User viewer = viewer(call);
        Set<String> ids = new LinkedHashSet<>();
        for (Moment moment : select(m -> m.userId.equals(call.param(0)))) {
            ids.addAll(moment.likes);
        }
        List<SimpleUserInfo> users = new ArrayList<>();
        for (String id : page(new ArrayList<>(ids), s -> s, call.query("sinceId", ""), call.query("maxId", ""), call.queryInt("count", 20))) {
            users.add(simpleUser(user(id), viewer));
        }
        return users;
    }

    private Favorite favorite(BackendServer.Call call) {
        Favorite favorite = new Favorite();
        favorite.userId = call.user().id;
        favorite.type = call.queryInt("type", -1);
        favorite.docId = call.query("docId", "");
        if (favorite.type == FAVORITE_QUESTION) {
            question(favorite.docId);
        } else if (favorite.type == FAVORITE_ANSWER) {
            answer(favorite.docId);
        } else {
            article(favorite.docId);
        }
        return favorite;
    }

    private void writeArticle(Moment article, JsonObject body) {
        String title = AccountRoutes.string(body, "title");
        if (title == null || title.trim().isEmpty()) {
            throw new BackendServer.Answer(2101, "标题不能为空");
        }
        article.title = title;
        article.content = AccountRoutes.string(body, "content");
        article.labels = BackendServer.GSON.fromJson(body.get("lables"), new TypeToken<List<String>>() {
        }.getType());
        for (String label : article.labels) {
            tag(label);
        }
        String cover = AccountRoutes.string(body, "cover");
        if (cover != null) {
            article.img = Base64.getDecoder().decode(cover);
        }
    }

    /** The tag of that name; a name no tag has yet becomes a new tag. */
    public Tag tag(String name) {
        for (Tag tag : tags) {
            if (tag.name.equals(name)) {
                return tag;
            }
        }
        Tag tag = new Tag();
        tag.id = server.store.nextId();
        tag.name = name;
        tags.add(tag);
        return tag;
    }

    private Moment article(String id) {
        Moment article = moment(id);
        if (article.type != ARTICLE) {
            throw new BackendServer.Answer(2100, "文章不存在");
        }
        return article;
    }

    /** Published articles, newest first; tagId (a tag's id or name) keeps those labelled with it. */
    private Object articles(BackendServer.Call call) {
        String tagId = call.query("tagId", "");
        String tagName = tagId;
        for (Tag tag : tags) {
            if (tag.id.equals(tagId)) {
                tagName = tag.name;
            }
        }
        final String label = tagName;
        List<Moment> found = page(feed(m -> m.type == ARTICLE && m.status == 1 && (label.isEmpty() || m.labels.contains(label))),
                call, "articleSinceId", "articleMaxId", "articleCount");
        JsonObject page = new JsonObject();
        page.add("moments", BackendServer.GSON.toJsonTree(infos(found, viewer(call))));
        return BackendServer.GSON.fromJson(page, ArticlesInfoResponse.class);
    }

    private Question question(String id) {
        for (Question question : questions) {
            if (question.id.equals(id)) {
                return question;
            }
        }
        throw new BackendServer.Answer(2100, "问题不存在");
    }

    private Moment answer(String id) {
        Moment answer = moment(id);
        if (answer.type != ANSWER) {
            throw new BackendServer.Answer(2100, "回答不存在");
        }
        return answer;
    }

    private List<Moment> answersOf(String questionId) {
        return select(m -> m.type == ANSWER && questionId.equals(m.questionId));
    }

    private <T> T questionInfo(Question question, Class<T> type, Store.User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", question.id);
        json.addProperty("title", question.title);
        json.addProperty("description", question.description);
        json.addProperty("readCount", question.readCount);
        json.addProperty("answersCount", answersOf(question.id).size());
        json.add("tags", BackendServer.GSON.toJsonTree(question.tags));
        json.addProperty("favorite", viewer != null && isFavorite(viewer.id, FAVORITE_QUESTION, question.id));
        return BackendServer.GSON.fromJson(json, type);
    }

    private List<AnswerInfo> answerInfos(List<Moment> answers) {
        List<AnswerInfo> infos = new ArrayList<>();
        for (Moment answer : answers) {
            JsonObject json = momentJson(answer, null);
            json.addProperty("questionId", answer.questionId);
            infos.add(BackendServer.GSON.fromJson(json, AnswerInfo.class));
        }
        return infos;
    }

    /** GET …/list?text&page&count: the visible moments that pass the test and hold the text. */
    private Object search(BackendServer.Call call, Predicate<Moment> test, Class<?> responseClass) {
        final String text = call.query("text", "");
        return items(infos(slice(feed(test), m -> contains(m.content, text) || contains(m.title, text), call), viewer(call)), responseClass);
    }

    private Object like(Set<String> likes, BackendServer.Call call, boolean like) {
        if (like) {
            likes.add(call.user().id);
        } else {
            likes.remove(call.user().id);
        }
        return null;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    /** Page page (from 0) of count items that pass the test. */
    private <T> List<T> slice(List<T> list, Predicate<T> test, BackendServer.Call call) {
        List<T> found = new ArrayList<>();
        for (T item : list) {
            if (test.test(item)) {
                found.add(item);
            }
        }
        int count = call.queryInt("count", 20);
        int from = Math.min(found.size(), call.queryInt("page", 0) * count);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + count)));
    }

    /** A search answer: {items: [...]} read into the app's response class. */
    private static Object items(List<?> items, Class<?> responseClass) {
        JsonObject json = new JsonObject();
        json.add("items", BackendServer.GSON.toJsonTree(items));
        return BackendServer.GSON.fromJson(json, responseClass);
    }

    private JsonObject userJson(Store.User user, Store.User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.id);
        json.addProperty("name", user.name);
        json.addProperty("avatarUrl", user.avatar);
        json.addProperty("followStatus", followStatus(viewer, user.id));
        return json;
    }

    private SimpleUserInfo simpleUser(Store.User user, Store.User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", user.id);
        json.addProperty("userId", user.id);
        json.addProperty("userName", user.name);
        json.addProperty("avatar", user.avatar);
        json.addProperty("followStatus", followStatus(viewer, user.id));
        json.addProperty("isSelf", viewer != null && viewer.id.equals(user.id));
        return BackendServer.GSON.fromJson(json, SimpleUserInfo.class);
    }

    private JsonObject momentJson(Moment moment, Store.User viewer) {
        JsonObject json = userJson(server.store.userById(moment.userId), viewer);
        json.addProperty("id", moment.id);
        json.addProperty("type", moment.type);
        json.addProperty("isSelf", viewer != null && viewer.id.equals(moment.userId));
        json.addProperty("content", moment.content);
        json.addProperty("title", moment.title);
        json.addProperty("img", moment.img == null ? null : imageUrl(moment));
        JsonArray labels = new JsonArray();
        for (String label : moment.labels) {
            labels.add(BackendServer.GSON.toJsonTree(tag(label)));
        }
        json.add("labels", labels);
        json.addProperty("createTime", String.valueOf(moment.createTime));
        json.addProperty("likeCount", moment.likes.size());
        json.addProperty("commentCount", moment.comments.size());
        json.addProperty("liked", viewer != null && moment.likes.contains(viewer.id));
        return json;
    }

    private JsonElement commentJson(Moment moment, Comment comment, Store.User viewer) {
        JsonObject json = userJson(server.store.userById(comment.userId), viewer);
        json.addProperty("id", comment.momentId);
        json.addProperty("commentId", comment.id);
        json.addProperty("content", comment.content);
        json.addProperty("createTime", String.valueOf(comment.createTime));
        json.addProperty("likeCount", comment.likes.size());
        json.addProperty("liked", viewer != null && comment.likes.contains(viewer.id));
        json.addProperty("isSelf", viewer != null && viewer.id.equals(comment.userId));
        for (Comment replied : moment.comments) {
            if (replied.id.equals(comment.replyCommentId)) {
                json.addProperty("replyName", server.store.userById(replied.userId).name);
            }
        }
        return json;
    }
}
