/*
 * Part of the backend stand-in: teams. Users with the team feature on invite each other through
 * team notifications (sent as MeRoutes' system notifications), pair up in a team of two, chat in it,
 * read the team moments (SocialRoutes' moments of the team type) and look back on former teammates;
 * also the ranks and training records built from the runs and course trainings users uploaded
 * (RunningRoutes, CoursesRoutes).
 */
package backend;

import com.google.gson.JsonObject;
import com.pelrorex.tryfits.common.data.Enum.NotificationType;
import com.pelrorex.tryfits.common.data.ResponseDatas.FormerTeamMatePage;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TeamsRoutes {
    /** Days a team trains together before it is judged. */
    static final int TEAM_DAYS = 14;
    /** Invites older than this many days can no longer be accepted. */
    static final int INVITE_DAYS = 7;

    public static class Team {
        public String id;
        public final List<String> members = new ArrayList<>();
        public long startTime;
        public int status;
        public final List<Chat> chats = new ArrayList<>();
    }

    public static class Chat {
        public String id;
        public String userId;
        public String content;
        public int type;
        public long time;
    }

    /** A team invite: the system notification (MeRoutes) it was sent as, and who sent it. */
    public static class Invite {
        public MeRoutes.Notice notice;
        public String fromId;
        public long time;
    }

    /** What a user trained once: minutes of exercise, and km when it was a run. */
    public static class Training {
        public String userId;
        public long time;
        public int minutes;
        public double km;
        public boolean run;
        public float calorie;
    }

    /**
     * Users who have the team feature off (POST /teams/on turns it on). New accounts start with it
     * on: the app offers to turn it on only to a user whose invite was refused for it (2205), and
     * invites only users who have it on. Accounts registered with a phone of offPhones (the
     * comma-separated backend.teamsOff, which start.sh passes on) start with it off.
     */
    public final Set<String> disabledUsers = new HashSet<>();
    public final List<String> offPhones = Arrays.asList(System.getProperty("backend.teamsOff", "").split(","));
    /** Every team, the current ones and the ended ones (status UserTeamInfo.successFinish/teamFailed). */
    public final List<Team> teams = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    /** Trainings recorded here as they are, beside the uploaded runs and course trainings. */
    public final List<Training> trainings = new ArrayList<>();
    private final Store store;
    private final BackendServer server;

    private TeamsRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        TeamsRoutes routes = server.add(new TeamsRoutes(server));
        server.route("POST", "/teams/on", call -> {
            routes.disabledUsers.remove(call.user().id);
            return null;
        });
        server.route("POST", "/teams/notifications", routes::invite);
        server.route("PUT", "/teams/notifications/{}", routes::accept);
        server.route("DELETE", "/teams/notifications/{}", call -> {
            routes.invite(call.param(0), call.user()).notice.teamInviteType = 2;
            return null;
        });
        server.route("GET", "/users/{}/team", call -> {
            Team team = routes.teamOf(call.param(0));
            if (team == null) {
                throw new BackendServer.Answer(2209, "还没有组队");
            }
            return routes.teamInfo(team, call.user());
        });
        server.route("GET", "/users/{}/formerteammates", routes::formerTeammates);
        server.route("GET", "/teams/{}/chatrecords", routes::chatRecords);
        server.route("POST", "/teams/{}/chatrecords", routes::sendChat);
        server.route("GET", "/teams/users", routes::matchUsers);
        server.route("GET", "/teams/userlist", routes::searchUsers);
        server.route("GET", "/teams/moments", call -> {
            SocialRoutes social = server.area(SocialRoutes.class);
            return social.infos(SocialRoutes.page(social.select(m -> m.type == SocialRoutes.TEAM), m -> m.id,
                    call.query("sinceId", ""), call.query("maxId", ""), call.queryInt("count", 10)), call.user());
        });
        server.route("GET", "/users/rank", routes::rank);
        server.route("GET", "/data/{}", call -> {
            List<Training> list = new ArrayList<>();
            for (Training training : routes.trainings()) {
                if (training.userId.equals(call.param(0))) {
                    list.add(0, training);
                }
            }
            return list;
        });
    }

    /**
     * What was trained: the trainings recorded here, the runs and the course trainings uploaded,
     * oldest first.
     */
    public List<Training> trainings() {
        List<Training> all = new ArrayList<>(trainings);
        RunningRoutes running = server.area(RunningRoutes.class);
        for (RunDetailModel run : running.runs) {
            Training training = new Training();
            training.userId = running.owners.get(run.getId());
            training.time = run.getStartTime();
            training.minutes = (int) (run.getDuration() / 60);
            training.km = run.getDistance() / 1000.0;
            training.run = true;
            training.calorie = run.getCalorie();
            all.add(training);
        }
        for (Map.Entry<String, List<JsonObject>> done : server.area(CoursesRoutes.class).trainings.entrySet()) {
            for (JsonObject plan : done.getValue()) {
                Training training = new Training();
                training.userId = done.getKey();
                training.time = plan.get("startTime").getAsLong();
                training.minutes = (int) ((plan.get("finishTime").getAsLong() - training.time) / 60000);
                all.add(training);
            }
        }
        all.sort((a, b) -> Long.compare(a.time, b.time));
        return all;
    }

    /** The user's current team, or null. */
    public Team teamOf(String userId) {
        for (Team team : teams) {
            judge(team);
            if (team.status < UserTeamInfo.successFinish && team.members.contains(userId)) {
                return team;
            }
        }
        return null;
    }

    private Object invite(BackendServer.Call call) {
        Store.User user = call.user();
        JsonObject body = call.json();
        Store.User target = store.userById(AccountRoutes.string(body, "userId"));
        if (disabledUsers.contains(user.id)) {
            throw new BackendServer.Answer(2205, "你还没有开启组队功能");
        }
        if (target == null || target == user) {
            throw new BackendServer.Answer(2206, "用户不存在");
        }
        if (disabledUsers.contains(target.id)) {
            throw new BackendServer.Answer(2210, "对方还没有开启组队功能");
        }
        if (teamOf(user.id) != null) {
            throw new BackendServer.Answer(2208, "你已经有队友了");
        }
        if (teamOf(target.id) != null) {
            throw new BackendServer.Answer(2207, "对方已经有队友了");
        }
        Invite invite = new Invite();
        invite.notice = server.area(MeRoutes.class).notify(target, 2, NotificationType.TEAM_INVITE.getValue(),
                user.name + "邀请你组队", AccountRoutes.string(body, "content"), user.id);
        invite.fromId = user.id;
        invite.time = System.currentTimeMillis();
        invites.add(invite);
        return null;
    }

    /** The open invite sent to the user under that id; 2211 when there is none or it was answered. */
    private Invite invite(String id, Store.User user) {
        for (Invite invite : invites) {
            if (invite.notice.id.equals(id) && invite.notice.userId.equals(user.id) && invite.notice.teamInviteType == 0) {
                return invite;
            }
        }
        throw new BackendServer.Answer(2211, "邀请已处理");
    }

    private Object accept(BackendServer.Call call) {
        Store.User user = call.user();
        Invite invite = invite(call.param(0), user);
        if (System.currentTimeMillis() - invite.time > INVITE_DAYS * 86400000L) {
            invite.notice.teamInviteType = 1;
            throw new BackendServer.Answer(2212, "邀请已过期");
        }
        if (teamOf(invite.fromId) != null) {
            invite.notice.teamInviteType = 4;
            throw new BackendServer.Answer(2207, "对方已经有队友了");
        }
        if (teamOf(user.id) != null) {
            invite.notice.teamInviteType = 4;
            throw new BackendServer.Answer(2208, "你已经有队友了");
        }
        invite.notice.teamInviteType = 3;
        Team team = new Team();
        team.id = store.nextId();
        team.members.add(invite.fromId);
        team.members.add(user.id);
        team.startTime = System.currentTimeMillis();
        teams.add(team);
        server.area(MeRoutes.class).notify(store.userById(invite.fromId), 2, NotificationType.TEAM_ACCEPTED.getValue(),
                user.name + "接受了你的组队邀请", null, user.id);
        return null;
    }

    /** A team whose days are over succeeded when its members trained together on each of them. */
    private void judge(Team team) {
        if (team.status < UserTeamInfo.successFinish && System.currentTimeMillis() >= team.startTime + TEAM_DAYS * 86400000L) {
            team.status = trainDays(team) >= TEAM_DAYS ? UserTeamInfo.successFinish : UserTeamInfo.teamFailed;
        }
    }

    /** Days since the team started on which every member trained. */
    private int trainDays(Team team) {
        Set<String> days = null;
        for (String member : team.members) {
            Set<String> memberDays = new HashSet<>();
            for (Training training : trainings()) {
                if (training.userId.equals(member) && training.time >= team.startTime
                        && training.time < team.startTime + TEAM_DAYS * 86400000L) {
                    memberDays.add(format(training.time).substring(0, 10));
                }
            }
            if (days == null) {
                days = memberDays;
            } else {
                days.retainAll(memberDays);
            }
        }
        return days == null ? 0 : days.size();
    }

    private MemberInfo member(Team team, String userId, Store.User viewer) {
        Store.User user = store.userById(userId);
        MemberInfo info = new MemberInfo();
        info.setUserId(userId);
        info.setName(user.name);
        info.setAvatarUrl(user.avatar);
        info.setSelf(user == viewer);
        info.setTrainDays(trainDays(team));
        int minutes = 0;
        float calorie = 0;
        long latest = 0;
        for (Training training : trainings()) {
            if (training.userId.equals(userId) && training.time >= team.startTime) {
                minutes += training.minutes;
                calorie += training.calorie;
                latest = Math.max(latest, training.time);
            }
        }
        info.setTime(minutes);
        info.setCalorie(calorie);
        info.setLatestTrainTime(latest == 0 ? null : format(latest));
        return info;
    }

    private UserTeamInfo teamInfo(Team team, Store.User viewer) {
        UserTeamInfo info = new UserTeamInfo();
        List<MemberInfo> members = new ArrayList<>();
        for (String member : team.members) {
            members.add(member(team, member, viewer));
        }
        info.setMembers(members);
        info.setStartTime(format(team.startTime));
        info.setEndTime(format(team.startTime + TEAM_DAYS * 86400000L));
        info.setTrainDays(trainDays(team));
        info.setStatus(team.status);
        // 0 while the pair is new, 1 after a week of training together, 2 after the whole stretch
        info.setFriendliness(Math.min(2, info.getTrainDays() / 7));
        if (team.status == UserTeamInfo.successFinish) {
            info.setSuccessMsg("一起完成了" + TEAM_DAYS + "天训练");
        } else if (team.status == UserTeamInfo.teamFailed) {
            info.setFailedMsg("组队训练未完成");
        }
        info.setHasNewMessages(!team.chats.isEmpty() && !team.chats.get(team.chats.size() - 1).userId.equals(viewer.id));
        return info;
    }

    /** The users of the user's ended teams, newest team first, with the days they trained together. */
    private Object formerTeammates(BackendServer.Call call) {
        Store.User viewer = call.user();
        String userId = call.param(0);
        List<MemberInfo> all = new ArrayList<>();
        for (Team team : teams) {
            judge(team);
            if (team.status >= UserTeamInfo.successFinish && team.members.contains(userId)) {
                for (String member : team.members) {
                    if (!member.equals(userId)) {
                        all.add(0, member(team, member, viewer));
                    }
                }
            }
        }
        int count = call.queryInt("count", 20);
        int page = call.queryInt("page", 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("currentPage", page);
        answer.add("memberInfos", BackendServer.GSON.toJsonTree(all.subList(Math.min(all.size(), page * count), Math.min(all.size(), page * count + count))));
        return BackendServer.GSON.fromJson(answer, FormerTeamMatePage.class);
    }

    private Team memberTeam(BackendServer.Call call) {
        Store.User user = call.user();
        for (Team team : teams) {
            if (team.id.equals(call.param(0))) {
                if (!team.members.contains(user.id)) {
                    throw new BackendServer.Answer(2213, "你不在这个队伍中");
                }
                return team;
            }
        }
        throw new BackendServer.Answer(2209, "队伍不存在");
    }

    /** Newest first; sinceId gives only newer records, maxId only older ones. */
    private Object chatRecords(BackendServer.Call call) {
        Team team = memberTeam(call);
        String sinceId = call.query("sinceId", null);
        String maxId = call.query("maxId", null);
        List<TeamChatRecordSimpleInfo> list = new ArrayList<>();
        boolean older = maxId == null;
        for (int i = team.chats.size() - 1; i >= 0 && list.size() < call.queryInt("count", 20); i--) {
            Chat chat = team.chats.get(i);
            if (chat.id.equals(sinceId)) {
                break;
            }
            if (older) {
                JsonObject record = new JsonObject();
                record.addProperty("id", chat.id);
                record.addProperty("avatarUrl", store.userById(chat.userId).avatar);
                record.addProperty("content", chat.content);
                record.addProperty("createTime", format(chat.time));
                list.add(BackendServer.GSON.fromJson(record, TeamChatRecordSimpleInfo.class));
            }
            older |= chat.id.equals(maxId);
        }
        return list;
    }

    private Object sendChat(BackendServer.Call call) {
        Team team = memberTeam(call);
        JsonObject body = call.json();
        Chat chat = new Chat();
        chat.id = store.nextId();
        chat.userId = call.user().id;
        chat.content = AccountRoutes.string(body, "content");
        chat.type = body.has("type") ? body.get("type").getAsInt() : 0;
        chat.time = System.currentTimeMillis();
        team.chats.add(chat);
        return null;
    }

    private SimpleUserInfo simpleUser(Store.User user, Store.User viewer) {
        Team team = teamOf(user.id);
        SimpleUserInfo info = new SimpleUserInfo();
        info.setId(user.id);
        info.setUserId(user.id);
        info.setUserName(user.name);
        info.setAvatar(user.avatar);
        info.setSelf(user == viewer);
        info.setEnableTeam(!disabledUsers.contains(user.id));
        info.setTeamId(team == null ? null : team.id);
        return info;
    }

    /** Users who have teams on and have no teammate, other than the caller; paged after sinceId. */
    private Object matchUsers(BackendServer.Call call) {
        Store.User viewer = call.user();
        String sinceId = call.query("sinceId", null);
        List<SimpleUserInfo> list = new ArrayList<>();
        boolean after = sinceId == null;
        for (int i = store.users.size() - 1; i >= 0 && list.size() < call.queryInt("count", 20); i--) {
            Store.User user = store.users.get(i);
            if (after && user != viewer && !disabledUsers.contains(user.id) && teamOf(user.id) == null) {
                list.add(simpleUser(user, viewer));
            }
            after |= user.id.equals(sinceId);
        }
        return list;
    }

    /** Users who have teams on whose name holds the text, one page of them. */
    private Object searchUsers(BackendServer.Call call) {
        Store.User viewer = call.user();
        String text = call.query("text", "");
        List<SimpleUserInfo> found = new ArrayList<>();
        for (Store.User user : store.users) {
            if (user.name != null && user.name.contains(text) && !disabledUsers.contains(user.id)) {
                found.add(simpleUser(user, viewer));
            }
        }
        int count = call.queryInt("count", 20);
        int page = call.queryInt("page", 0);
        UsersSearchResponse answer = new UsersSearchResponse();
        answer.setItems(new ArrayList<>(found.subList(Math.min(found.size(), page * count), Math.min(found.size(), page * count + count))));
        return answer;
    }

    /**
     * RankType total (and recommend) ranks everything trained, week (the friends' ranking) this week's
     * training of the caller and the users the caller follows. subType is
     * a mask of SubRankType: sport (1) all minutes, fitness (2) minutes of training other than runs,
     * run (4) km run. The caller's own entry comes as myself, sort 0 when not ranked.
     */
    private Object rank(BackendServer.Call call) {
        Store.User viewer = call.user();
        int type = call.queryInt("type", 0);
        int subType = call.queryInt("subType", 1);
        long start = 0;
        long end = System.currentTimeMillis();
        Set<String> users = null;
        if (type == 1) {
            users = new HashSet<>(server.area(SocialRoutes.class).following(viewer.id));
            users.add(viewer.id);
            Calendar monday = Calendar.getInstance();
            monday.setFirstDayOfWeek(Calendar.MONDAY);
            monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            monday.set(Calendar.HOUR_OF_DAY, 0);
            monday.set(Calendar.MINUTE, 0);
            monday.set(Calendar.SECOND, 0);
            monday.set(Calendar.MILLISECOND, 0);
            start = monday.getTimeInMillis();
            end = start + 7 * 86400000L - 1000;
        } else {
            for (Training training : trainings()) {
                start = start == 0 ? training.time : Math.min(start, training.time);
                end = Math.max(end, training.time);
            }
            start = start == 0 ? end : start;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("type", type);
        String[] names = {"sport", "train", "run"};
        for (int bit = 0; bit < 3; bit++) {
            if ((subType & (1 << bit)) != 0) {
                answer.add(names[bit], sportRank(bit, start, end, users, viewer));
            }
        }
        return BackendServer.GSON.fromJson(answer, RankModelResponse.class);
    }

    private JsonObject sportRank(int bit, long start, long end, Set<String> users, Store.User viewer) {
        Map<String, double[]> totals = new LinkedHashMap<>();
        for (Training training : trainings()) {
            if (training.time < start || training.time > end || (bit == 1 && training.run) || (bit == 2 && !training.run)
                    || (users != null && !users.contains(training.userId))) {
                continue;
            }
            double[] total = totals.get(training.userId);
            if (total == null) {
                totals.put(training.userId, total = new double[2]);
            }
            total[0] += training.minutes;
            total[1] += training.km;
        }
        final int value = bit == 2 ? 1 : 0;
        List<Map.Entry<String, double[]>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> Double.compare(b.getValue()[value], a.getValue()[value]));
        List<JsonObject> rankList = new ArrayList<>();
        JsonObject myself = rankEntry(viewer, 0, new double[2]);
        for (int i = 0; i < ranked.size() && i < 50; i++) {
            Store.User user = store.userById(ranked.get(i).getKey());
            JsonObject entry = rankEntry(user, i + 1, ranked.get(i).getValue());
            entry.addProperty("isSelf", user == viewer);
            rankList.add(entry);
            if (user == viewer) {
                myself = rankEntry(viewer, i + 1, ranked.get(i).getValue());
            }
        }
        myself.addProperty("isSelf", true);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        JsonObject sport = new JsonObject();
        sport.addProperty("startTime", iso.format(new Date(start)));
        sport.addProperty("endTime", iso.format(new Date(end)));
        sport.add("myself", myself);
        sport.add("rankList", BackendServer.GSON.toJsonTree(rankList));
        return sport;
    }

    private static JsonObject rankEntry(Store.User user, int sort, double[] total) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", user.id);
        entry.addProperty("name", user.name);
        entry.addProperty("avatar", user.avatar);
        entry.addProperty("sort", sort);
        entry.addProperty("time", (int) total[0]);
        entry.addProperty("distance", Math.round(total[1] * 100) / 100.0);
        return entry;
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
