/*
 * Part of the backend stand-in: courses. A seed catalogue (courses.json beside this file: labels,
 * lessons with their plans, files and music, the moments of a plan, the plan template and the
 * achievements) and each user's records: collected lessons, changed days of the plan, uploaded
 * trainings (which move the plan on and earn achievements), tests, likes of plan moments and
 * submitted actions. The files are served, with their MD5, from /resources/files.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonFreeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
import com.pelrorex.tryfits.common.data.ResponseDatas.NewAchievementResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVActivityResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CoursesRoutes {
    /** Collected lessons, by user id. */
    public final Map<String, Set<String>> favourites = new HashMap<>();
    /** The days of the plan a user changed: day id to lesson id, by user id. */
    public final Map<String, Map<String, String>> dayLessons = new HashMap<>();
    /** Uploaded trainings (PlanTraining JSON), by user id. */
    public final Map<String, List<JsonObject>> trainings = new HashMap<>();
    /** The last test posted for a lesson, by user id then lesson id. */
    public final Map<String, Map<String, JsonElement>> exams = new HashMap<>();
    /** Submitted actions, by user id. */
    public final Map<String, List<String>> actions = new HashMap<>();
    /** Who liked each moment of a plan, by moment id. */
    public final Map<String, Set<String>> momentLikes = new HashMap<>();
    /** Achievements whose popup the user has seen, by user id. */
    public final Map<String, Set<String>> shownAchievements = new HashMap<>();
    private final JsonObject seed;
    private final BackendServer server;
    private final Random random = new Random(Long.getLong("backend.seed", System.nanoTime()));

    private CoursesRoutes(BackendServer server) {
        this.server = server;
        seed = JsonParser.parseReader(new InputStreamReader(CoursesRoutes.class.getResourceAsStream("courses.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(BackendServer server) {
        CoursesRoutes routes = server.add(new CoursesRoutes(server));
        server.route("GET", "/lessons/tags", call -> {
            List<CourseLable> labels = new ArrayList<>();
            for (JsonElement tag : routes.seed.getAsJsonArray("tags")) {
                JsonObject label = new JsonObject();
                label.add("tag", tag);
                labels.add(BackendServer.GSON.fromJson(label, CourseLable.class));
            }
            return labels;
        });
        server.route("GET", "/lessons", routes::lessonList);
        server.route("GET", "/lessons/{}/plan", call -> routes.lesson(call.user(), routes.lesson(call.param(0))));
        server.route("GET", "/lessons/{}/days/{}", call -> {
            List<JsonObject> days = routes.countedDays(call.user());
            int day = Integer.parseInt(call.param(1));
            if (!routes.seed.getAsJsonObject("schedule").get("id").getAsString().equals(call.param(0)) || day < 1 || day > days.size()) {
                throw new BackendServer.Answer(3002, "没有这一天的课程");
            }
            return routes.lesson(call.user(), routes.lesson(days.get(day - 1).get("lessonId").getAsString()));
        });
        server.route("GET", "/tv/lessons/{}/free", call -> {
            JsonObject free = new JsonObject();
            free.add("isFree", routes.lesson(call.param(0)).get("free"));
            return BackendServer.GSON.fromJson(free, LessonFreeResponse.class);
        });
        server.route("POST", "/lessons/{}/favourites", call -> {
            routes.lesson(call.param(0));
            return routes.favourites(call.user()).add(call.param(0)) ? null : fail(3003, "已经收藏过了");
        });
        server.route("DELETE", "/lessons/{}/favourites", call -> routes.favourites(call.user()).remove(call.param(0)) ? null : fail(3004, "还没有收藏"));
        server.route("GET", "/resources/lessons/{}", call -> routes.files(routes.lesson(call.param(0)).getAsJsonArray("files")));
        server.route("GET", "/resources/plans/{}", call -> routes.files(routes.plan(call.param(0)).getAsJsonArray("files")));
        server.route("GET", "/resources/files/{}", call -> new BackendServer.Raw("application/octet-stream", fileBytes(call.param(0))));
        server.route("GET", "/resources/bgm", call -> {
            List<Music> music = new ArrayList<>();
            for (JsonElement element : routes.seed.getAsJsonArray("music")) {
                JsonObject track = element.getAsJsonObject().deepCopy();
                String file = track.remove("file").getAsString();
                track.addProperty("url", routes.fileUrl(file));
                track.addProperty("md5", md5(fileBytes(file)));
                music.add(BackendServer.GSON.fromJson(track, Music.class));
            }
            return music;
        });
        server.route("GET", "/plans/{}/moments", routes::barrages);
        server.route("GET", "/moments/shuffle", call -> {
            JsonArray moments = routes.planMoments(call.query("planId", ""));
            if (moments.size() == 0) {
                throw new BackendServer.Answer(3005, "还没有动态");
            }
            int index = routes.random.nextInt(moments.size());
            JsonObject moment = moments.get(index).getAsJsonObject().deepCopy();
            Set<String> likes = routes.likes(moment.get("_id").getAsString());
            moment.addProperty("index", index);
            moment.addProperty("likeCount", moment.get("likeCount").getAsInt() + likes.size());
            moment.addProperty("liked", likes.contains(call.user().id));
            return BackendServer.GSON.fromJson(moment, UserShuffleMoment.class);
        });
        // Only the ids of plan moments ("pm" and a number): the other moments are the social area's.
        server.route("POST", "/moments/(pm[0-9]+)/like", call -> routes.likes(call.param(0)).add(call.user().id) ? null : fail(2101, "已经赞过了"));
        server.route("DELETE", "/moments/(pm[0-9]+)/like", call -> routes.likes(call.param(0)).remove(call.user().id) ? null : fail(2102, "还没有赞过"));
        server.route("POST", "/actions/new", call -> {
            List<ActionIsNewModel> answer = new ArrayList<>();
            JsonArray newActions = routes.seed.getAsJsonArray("newActions");
            for (JsonElement actionId : call.jsonElement().getAsJsonArray()) {
                JsonObject model = new JsonObject();
                model.add("actionId", actionId);
                model.addProperty("isNew", newActions.contains(actionId));
                answer.add(BackendServer.GSON.fromJson(model, ActionIsNewModel.class));
            }
            return answer;
        });
        server.route("POST", "/lessons/{}/exam", call -> {
            JsonObject lesson = routes.lesson(call.param(0));
            routes.exams.computeIfAbsent(call.user().id, k -> new HashMap<>()).put(call.param(0), call.jsonElement());
            List<TimerSegment> segments = new ArrayList<>();
            for (JsonElement segment : lesson.getAsJsonObject("plan").getAsJsonArray("segments")) {
                segments.add(BackendServer.GSON.fromJson(segment, TimerSegment.class));
            }
            return segments;
        });
        server.route("POST", "/lessons/plan", call -> {
            List<JsonObject> done = routes.trainings(call.user());
            List<LessonPlanPostBodyModel> answer = new ArrayList<>();
            for (JsonElement element : call.jsonElement().getAsJsonArray()) {
                JsonObject training = element.getAsJsonObject();
                routes.plan(training.get("planId").getAsString());
                done.add(training);
                answer.add(BackendServer.GSON.fromJson(training, LessonPlanPostBodyModel.class));
            }
            return answer;
        });
        server.route("GET", "/users/lesson", call -> {
            JsonObject totals = new JsonObject();
            List<JsonObject> done = routes.trainings(call.user());
            float calorie = 0;
            for (JsonObject training : done) {
                calorie += routes.lesson(training.get("lessonId").getAsString()).get("calorie").getAsFloat();
            }
            totals.addProperty("time", routes.minutes(done));
            totals.addProperty("count", done.size());
            totals.addProperty("calorie", calorie);
            return BackendServer.GSON.fromJson(totals, UserLesson.class);
        });
        server.route("POST", "/actions", call -> {
            routes.actions.computeIfAbsent(call.user().id, k -> new ArrayList<>()).add(call.json().get("type").getAsString());
            return null;
        });
        server.route("GET", "/tv/activities", call -> BackendServer.GSON.fromJson(routes.seed.get("tvActivity"), TVActivityResponse.class));
        server.route("GET", "/schedules", call -> routes.schedule(call.user()));
        server.route("GET", "/profiles/lessons", call -> routes.modifiableDays(call.user()));
        server.route("PUT", "/profiles/lessons", routes::modifyDays);
        server.route("GET", "/achievements", call -> routes.achievements(call.user()));
        server.route("GET", "/achievements/v2", call -> {
            JsonObject answer = new JsonObject();
            JsonArray groups = routes.achievementGroups(call.user());
            int gained = 0;
            for (JsonElement group : groups) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                    gained += item.getAsJsonObject().get("gained").getAsBoolean() ? 1 : 0;
                }
            }
            answer.addProperty("gainCount", gained);
            answer.add("list", groups);
            return BackendServer.GSON.fromJson(answer, NewAchievementResponse.class);
        });
        server.route("GET", "/users/achievements", call -> {
            Set<String> shown = routes.shownAchievements.computeIfAbsent(call.user().id, k -> new HashSet<>());
            List<AchievementInfo> popups = new ArrayList<>();
            for (JsonElement group : routes.achievementGroups(call.user())) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject info = item.getAsJsonObject();
                    if (info.get("gained").getAsBoolean() && !shown.contains(info.get("id").getAsString())) {
                        popups.add(BackendServer.GSON.fromJson(info, AchievementInfo.class));
                    }
                }
            }
            return popups;
        });
        server.route("POST", "/users/achievements/{}", call -> {
            routes.shownAchievements.computeIfAbsent(call.user().id, k -> new HashSet<>()).add(call.param(0));
            return null;
        });
    }

    private static Object fail(int code, String msg) {
        throw new BackendServer.Answer(code, msg);
    }

    JsonObject lesson(String id) {
        for (JsonElement lesson : seed.getAsJsonArray("lessons")) {
            if (lesson.getAsJsonObject().get("id").getAsString().equals(id)) {
                return lesson.getAsJsonObject();
            }
        }
        throw new BackendServer.Answer(3001, "课程不存在");
    }

    private JsonObject plan(String id) {
        for (JsonElement lesson : seed.getAsJsonArray("lessons")) {
            JsonObject plan = lesson.getAsJsonObject().getAsJsonObject("plan");
            if (plan.get("id").getAsString().equals(id)) {
                return plan;
            }
        }
        throw new BackendServer.Answer(3001, "训练计划不存在");
    }

    /** A lesson as the user sees it: whether collected, its video and its plan's music; whether
     * it is free comes from the TV free check. */
    private Lesson lesson(Store.User user, JsonObject seedLesson) throws Exception {
        JsonObject lesson = seedLesson.deepCopy();
        lesson.remove("free");
        lesson.addProperty("sourceUrl", fileUrl(lesson.get("video").getAsString()));
        lesson.addProperty("favourite", favourites(user).contains(lesson.get("id").getAsString()));
        JsonObject plan = lesson.getAsJsonObject("plan");
        for (JsonElement track : seed.getAsJsonArray("music")) {
            if (track.getAsJsonObject().get("id").equals(plan.get("bgmId"))) {
                String file = track.getAsJsonObject().get("file").getAsString();
                plan.add("bgmName", track.getAsJsonObject().get("name"));
                plan.addProperty("bgm", fileUrl(file));
                plan.addProperty("bgmMd5", md5(fileBytes(file)));
            }
        }
        return BackendServer.GSON.fromJson(lesson, Lesson.class);
    }

    /**
     * GET /lessons?tag&count&sinceId&maxId: the lessons of a label (all for none) in catalogue
     * order; sinceId gives those before that lesson, maxId those after it.
     */
    private Object lessonList(BackendServer.Call call) {
        String tag = call.query("tag", "");
        List<CourseIntroduction> page = new ArrayList<>();
        for (JsonObject lesson : page(lessonsTagged(tag), call.query("sinceId", ""), call.query("maxId", ""), call.queryInt("count", 20))) {
            page.add(BackendServer.GSON.fromJson(lesson, CourseIntroduction.class));
        }
        return page;
    }

    List<JsonObject> lessonsTagged(String tag) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement lesson : seed.getAsJsonArray("lessons")) {
            JsonArray tags = lesson.getAsJsonObject().getAsJsonArray("tags");
            if (tag.isEmpty() || tags.contains(new JsonPrimitive(tag))) {
                lessons.add(lesson.getAsJsonObject());
            }
        }
        return lessons;
    }

    /** Items are newest first: sinceId keeps those before the id, maxId those after it. */
    private static List<JsonObject> page(List<JsonObject> items, String sinceId, String maxId, int count) {
        int from = 0;
        int to = items.size();
        for (int i = 0; i < items.size(); i++) {
            String id = items.get(i).has("id") ? items.get(i).get("id").getAsString() : items.get(i).get("_id").getAsString();
            if (id.equals(sinceId)) {
                to = i;
            }
            if (id.equals(maxId)) {
                from = i + 1;
            }
        }
        return items.subList(Math.min(from, to), Math.min(to, from + count));
    }

    private Set<String> likes(String momentId) {
        return momentLikes.computeIfAbsent(momentId, k -> new HashSet<>());
    }

    private JsonArray planMoments(String planId) {
        JsonObject moments = seed.getAsJsonObject("planMoments");
        return moments.has(planId) ? moments.getAsJsonArray(planId) : new JsonArray();
    }

    /** GET /plans/{id}/moments: the plan's moments as barrages, paged like the lessons. */
    private Object barrages(BackendServer.Call call) {
        plan(call.param(0));
        List<JsonObject> moments = new ArrayList<>();
        for (JsonElement moment : planMoments(call.param(0))) {
            moments.add(moment.getAsJsonObject());
        }
        List<BarrageModel> barrages = new ArrayList<>();
        for (JsonObject moment : page(moments, call.query("momentSinceId", ""), call.query("momentMaxId", ""), call.queryInt("momentCount", 20))) {
            BarrageModel barrage = new BarrageModel(moment.get("content").getAsString());
            barrage.setId(moment.get("_id").getAsString());
            barrages.add(barrage);
        }
        return barrages;
    }

    private List<FileResourceResponse> files(JsonArray names) throws Exception {
        List<FileResourceResponse> files = new ArrayList<>();
        for (JsonElement name : names) {
            JsonObject file = new JsonObject();
            file.add("name", name);
            file.addProperty("url", fileUrl(name.getAsString()));
            file.addProperty("md5", md5(fileBytes(name.getAsString())));
            files.add(BackendServer.GSON.fromJson(file, FileResourceResponse.class));
        }
        return files;
    }

    private String fileUrl(String name) {
        return server.url() + "/resources/files/" + name;
    }

    /** The content of a catalogue file: 4 KB made from its name. */
    static byte[] fileBytes(String name) {
        StringBuilder content = new StringBuilder();
        while (content.length() < 4096) {
            content.append(name).append('\n');
        }
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private Set<String> favourites(Store.User user) {
        return favourites.computeIfAbsent(user.id, k -> new HashSet<>());
    }

    private List<JsonObject> trainings(Store.User user) {
        return trainings.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private static int minutes(List<JsonObject> trainings) {
        long millis = 0;
        for (JsonObject training : trainings) {
            millis += training.get("finishTime").getAsLong() - training.get("startTime").getAsLong();
        }
        return (int) (millis / 60000);
    }

    /** Every day of the plan template by stage, each with the lesson the user has on it. */
    private JsonArray stages(Store.User user) {
        Map<String, String> changed = dayLessons.computeIfAbsent(user.id, k -> new HashMap<>());
        JsonArray stages = seed.getAsJsonObject("schedule").getAsJsonArray("stages").deepCopy();
        for (JsonElement stage : stages) {
            for (JsonElement day : stage.getAsJsonObject().getAsJsonArray("days")) {
                String id = day.getAsJsonObject().get("id").getAsString();
                if (changed.containsKey(id)) {
                    day.getAsJsonObject().addProperty("lessonId", changed.get(id));
                }
            }
        }
        return stages;
    }

    /** The days that count ("Day N"): those of stages without the 0x08 bit. */
    private List<JsonObject> countedDays(Store.User user) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement stage : stages(user)) {
            if ((stage.getAsJsonObject().get("stageStatus").getAsInt() & 0x08) == 0) {
                for (JsonElement day : stage.getAsJsonObject().getAsJsonArray("days")) {
                    days.add(day.getAsJsonObject());
                }
            }
        }
        return days;
    }

    /** GET /schedules: the plan; today is the day after the trainings done, the last at most. */
    private ScheduleBean schedule(Store.User user) {
        JsonObject template = seed.getAsJsonObject("schedule");
        List<JsonObject> days = countedDays(user);
        int today = Math.min(trainings(user).size() + 1, days.size());
        JsonObject schedule = new JsonObject();
        schedule.add("name", template.get("name"));
        schedule.addProperty("currentDate", today);
        schedule.add("lessonId", days.get(today - 1).get("lessonId"));
        JsonArray stages = new JsonArray();
        for (JsonElement element : stages(user)) {
            JsonObject stage = element.getAsJsonObject();
            JsonArray plans = new JsonArray();
            for (JsonElement day : stage.remove("days").getAsJsonArray()) {
                JsonObject plan = new JsonObject();
                plan.add("name", lesson(day.getAsJsonObject().get("lessonId").getAsString()).get("name"));
                plans.add(plan);
            }
            stage.add("plans", plans);
            stages.add(stage);
        }
        schedule.add("stages", stages);
        String hint = template.get("assistLessonHint").getAsString();
        String assistName = lesson(template.get("assistLessonId").getAsString()).get("name").getAsString();
        schedule.add("assistLessonId", template.get("assistLessonId"));
        schedule.addProperty("assistLessonHint", hint);
        JsonArray enhence = new JsonArray();
        enhence.add(hint.indexOf(assistName));
        enhence.add(hint.indexOf(assistName) + assistName.length());
        schedule.add("assistLessonEnhence", enhence);
        return BackendServer.GSON.fromJson(schedule, ScheduleBean.class);
    }

    /** GET /profiles/lessons: each counted day, with the lessons sharing a label with its lesson. */
    private List<LessonModifyInfo> modifiableDays(Store.User user) {
        List<LessonModifyInfo> infos = new ArrayList<>();
        List<JsonObject> days = countedDays(user);
        for (int i = 0; i < days.size(); i++) {
            JsonObject info = days.get(i).deepCopy();
            info.addProperty("dayDesc", "Day " + (i + 1));
            info.add("lessons", BackendServer.GSON.toJsonTree(choices(info.get("id").getAsString())));
            infos.add(BackendServer.GSON.fromJson(info, LessonModifyInfo.class));
        }
        return infos;
    }

    /** The lessons a day of the template can take: those sharing a label with its own lesson. */
    private List<JsonObject> choices(String dayId) {
        Map<String, JsonObject> choices = new LinkedHashMap<>();
        for (JsonElement stage : seed.getAsJsonObject("schedule").getAsJsonArray("stages")) {
            for (JsonElement day : stage.getAsJsonObject().getAsJsonArray("days")) {
                if (day.getAsJsonObject().get("id").getAsString().equals(dayId)) {
                    for (JsonElement tag : lesson(day.getAsJsonObject().get("lessonId").getAsString()).getAsJsonArray("tags")) {
                        for (JsonObject lesson : lessonsTagged(tag.getAsString())) {
                            choices.put(lesson.get("id").getAsString(), lesson);
                        }
                    }
                }
            }
        }
        List<JsonObject> intros = new ArrayList<>();
        for (JsonObject lesson : choices.values()) {
            JsonObject intro = new JsonObject();
            intro.add("id", lesson.get("id"));
            intro.add("name", lesson.get("name"));
            intro.add("description", lesson.get("description"));
            intros.add(intro);
        }
        return intros;
    }

    /** PUT /profiles/lessons: [{id, lessonId}]; a day takes only one of its choices. */
    private Object modifyDays(BackendServer.Call call) {
        Store.User user = call.user();
        Map<String, String> changes = new HashMap<>();
        for (JsonElement element : call.jsonElement().getAsJsonArray()) {
            String dayId = element.getAsJsonObject().get("id").getAsString();
            String lessonId = element.getAsJsonObject().get("lessonId").getAsString();
            boolean allowed = false;
            for (JsonObject choice : choices(dayId)) {
                allowed |= choice.get("id").getAsString().equals(lessonId);
            }
            if (!allowed) {
                throw new BackendServer.Answer(3006, "这一天不能换成这节课");
            }
            changes.put(dayId, lessonId);
        }
        dayLessons.computeIfAbsent(user.id, k -> new HashMap<>()).putAll(changes);
        return null;
    }

    /** The achievement groups, each item marked gained by the user's trainings (count or minutes). */
    private JsonArray achievementGroups(Store.User user) {
        List<JsonObject> done = trainings(user);
        JsonArray groups = seed.getAsJsonArray("achievements").deepCopy();
        for (JsonElement group : groups) {
            for (JsonElement element : group.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                boolean gained = item.has("count") ? done.size() >= item.get("count").getAsInt()
                        : minutes(done) >= item.get("minutes").getAsInt();
                item.addProperty("gained", gained);
            }
        }
        return groups;
    }

    /** GET /achievements: the last training-count achievement gained and the way to the next. */
    private AchievementResponse achievements(Store.User user) {
        JsonArray groups = achievementGroups(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("userName", user.name);
        answer.addProperty("avatar", user.avatar);
        int count = trainings(user).size();
        for (JsonElement element : groups.get(0).getAsJsonObject().getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("gained").getAsBoolean()) {
                answer.add("current", item);
            } else if (!answer.has("next")) {
                int needed = item.get("count").getAsInt();
                answer.add("next", item.get("name"));
                answer.addProperty("progress", count / (float) needed);
                answer.addProperty("progressStr", "再训练 " + (needed - count) + " 次获得「" + item.get("name").getAsString() + "」");
            }
        }
        if (!answer.has("next")) {
            answer.addProperty("progress", 1f);
            answer.addProperty("progressStr", "已获得全部训练成就");
        }
        answer.add("list", groups);
        return BackendServer.GSON.fromJson(answer, AchievementResponse.class);
    }
}
