package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.lormevio.sports.fitness.activity.ApplyForTeamActivity;
import com.lormevio.sports.fitness.adapter.TeamChatAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamOpenInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamRuningInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.NotificationPresenter;
import com.pelrorex.tryfits.common.presenter.TeamPresenter;
import com.pelrorex.tryfits.common.presenter.TeamPresenter2;
import com.pelrorex.tryfits.common.presenter.TeammateSearchInteractor;
import com.pelrorex.tryfits.common.presenter.TrainRecordPresenter;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;
import backend.TeamsRoutes;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private TeamsRoutes teams;
    private Store.User me;
    private Store.User other;

    @Before
    public void users() {
        teams = backend.server.area(TeamsRoutes.class);
        me = backend.signIn("13700000001", "p");
        other = backend.server.store.addUser("13700000002", "p", "小李");
        teams.enabledUsers.add(other.id);
    }

    /** Each event of the presenter by request id: data, or the error event as it came. */
    static Map<Integer, Object> events(BasePresenter presenter) {
        final Map<Integer, Object> events = new ConcurrentHashMap<>();
        presenter.getDataEvents().subscribe(event -> events.put(event.requestId, event.data == null ? "" : event.data));
        presenter.getErrorEvents().subscribe(event -> events.put(event.requestId, event));
        return events;
    }

    static TeamsRoutes.Team team(TeamsRoutes teams, Store.User a, Store.User b) {
        TeamsRoutes.Team team = new TeamsRoutes.Team();
        team.id = "t" + teams.teams.size();
        team.members.add(a.id);
        team.members.add(b.id);
        team.startTime = System.currentTimeMillis() - 3600000L;
        teams.teams.add(team);
        return team;
    }

    static void trained(TeamsRoutes teams, Store.User user, long time, int minutes, double km) {
        TeamsRoutes.Training training = new TeamsRoutes.Training();
        training.userId = user.id;
        training.time = time;
        training.minutes = minutes;
        training.km = km;
        training.run = km > 0;
        teams.trainings.add(training);
    }

    @Test
    public void applyTurnsTheTeamFeatureOnWhenAskedAndSendsTheInvite() throws Exception {
        SimpleUserInfo user = new SimpleUserInfo();
        user.setUserId(other.id);
        user.setUserName(other.name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyForTeamActivity.class).putExtra("Apply_User", user);
        ApplyForTeamActivity page = Robolectric.buildActivity(ApplyForTeamActivity.class, intent).setup().get();
        EditText content = page.findViewById(R.id.apply_content);
        BackendRule.waitFor(() -> content.getText().toString().equals("我是用户0001，一起组队运动吧！"));

        page.findViewById(R.id.apply_submit).performClick();
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(teams.notices.isEmpty());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(page::isFinishing);
        assertEquals("组队邀请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(teams.enabledUsers.contains(me.id));
        TeamsRoutes.Notice invite = teams.notices.get(0);
        assertEquals(other.id, invite.userId);
        assertEquals("我是用户0001，一起组队运动吧！", invite.subContent);
        assertEquals(1, teams.systemNotifications(other.id).size());
    }

    @Test
    public void anAcceptedInviteFormsTheTeamOnceAndTellsTheInviter() throws Exception {
        teams.enabledUsers.add(me.id);
        TeamPresenter2 apply = new TeamPresenter2(RuntimeEnvironment.getApplication());
        Map<Integer, Object> applied = events(apply);
        apply.applyForTeam(other.id, "一起跑步吧");
        BackendRule.waitFor(() -> applied.containsKey(TeamPresenter2.REQUEST_APPLY_TEAM));

        VipPrefs.getInstance(RuntimeEnvironment.getApplication()).saveToken(backend.server.store.issueTokens(other)[0]);
        NotificationPresenter messages = new NotificationPresenter(RuntimeEnvironment.getApplication());
        Map<Integer, Object> answered = events(messages);
        String inviteId = teams.notices.get(0).id;
        messages.acceptTeamsInvite(0, inviteId);
        BackendRule.waitFor(() -> answered.containsKey(NotificationPresenter.ACCEPT_INVITE));
        assertSame(teams.teamOf(me.id), teams.teamOf(other.id));
        assertNotNull(teams.teamOf(me.id));
        assertEquals(3, teams.systemNotifications(other.id).get(0).getTeamInviteType());
        assertEquals("小李接受了你的组队邀请", teams.systemNotifications(me.id).get(0).getContent());

        answered.clear();
        messages.acceptTeamsInvite(0, inviteId);
        BackendRule.waitFor(() -> answered.containsKey(NotificationPresenter.ACCEPT_INVITE));
        assertEquals(2211, ((BasePresenter.ErrorEvent) answered.get(NotificationPresenter.ACCEPT_INVITE)).code);
    }

    @Test
    public void invitesNeedBothSidesOpenAndWithoutATeammate() throws Exception {
        Store.User third = backend.server.store.addUser("13700000004", "p", "小王");
        TeamPresenter2 apply = new TeamPresenter2(RuntimeEnvironment.getApplication());
        Map<Integer, Object> events = events(apply);
        int[] expected = {2205, 2210, 2207};
        for (int code : expected) {
            if (code == 2210) {
                teams.enabledUsers.add(me.id);
            } else if (code == 2207) {
                teams.enabledUsers.add(third.id);
                team(teams, third, backend.server.store.addUser("13700000005", "p", "小赵"));
            }
            events.clear();
            apply.applyForTeam(third.id, "组队吗");
            BackendRule.waitFor(() -> events.containsKey(TeamPresenter2.REQUEST_APPLY_TEAM));
            assertEquals(code, ((BasePresenter.ErrorEvent) events.get(TeamPresenter2.REQUEST_APPLY_TEAM)).code);
        }
        assertTrue(teams.notices.isEmpty());
    }

    @Test
    public void teamChatAndRunningStatus() throws Exception {
        TeamsRoutes.Team team = team(teams, me, other);
        trained(teams, other, System.currentTimeMillis(), 30, 0);
        TeamPresenter presenter = new TeamPresenter(RuntimeEnvironment.getApplication());
        Map<Integer, Object> events = events(presenter);
        presenter.sendChat(team.id, "早", 0);
        BackendRule.waitFor(() -> events.containsKey(TeamPresenter.chatSendType));
        events.clear();
        presenter.sendChat(team.id, "今天一起跑五公里", 0);
        BackendRule.waitFor(() -> events.containsKey(TeamPresenter.chatSendType));
        presenter.loadTeamRunning(me.id, team.id);
        presenter.loadTeamOpenInfo(me.id);
        BackendRule.waitFor(() -> events.containsKey(TeamPresenter.teamRunningType) && events.containsKey(TeamPresenter.teamOpenType));

        TeamRuningInfo running = (TeamRuningInfo) events.get(TeamPresenter.teamRunningType);
        assertEquals(2, running.getUserTeamInfoResponse().data.getMembers().size());
        assertTrue(running.getUserTeamInfoResponse().data.getMembers().get(0).isSelf());
        assertTrue(running.getUserTeamInfoResponse().data.getMembers().get(1).getLatestTrainTime() != null);
        assertEquals("今天一起跑五公里", running.getTeamChatRecordResponse().data.get(0).getContent());
        TeamChatAdapter chat = new TeamChatAdapter(RuntimeEnvironment.getApplication());
        chat.setRecords(running.getTeamChatRecordResponse().data);
        assertEquals(team.chats.get(0).id, chat.getFirstId());
        assertEquals(team.chats.get(1).id, chat.getLastId());
        TeamOpenInfo open = (TeamOpenInfo) events.get(TeamPresenter.teamOpenType);
        assertEquals("用户0001", open.getUserInfoResponse().data.getName());
        assertEquals(0, open.getMeberInfoResponse().data.getMemberInfos().size());

        team.members.remove(me.id);
        presenter.sendChat(team.id, "不在队里", 0);
        BackendRule.waitFor(() -> events.get(TeamPresenter.chatSendType) instanceof BasePresenter.ErrorEvent);
        assertEquals(2, team.chats.size());
    }

    @Test
    public void teammateSearchFindsOpenUsersByName() throws Exception {
        backend.server.store.addUser("13700000006", "p", "小李子");
        TeammateSearchInteractor search = new TeammateSearchInteractor(RuntimeEnvironment.getApplication());
        Map<Integer, Object> events = events(search);
        search.searchTeammates("小李", TeammateSearchInteractor.MODE_REFRESH);
        BackendRule.waitFor(() -> events.containsKey(TeammateSearchInteractor.MODE_REFRESH));
        List<SimpleUserInfo> items = ((UsersSearchResponse) events.get(TeammateSearchInteractor.MODE_REFRESH)).getItems();
        assertEquals(1, items.size());
        assertEquals("小李", items.get(0).getUserName());
        assertTrue(items.get(0).isEnableTeam());
        assertNull(items.get(0).getTeamId());
    }

    @Test
    public void trainingRecordsOfAUser() throws Exception {
        trained(teams, other, System.currentTimeMillis() - 86400000L, 20, 0);
        trained(teams, other, System.currentTimeMillis(), 35, 5.2);
        trained(teams, me, System.currentTimeMillis(), 10, 0);
        TrainRecordPresenter presenter = new TrainRecordPresenter(RuntimeEnvironment.getApplication());
        Map<Integer, Object> events = events(presenter);
        presenter.loadTrainRecords(other.id);
        BackendRule.waitFor(() -> events.containsKey(TrainRecordPresenter.trainRecordsType));
        assertEquals(2, ((List<?>) events.get(TrainRecordPresenter.trainRecordsType)).size());
    }
}
