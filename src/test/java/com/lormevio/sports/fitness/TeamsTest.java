/*
 * Exercises the team feature against backend routes that tests seed directly: inviting and
 * accepting a teammate through the screens, the team page and its tabs, and TeamPresenter calls.
 * users() signs in one user and adds a second before every test. team() and trained() write teams
 * and training records straight into the routes so the screens have data to show. events() turns a
 * presenter's data and error streams into a map keyed by request id, which tests poll with
 * BackendRule.waitFor. The screen-size qualifier fixes the window at 360 by 780 dp, which sets how
 * many list rows are laid out, and the tests count those rows.
 */
package com.lormevio.sports.fitness;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lormevio.sports.fitness.activity.ApplyForTeamActivity;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.activity.UserTeamInformationActivity;
import com.lormevio.sports.fitness.adapter.TeamChatAdapter;
import com.lormevio.sports.fitness.fragments.ButterKnifeFragment;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamOpenInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamRuningInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TeamPresenter;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;
import backend.CoursesRoutes;
import backend.RunningRoutes;
import backend.SocialRoutes;
import backend.Store;
import backend.TeamsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TeamsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set in users() before each test: the teams route, the signed-in user, and a second user who
     * exists only in the store.
     */
    private TeamsRoutes teams;
    private Store.User me;
    private Store.User other;

    @Before
    public void users() {
        teams = backend.server.area(TeamsRoutes.class);
        // me is signed in, so requests the app makes act as this user until a test saves another
        // token.
        me = backend.signIn("13700000001", "p");
        other = backend.server.store.addUser("13700000002", "p", "小李");
    }

    /** Each event of the presenter by request id: data, or the error event as it came. */
    static Map<Integer, Object> events(BasePresenter presenter) {
        final Map<Integer, Object> events = new ConcurrentHashMap<>();
        // ConcurrentHashMap rejects null values, so a data event without a payload is stored as an
        // empty string. A later event with the same request id replaces the earlier entry, whether
        // data or error.
        presenter.getDataEvents().subscribe(event -> events.put(event.requestId, event.data == null ? "" : event.data));
        // Errors are kept as the event object itself, so tests tell them apart with instanceof
        // BasePresenter.ErrorEvent.
        presenter.getErrorEvents().subscribe(event -> events.put(event.requestId, event));
        return events;
    }

    /**
     * Adds a team of the two users straight to the route's list. Its id comes from the list size,
     * so the first team is t0 and the next t1. Its start time is one hour (3600000 ms) before now.
     */
    static TeamsRoutes.Team team(TeamsRoutes teams, Store.User a, Store.User b) {
        TeamsRoutes.Team team = new TeamsRoutes.Team();
        team.id = "t" + teams.teams.size();
        team.members.add(a.id);
        team.members.add(b.id);
        team.startTime = System.currentTimeMillis() - 3600000L;
        teams.teams.add(team);
        return team;
    }

    /** A run (km > 0) or a course training the user uploaded, started at that time. */
    void trained(Store.User user, long time, int minutes, double km) {
        // A positive distance goes through the running route as a run; zero or less becomes a
        // course training with only start and finish times.
        if (km > 0) {
            JsonObject run = new JsonObject();
            run.addProperty("startTime", time);
            // Duration is in seconds and distance in metres: 30 minutes gives 1800, and 3.5 km
            // gives 3500.
            run.addProperty("duration", minutes * 60);
            run.addProperty("distance", (int) (km * 1000));
            backend.server.area(RunningRoutes.class).add(user, BackendServer.GSON.fromJson(run, RunCreateModel.class));
        } else {
            JsonObject training = new JsonObject();
            training.addProperty("startTime", time);
            // Finish time in milliseconds: 20 minutes adds 1200000. The long literal makes the
            // product a long.
            training.addProperty("finishTime", time + minutes * 60000L);
            // Trainings are kept per user id, and the list is created on a user's first training.
            backend.server.area(CoursesRoutes.class).trainings.computeIfAbsent(user.id, k -> new ArrayList<>()).add(training);
        }
    }

    @Test
    public void twoNewUsersTeamUpFromTheUsersPage() throws Exception {
        // A opens B's page and invites B from its team row, turning A's team feature on when asked
        teams.disabledUsers.add(me.id);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserActionActivity.start(host, other.id, false);
        UserActionActivity otherPage = MeTest.open(host, UserActionActivity.class);
        BackendRule.waitFor(() -> MeTest.text(otherPage, R.id.teamTv).equals("邀请组队"));
        otherPage.findViewById(R.id.teamViewGroup).performClick();
        UserTeamInformationActivity invitePage = MeTest.open(otherPage, UserTeamInformationActivity.class);
        invitePage.findViewById(R.id.teamBt).performClick();
        ApplyForTeamActivity apply = MeTest.open(invitePage, ApplyForTeamActivity.class);
        // The apply screen fills its message field by itself, and submitting waits until it has.
        BackendRule.waitFor(() -> ((EditText) apply.findViewById(R.id.apply_content)).length() > 0);
        apply.findViewById(R.id.apply_submit).performClick();
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // No invite has reached the server while the dialog is open; it is sent only once the
        // positive button is clicked.
        assertTrue(teams.invites.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(apply::isFinishing);
        assertEquals("组队邀请已发送", ShadowToast.getTextOfLatestToast());
        // Confirming the dialog also turned the inviter's team feature back on.
        assertFalse(teams.disabledUsers.contains(me.id));

        // B accepts it in the system messages and finds the pair on A's team page
        VipPrefs.getInstance(host).saveToken(backend.server.store.issueTokens(other)[0]);
        NotificationCenterActivity.start(host);
        NotificationCenterActivity messages = MeTest.open(host, NotificationCenterActivity.class);
        ((ViewPager) messages.findViewById(R.id.message_pager)).setCurrentItem(2);
        View invite = SocialTest.row(SocialTest.waitForText(messages, "用户0001邀请你组队"));
        assertEquals("我是用户0001，一起组队运动吧！", MeTest.text(invite, R.id.message_subContent));
        invite.findViewById(R.id.agree_apply_team).performClick();
        SocialTest.waitForText(messages, "组队成功");
        assertEquals("组队成功\n快去跟队友打声招呼吧！", ShadowToast.getTextOfLatestToast());
        UserActionActivity.start(host, me.id, false);
        UserActionActivity myPage = MeTest.open(host, UserActionActivity.class);
        // Once the invite is accepted, the inviter's page shows the team label instead of the
        // invite label.
        BackendRule.waitFor(() -> MeTest.text(myPage, R.id.teamTv).equals("运动小分队"));
        myPage.findViewById(R.id.teamViewGroup).performClick();
        UserTeamInformationActivity team = MeTest.open(myPage, UserTeamInformationActivity.class);
        BackendRule.waitFor(() -> MeTest.text(team, R.id.bNameTv).equals("用户0001"));
        assertEquals("小李", MeTest.text(team, R.id.aNameTv));
        assertEquals("已组队", MeTest.text(team, R.id.teamBt));
        assertEquals(3, ((RadioGroup) team.findViewById(R.id.teamTabs)).getChildCount());

        // A finds the team on B's page
        VipPrefs.getInstance(host).saveToken(backend.server.store.issueTokens(me)[0]);
        UserActionActivity.start(host, other.id, false);
        UserActionActivity otherPageAgain = MeTest.open(host, UserActionActivity.class);
        BackendRule.waitFor(() -> MeTest.text(otherPageAgain, R.id.teamTv).equals("运动小分队"));
    }

    @Test
    public void teamChatAndRunningStatus() throws Exception {
        TeamsRoutes.Team team = team(teams, me, other);
        trained(other, System.currentTimeMillis(), 30, 0);
        TeamPresenter presenter = new TeamPresenter(RuntimeEnvironment.getApplication());
        Map<Integer, Object> events = events(presenter);
        presenter.sendChat(team.id, "早", 0);
        BackendRule.waitFor(() -> events.containsKey(TeamPresenter.chatSendType));
        // Clearing after the first send means the next wait ends only on the second message's
        // event.
        events.clear();
        presenter.sendChat(team.id, "今天一起跑五公里", 0);
        BackendRule.waitFor(() -> events.containsKey(TeamPresenter.chatSendType));
        presenter.loadTeamRunning(me.id, team.id);
        presenter.loadTeamOpenInfo(me.id);
        // Both loads run together, and the wait ends only when each has delivered.
        BackendRule.waitFor(() -> events.containsKey(TeamPresenter.teamRunningType) && events.containsKey(TeamPresenter.teamOpenType));

        TeamRuningInfo running = (TeamRuningInfo) events.get(TeamPresenter.teamRunningType);
        assertEquals(2, running.getUserTeamInfoResponse().data.getMembers().size());
        // The requesting user is listed first among the members, and the teammate's course
        // training gives them a latest train time.
        assertTrue(running.getUserTeamInfoResponse().data.getMembers().get(0).isSelf());
        assertTrue(running.getUserTeamInfoResponse().data.getMembers().get(1).getLatestTrainTime() != null);
        // The newest message comes first in the records.
        assertEquals("今天一起跑五公里", running.getTeamChatRecordResponse().data.get(0).getContent());
        TeamChatAdapter chat = new TeamChatAdapter(RuntimeEnvironment.getApplication());
        chat.setRecords(running.getTeamChatRecordResponse().data);
        // The adapter's first id is the first message the server stored and its last id the
        // second, the reverse of the record order.
        assertEquals(team.chats.get(0).id, chat.getFirstId());
        assertEquals(team.chats.get(1).id, chat.getLastId());
        TeamOpenInfo open = (TeamOpenInfo) events.get(TeamPresenter.teamOpenType);
        assertEquals("用户0001", open.getUserInfoResponse().data.getName());
        assertEquals(0, open.getMeberInfoResponse().data.getMemberInfos().size());

        // Taking the user out of the team makes the server refuse the next message: the chat entry
        // turns into an ErrorEvent, and the team keeps its two chats.
        team.members.remove(me.id);
        presenter.sendChat(team.id, "不在队里", 0);
        BackendRule.waitFor(() -> events.get(TeamPresenter.chatSendType) instanceof BasePresenter.ErrorEvent);
        assertEquals(2, team.chats.size());
    }

    private UserTeamInformationActivity teamPage(int type, Store.User user) {
        return openTeamPage(type, user).get();
    }

    /**
     * Passes the page type, user id and user name as extras, then runs the activity through setup.
     */
    private ActivityController<UserTeamInformationActivity> openTeamPage(int type, Store.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTeamInformationActivity.class)
                .putExtra("Team_Type", type).putExtra("User_Id_Tag", user.id).putExtra("User_Name_Str", user.name);
        return Robolectric.buildActivity(UserTeamInformationActivity.class, intent).setup();
    }

    /**
     * Reads a TextView's text by id under any view, a whole page or a single list row.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void teamPageShowsThePairAndFormerTeammates() throws Exception {
        team(teams, me, other);
        Store.User former = backend.server.store.addUser("13600000003", "p", "老队友");
        // A finished team with a third user feeds the former-teammates list and leaves the current
        // pair as it is.
        team(teams, me, former).status = UserTeamInfo.successFinish;
        trained(other, System.currentTimeMillis(), 30, 0);

        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_JOINED, me);
        View root = page.getWindow().getDecorView();
        BackendRule.waitFor(() -> text(root, R.id.bNameTv).equals("小李"));
        assertEquals("用户0001", text(root, R.id.aNameTv));
        // The teammate trained today above, and the finish marker is checked against that.
        assertEquals(View.VISIBLE, root.findViewById(R.id.bFinishView).getVisibility());
        assertEquals("已组队", text(root, R.id.teamBt));
        RecyclerView formers = root.findViewById(R.id.oldfriendView);
        assertEquals(1, formers.getAdapter().getItemCount());
        assertEquals("老队友", text(formers.getChildAt(0), R.id.nameTv));

        // For a user whose team feature is not opened, the team button is disabled.
        UserTeamInformationActivity closed = teamPage(UserTeamInformationActivity.TYPE_NOT_OPENED, other);
        assertFalse(closed.findViewById(R.id.teamBt).isEnabled());
    }

    @Test
    public void matchTeammatesPagesThroughOpenUsersWithoutATeam() throws Exception {
        // These 24 users plus the second user make 25 entries. The list shows the latest added
        // first, so 跑友23 heads the first page and the second user ends the list.
        for (int i = 0; i < 24; i++) {
            backend.server.store.addUser("1360000" + (1000 + i), "p", "跑友" + i);
        }
        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("跑友23", text(list.getChildAt(0), R.id.nameTv));

        // Scrolling to the last of the first 20 rows loads the next page, which brings the
        // remaining 5.
        list.scrollToPosition(19);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        BackendRule.waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(list.getChildCount() - 1), R.id.nameTv).equals("小李"));
    }

    @Test
    public void teamTabsStillShowTheirListsWhenTheUserComesBackOrTurnsThePhone() throws Exception {
        // A 3.5 km run by the signed-in user gives the ranking tab its rows.
        trained(me, System.currentTimeMillis(), 20, 3.5);
        ActivityController<UserTeamInformationActivity> controller = openTeamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        UserTeamInformationActivity page = controller.get();
        RadioGroup tabs = page.findViewById(R.id.teamTabs);
        // recyclerview is the match list and recycler_view the ranking list; checking ids 1 and 3
        // switches between their tabs.
        BackendRule.waitFor(() -> ((RecyclerView) page.findViewById(R.id.recyclerview)).getChildCount() == 1);
        tabs.check(3);
        BackendRule.waitFor(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount() == 2);
        tabs.check(1);
        // Idles the main looper so the switch back runs its pending work. The counts then hold
        // without waiting, so the tabs kept their lists.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerview)).getChildCount());
        tabs.check(3);
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount());

        // the rebuilt page takes back the two tabs shown, 好友榜 with its ranking
        UserTeamInformationActivity turned = controller.recreate().get();
        // recreate rebuilds the activity as a configuration change would, and the ranking list
        // must fill again.
        BackendRule.waitFor(() -> ((RecyclerView) turned.findViewById(R.id.recycler_view)).getChildCount() == 2);
        // Exactly two tab fragments are present after the rebuild, with none left over from before
        // it.
        assertEquals(2, turned.getSupportFragmentManager().getFragments().stream().filter(tab -> tab instanceof ButterKnifeFragment).count());
    }

    @Test
    public void teamMomentsListAndRefreshAfterPublishingOne() throws Exception {
        backend.server.area(SocialRoutes.class).addMoment(other, SocialRoutes.TEAM, "周末约跑，求队友", null);
        // Only the first moment is posted under SocialRoutes.TEAM; the one of type 1 must stay out
        // of the team moments tab.
        backend.server.area(SocialRoutes.class).addMoment(other, 1, "不是求组的动态", null);
        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        ((RadioGroup) page.findViewById(R.id.teamTabs)).check(2);
        // The moments list sits in the second child of the tab container. Its row 0 opens the
        // publish screen, so moments start at row 1.
        RecyclerView list = ((ViewGroup) page.findViewById(R.id.teamTabView)).getChildAt(1).findViewById(R.id.recyclerview);
        BackendRule.waitFor(() -> list.getChildCount() == 2);
        assertEquals("周末约跑，求队友", text(list.getChildAt(1), R.id.team_moment_content));

        list.getChildAt(0).performClick();
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(PublishActionActivity.class.getName(), publish.getComponent().getClassName());
        PublishActionActivity publishPage = Robolectric.buildActivity(PublishActionActivity.class, publish).setup().get();
        ((EditText) publishPage.findViewById(R.id.publish_content_edit)).setText("我也想找个队友");
        publishPage.findViewById(R.id.toolbar_end_textview).performClick();
        // Publishing refreshes the list, and the new moment appears right after the leading row.
        BackendRule.waitFor(() -> list.getChildCount() == 3 && text(list.getChildAt(1), R.id.team_moment_content).equals("我也想找个队友"));
    }

    @Test
    public void friendsWeekRankPutsTheUserFirstThenTheRankedFollows() throws Exception {
        long now = System.currentTimeMillis();
        Store.User followed = backend.server.store.addUser("13600000005", "p", "小郑");
        backend.server.area(SocialRoutes.class).follows.put(me.id, new HashSet<>(Arrays.asList(other.id, followed.id)));
        trained(other, now, 45, 0);
        trained(me, now, 20, 3.5);
        trained(followed, now, 10, 0);
        // This user is not followed, so they are left out despite the longest session.
        trained(backend.server.store.addUser("13600000004", "p", "小吴"), now, 60, 0);
        // A 500-minute training 30 days (30 × 86400000 ms) ago falls outside the week and adds
        // nothing to the second user's 45 minutes.
        trained(other, now - 30 * 86400000L, 500, 0);

        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        ((RadioGroup) page.findViewById(R.id.teamTabs)).check(3);
        BackendRule.waitFor(() -> page.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount() == 4);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Row 0 is the signed-in user with their own rank. The rest rank the week by minutes, 45,
        // 20, then 10, numbered 1 to 3, with the signed-in user appearing again at rank 2.
        String[][] rows = {{"用户0001", "2", "20分钟"}, {"小李", "1", "45分钟"}, {"用户0001", "2", "20分钟"}, {"小郑", "3", "10分钟"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_name));
            assertEquals(rows[i][1], text(row, R.id.tv_number));
            assertEquals(rows[i][2], text(row, R.id.tv_time));
        }
        // The leading row carries the title section.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_title).getVisibility());
    }
}
