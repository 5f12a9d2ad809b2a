package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ApplyForTeamActivity;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.activity.UserTeamInformationActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.SocialRoutes;
import backend.Store;
import backend.TeamsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TeamPagesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private TeamsRoutes teams;
    private Store.User me;
    private Store.User other;

    @Before
    public void users() {
        teams = backend.server.area(TeamsRoutes.class);
        me = backend.signIn("13600000001", "p");
        other = backend.server.store.addUser("13600000002", "p", "小周");
        teams.enabledUsers.add(me.id);
        teams.enabledUsers.add(other.id);
    }

    private UserTeamInformationActivity teamPage(int type, Store.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTeamInformationActivity.class)
                .putExtra("Team_Type", type).putExtra("User_Id_Tag", user.id).putExtra("User_Name_Str", user.name);
        return Robolectric.buildActivity(UserTeamInformationActivity.class, intent).setup().get();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void teamPageShowsThePairAndFormerTeammates() throws Exception {
        TeamsTest.team(teams, me, other);
        Store.User former = backend.server.store.addUser("13600000003", "p", "老队友");
        TeamsTest.team(teams, me, former).status = UserTeamInfo.successFinish;
        TeamsTest.trained(teams, other, System.currentTimeMillis(), 30, 0);

        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_JOINED, me);
        View root = page.getWindow().getDecorView();
        BackendRule.waitFor(() -> text(root, R.id.bNameTv).equals("小周"));
        assertEquals("用户0001", text(root, R.id.aNameTv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.bFinishView).getVisibility());
        assertEquals("已组队", text(root, R.id.teamBt));
        RecyclerView formers = root.findViewById(R.id.oldfriendView);
        assertEquals(1, formers.getAdapter().getItemCount());
        assertEquals("老队友", text(formers.getChildAt(0), R.id.nameTv));

        UserTeamInformationActivity invite = teamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        BackendRule.waitFor(() -> invite.findViewById(R.id.aCommonView).getVisibility() == View.GONE);
        invite.findViewById(R.id.teamBt).performClick();
        Intent apply = shadowOf(invite).getNextStartedActivity();
        assertEquals(ApplyForTeamActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(other.id, ((SimpleUserInfo) apply.getParcelableExtra("Apply_User")).getUserId());

        UserTeamInformationActivity closed = teamPage(UserTeamInformationActivity.TYPE_NOT_OPENED, other);
        assertFalse(closed.findViewById(R.id.teamBt).isEnabled());
    }

    @Test
    public void matchTeammatesPagesThroughOpenUsersWithoutATeam() throws Exception {
        for (int i = 0; i < 24; i++) {
            teams.enabledUsers.add(backend.server.store.addUser("1360000" + (1000 + i), "p", "跑友" + i).id);
        }
        backend.server.store.addUser("13600009999", "p", "没开组队");
        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("跑友23", text(list.getChildAt(0), R.id.nameTv));

        list.scrollToPosition(19);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        BackendRule.waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(list.getChildCount() - 1), R.id.nameTv).equals("小周"));
    }

    @Test
    public void teamMomentsListAndRefreshAfterPublishingOne() throws Exception {
        backend.server.area(SocialRoutes.class).addMoment(other, SocialRoutes.TEAM, "周末约跑，求队友", null);
        backend.server.area(SocialRoutes.class).addMoment(other, 1, "不是求组的动态", null);
        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        ((RadioGroup) page.findViewById(R.id.teamTabs)).check(2);
        BackendRule.waitFor(() -> page.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) page.findViewById(R.id.recyclerview)).getChildCount() == 2);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        assertEquals("周末约跑，求队友", text(list.getChildAt(1), R.id.team_moment_content));

        list.getChildAt(0).performClick();
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(PublishActionActivity.class.getName(), publish.getComponent().getClassName());
        PublishActionActivity publishPage = Robolectric.buildActivity(PublishActionActivity.class, publish).setup().get();
        ((EditText) publishPage.findViewById(R.id.publish_content_edit)).setText("我也想找个队友");
        publishPage.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(() -> list.getChildCount() == 3 && text(list.getChildAt(1), R.id.team_moment_content).equals("我也想找个队友"));
    }

    @Test
    public void weekRankPutsTheUserFirstThenTheRanked() throws Exception {
        long now = System.currentTimeMillis();
        TeamsTest.trained(teams, other, now, 45, 0);
        TeamsTest.trained(teams, me, now, 20, 3.5);
        TeamsTest.trained(teams, backend.server.store.addUser("13600000004", "p", "小吴"), now, 60, 0);
        TeamsTest.trained(teams, other, now - 30 * 86400000L, 500, 0);

        UserTeamInformationActivity page = teamPage(UserTeamInformationActivity.TYPE_INVITE, other);
        ((RadioGroup) page.findViewById(R.id.teamTabs)).check(3);
        BackendRule.waitFor(() -> page.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount() == 4);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        String[][] rows = {{"用户0001", "3", "20分钟"}, {"小吴", "1", "60分钟"}, {"小周", "2", "45分钟"}, {"用户0001", "3", "20分钟"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_name));
            assertEquals(rows[i][1], text(row, R.id.tv_number));
            assertEquals(rows[i][2], text(row, R.id.tv_time));
        }
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_title).getVisibility());
    }
}
