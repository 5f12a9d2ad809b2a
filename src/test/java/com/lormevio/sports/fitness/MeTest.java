/*
 * Exercises the personal pages reached from the 我的 area against the BackendRule test server:
 * profiles, follows, favourites, articles, training data, messages, settings, feedback and profile
 * editing. Most tests seed the server's route areas directly and start the page from a plain host
 * activity. They then use open to check and build the started activity, and waitFor to poll until
 * lists or texts settle. Small package-visible static helpers (text, opens, tapInDialog,
 * dialogFrom, choose, list) keep the steps short. png and picture supply real PNG bytes for
 * uploads and gallery picks.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.AvatarActivity;
import com.lormevio.sports.fitness.activity.BasicInformationActivity;
import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.BodyTypeActivity;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.FansOrFollowActivity;
import com.lormevio.sports.fitness.activity.FeedBackActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.LoginActivity;
import com.lormevio.sports.fitness.activity.MyArticlesActivity;
import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.MyFavoriteActivity;
import com.lormevio.sports.fitness.activity.MyNewActionActivity;
import com.lormevio.sports.fitness.activity.NewGainActivity;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.activity.PersonalCenterActivity;
import com.lormevio.sports.fitness.activity.ProductSuggestActivity;
import com.lormevio.sports.fitness.activity.ScheduleActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.fragments.HomeMeFragment;
import com.lormevio.sports.fitness.fragments.HomeUserMeFragment;
import com.lormevio.sports.fitness.widget.LoadingDialog;

import com.google.gson.JsonObject;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.presenter.UserUpdatePresenter;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.VipPrefs;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.CoursesRoutes;
import backend.MeRoutes;
import backend.RunningRoutes;
import backend.SocialRoutes;
import backend.TeamsRoutes;
import backend.Store;

/**
 * JUnit builds a new MeTest instance for each test method, so the host activity and the backend
 * rule are fresh in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** A screen to start others from, as the pages that link to them do. */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** The activity that from last asked for, created and resumed. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // Takes the intent most recently started from `from` and checks that it targets the
        // expected class. It then builds that activity with the same intent, so its extras reach
        // it. A mismatch fails the assertion before anything is created.
        Intent intent = StartTest.waitForStart(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The View variant reads inside list rows or a fragment's own view, where an activity-wide
     * lookup could hit a same-id view elsewhere.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes via ImageIO, giving a decodable
     * picture without a resource file.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private SocialRoutes social() {
        return backend.server.area(SocialRoutes.class);
    }

    /** The text's row in the dialog shown last, tapped. */
    static void tapInDialog(String text) {
        // Looks only inside the latest dialog's window, then idles the main looper, so any work
        // the click posted (such as a follow-up confirmation dialog) has run before the caller
        // continues.
        SocialTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anotherUsersPageListsTheirMomentsToFollowAndLike() throws Exception {
        Store.User me = backend.signIn("13900000101", "p");
        Store.User other = backend.server.store.addUser("13900000102", "p", "跑友");
        social().addMoment(other, SocialRoutes.MOMENT, "晨跑打卡", null);
        SocialRoutes.Moment article = social().addMoment(other, SocialRoutes.ARTICLE, "正文", null);
        article.title = "跑步装备";
        // Passing false opens the page as someone else's, which shows the follow button;
        // ownMomentIsDeletedFromItsMenu passes true for the user's own page, where that button is
        // GONE.
        UserActionActivity.start(host, other.id, false);
        UserActionActivity page = open(host, UserActionActivity.class);
        BackendRule.waitFor(() -> "跑友".equals(text(page, R.id.nameTv)));
        // Tab 0 lists every moment including articles (two here), and tab 1 lists only articles
        // (one).
        RecyclerView moments = list(page, 0, R.id.mRecyclerView);
        RecyclerView articles = list(page, 1, R.id.mRecyclerView);
        BackendRule.waitFor(() -> moments.getAdapter().getItemCount() == 2 && articles.getAdapter().getItemCount() == 1);

        page.findViewById(R.id.followStatusTv).performClick();
        // Following raises the fan count shown on the page to 1 粉丝 and adds the other user to the
        // server's following set.
        BackendRule.waitFor(() -> "已关注".equals(text(page, R.id.followStatusTv)));
        assertTrue(social().following(me.id).contains(other.id));
        assertEquals("1 粉丝", text(page, R.id.usermomentFanTv));

        // Row 0 is the article, added after the plain moment, because rows run newest first; so
        // the like lands on it and the server records it in article.likes.
        moments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_moment_like).performClick();
        BackendRule.waitFor(() -> "赞 1".equals(text(moments.findViewHolderForAdapterPosition(0).itemView, R.id.user_moment_like)));
        assertTrue(article.likes.contains(me.id));
    }

    @Test
    public void ownMomentIsDeletedFromItsMenu() throws Exception {
        Store.User me = backend.signIn("13900000107", "p");
        SocialRoutes.Moment moment = social().addMoment(me, SocialRoutes.MOMENT, "今天休息", null);
        UserActionActivity.start(host, me.id, true);
        UserActionActivity page = open(host, UserActionActivity.class);
        RecyclerView moments = list(page, 0, R.id.mRecyclerView);
        BackendRule.waitFor(() -> moments.getAdapter().getItemCount() == 1 && moments.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, page.findViewById(R.id.followStatusTv).getVisibility());
        // The row's more menu offers 删除, and confirming its follow-up dialog deletes the moment on
        // the server.
        moments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_moment_more).performClick();
        tapInDialog("删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server losing the moment is checked first; the list then replaces the only row with
        // its empty-state line.
        BackendRule.waitFor(() -> social().findMoment(moment.id) == null);
        // the list shows the empty line in its place
        BackendRule.waitFor(() -> "你还没有发布过内容".equals(text(moments.findViewHolderForAdapterPosition(0).itemView, R.id.list_state_text)));
    }

    @Test
    public void followsAreListedAndUnfollowedFromTheirRow() throws Exception {
        Store.User me = backend.signIn("13900000108", "p");
        Store.User friend = backend.server.store.addUser("13900000109", "p", "老朋友");
        Store.User runner = backend.server.store.addUser("13900000110", "p", "新跑友");
        // LinkedHashSet keeps the insertion order friend, then runner, and the list shows the
        // newest first, so runner appears at row 0.
        social().follows.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).addAll(Arrays.asList(friend.id, runner.id));
        // friend follows me back, which is why row 1 reads 互相关注 rather than 已关注.
        social().follows.computeIfAbsent(friend.id, k -> new LinkedHashSet<>()).add(me.id);
        FansOrFollowActivity.start(host, false, me.id);
        FansOrFollowActivity page = open(host, FansOrFollowActivity.class);
        RecyclerView follows = page.findViewById(R.id.fans_list);
        // the two users, newest first, and the end-of-list row
        BackendRule.waitFor(() -> follows.getAdapter().getItemCount() == 3 && follows.findViewHolderForAdapterPosition(1) != null);
        View newest = follows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新跑友", text(newest, R.id.fans_name));
        assertEquals("已关注", text(newest, R.id.fans_follow));
        assertEquals("互相关注", text(follows.findViewHolderForAdapterPosition(1).itemView, R.id.fans_follow));

        // Tapping the button on a followed row unfollows; the server drops runner from my follows,
        // and the row then reads 关注.
        newest.findViewById(R.id.fans_follow).performClick();
        BackendRule.waitFor(() -> !social().following(me.id).contains(runner.id));
        BackendRule.waitFor(() -> "关注".equals(text(follows.findViewHolderForAdapterPosition(0).itemView, R.id.fans_follow)));
    }

    /**
     * Appends a favourite of the given type and document for the user to the server's list, in
     * call order.
     */
    private void favorite(Store.User user, int type, String docId) {
        SocialRoutes.Favorite favorite = new SocialRoutes.Favorite();
        favorite.userId = user.id;
        favorite.type = type;
        favorite.docId = docId;
        social().favorites.add(favorite);
    }

    @Test
    public void favouriteArticlesAreListedAndAWithdrawnOneRemoved() throws Exception {
        Store.User me = backend.signIn("13900000111", "p");
        Store.User author = backend.server.store.addUser("13900000112", "p", "作者");
        SocialRoutes.Moment withdrawn = social().addMoment(author, SocialRoutes.ARTICLE, "旧的内容", null);
        SocialRoutes.Moment article = social().addMoment(author, SocialRoutes.ARTICLE, "跑鞋怎么选", null);
        article.title = "装备清单";
        favorite(me, SocialRoutes.FAVORITE_ARTICLE, withdrawn.id);
        favorite(me, SocialRoutes.FAVORITE_ARTICLE, article.id);
        // The article is withdrawn after being favourited, so its favourite stays but its row
        // shows the deleted placeholder.
        withdrawn.status = 0;
        MyFavoriteActivity.start(host);
        MyFavoriteActivity page = open(host, MyFavoriteActivity.class);
        ((ViewPager) page.findViewById(R.id.favorite_pager)).setCurrentItem(1);
        // list fetches fragment 1's list, which is the article tab only while the fragments are
        // held in tab order.
        RecyclerView articles = list(page, 1, R.id.mRecyclerView);
        BackendRule.waitFor(() -> articles.getAdapter().getItemCount() == 2 && articles.findViewHolderForAdapterPosition(1) != null);
        // Row 0 is the later favourite, so favourites are listed newest first.
        assertEquals("装备清单", text(articles.findViewHolderForAdapterPosition(0).itemView, R.id.favorite_title));
        View gone = articles.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("该内容已被删除", text(gone, R.id.favorite_title));

        // Tapping a deleted entry asks to remove it; confirming drops that favourite on the
        // server, leaving only the live article's.
        gone.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor(() -> articles.getAdapter().getItemCount() == 1);
        assertEquals(1, social().favorites.size());
        assertEquals(article.id, social().favorites.get(0).docId);
    }

    @Test
    public void trainingDataShowsTotalsAndPagesThroughRunsAndTrainings() throws Exception {
        Store.User me = backend.signIn("13900000113", "p");
        long hour = 3600000L;
        // Runs at start + 0..11 hours and the training at start + 15 hours all fall within the
        // last 20 hours, so the training, five hours ago, is the newest record.
        long start = System.currentTimeMillis() - 20 * hour;
        for (int i = 0; i < 12; i++) {
            RunCreateModel run = new RunCreateModel();
            run.setStartTime(start + i * hour);
            run.setDistance(3000);
            run.setDuration(900);
            run.setCalorie(200);
            backend.server.area(RunningRoutes.class).add(me, run);
        }
        JsonObject training = new JsonObject();
        training.addProperty("planId", "p1");
        training.addProperty("lessonId", "l1");
        training.addProperty("startTime", start + 15 * hour);
        training.addProperty("finishTime", start + 15 * hour + 1200000);
        backend.server.area(CoursesRoutes.class).trainings.put(me.id, new ArrayList<>(Collections.singletonList(training)));
        DataCenterActivity.start(host);
        DataCenterActivity page = open(host, DataCenterActivity.class);
        RecyclerView records = page.findViewById(R.id.data_list);
        // The first load shows 11 rows; after scrolling to the end the list grows to 14, so the
        // rest arrive as a later page.
        BackendRule.waitFor(() -> records.getAdapter().getItemCount() == 11 && records.findViewHolderForAdapterPosition(0) != null);
        // Totals: count 13 = 12 runs + 1 training, and calorie 2580 = 12 × 200 from the runs plus
        // 180 credited to the training.
        assertEquals("13", text(page, R.id.data_count));
        assertEquals("2580", text(page, R.id.data_calorie));
        // Row 0 is the training, because its start is later than every run's.
        assertEquals("HIIT 燃脂入门", text(records.findViewHolderForAdapterPosition(0).itemView, R.id.record_title));
        records.scrollToPosition(10);
        BackendRule.waitFor(() -> records.getAdapter().getItemCount() == 14);
    }

    @Test
    public void productFeedbackIsSentWithItsPicture() throws Exception {
        backend.signIn("13900000114", "p");
        ProductSuggestActivity.start(host);
        ProductSuggestActivity page = open(host, ProductSuggestActivity.class);
        // Submitting with no text is refused with a toast, and the page stays open.
        page.findViewById(R.id.suggest_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.suggest_content)).setText("跑步页的地图能放大就好了");
        page.findViewById(R.id.suggest_add_image).performClick();
        // Answers the image picker that the page started with a picked file's URI, as the gallery
        // would.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        page.findViewById(R.id.suggest_submit).performClick();
        // The page finishing marks a successful send; feedbacks then holds the received JSON body,
        // with the content and one image.
        BackendRule.waitFor(page::isFinishing);
        JsonObject sent = backend.server.area(MeRoutes.class).feedbacks.get(0);
        assertEquals("跑步页的地图能放大就好了", sent.get("content").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
    }

    @Test
    public void signingOutEndsTheSessionAndGoesBackToLogin() throws Exception {
        backend.signIn("13900000115", "p");
        // The token is captured before signing out, so revocation can be checked on the server
        // afterwards.
        String token = VipPrefs.getInstance(host).getToken();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity.start(home);
        SettingActivity page = open(home, SettingActivity.class);
        page.findViewById(R.id.setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), StartTest.waitForStart(home).getComponent().getClassName());
        // Signing out revokes the token on the server, clears the stored token and finishes the
        // settings page.
        assertTrue(backend.server.store.isRevoked(token));
        assertEquals(null, VipPrefs.getInstance(host).getToken());
        assertTrue(page.isFinishing());
    }

    @Test
    public void myArticlesListDraftsAndArticlesAndDeleteOne() throws Exception {
        Store.User me = backend.signIn("13900000116", "p");
        SocialRoutes.Moment older = social().addMoment(me, SocialRoutes.ARTICLE, "第一篇", null);
        older.title = "入门";
        SocialRoutes.Moment newer = social().addMoment(me, SocialRoutes.ARTICLE, "第二篇", null);
        newer.title = "进阶";
        ArticleEditModel draft = new ArticleEditModel();
        // The draft shares the older article's id and is listed as its own row marked 草稿 at the
        // top.
        draft.setId(Long.parseLong(older.id));
        draft.setTitle("入门（修改中）");
        AppDatabase.getInstance(host).saveArticleDraft(draft);
        MyArticlesActivity.start(host, me.id);
        MyArticlesActivity page = open(host, MyArticlesActivity.class);
        RecyclerView articles = page.findViewById(R.id.articles_list);
        // the draft, the two articles and the end-of-list row
        BackendRule.waitFor(() -> articles.getAdapter().getItemCount() == 4 && articles.findViewHolderForAdapterPosition(1) != null);
        // The title counts only the two published articles, not the draft.
        assertEquals("我的文章(2)", page.getTitle().toString());
        assertEquals("草稿", text(articles.findViewHolderForAdapterPosition(0).itemView, R.id.my_article_state));
        View newest = articles.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("进阶", text(newest, R.id.my_article_title));

        newest.findViewById(R.id.my_article_more).performClick();
        tapInDialog("删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One row fewer, and the server no longer finds the deleted article.
        BackendRule.waitFor(() -> articles.getAdapter().getItemCount() == 3);
        assertEquals(null, social().findMoment(newer.id));
    }

    /** Taps the view and answers with the class name of the screen it opened (a link, as it resolves). */
    static String opens(Activity from, View view) throws Exception {
        // Clicks, waits for the started intent and returns its explicit class. For an implicit
        // intent such as a link, it asks the package manager which activity would handle it, and
        // it throws if none resolves.
        view.performClick();
        Intent intent = StartTest.waitForStart(from);
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void meTabShowsTheProfileAndOpensItsPages() throws Exception {
        Store.User me = backend.signIn("13900000117", "p");
        social().addMoment(me, SocialRoutes.MOMENT, "第一次打卡", null);
        SocialRoutes.Moment liked = social().addMoment(me, SocialRoutes.MOMENT, "第二次打卡", null);
        // One like on the second moment gives 1 被赞, and the two moments give the count 2.
        liked.likes.add("x");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SocialTest.withText(home.findViewById(R.id.home_tabs), "我的").performClick();
        // the 我的 tab's own views: the 发现 tab stays in the screen hidden, and its rank rows have a nameTv too
        View meTab = home.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof HomeUserMeFragment).findFirst().get().getView();
        BackendRule.waitFor(() -> me.name.equals(text(meTab, R.id.nameTv)));
        assertEquals("2", text(meTab, R.id.myActionCountTv));
        assertEquals("1 被赞", text(meTab, R.id.likedCountTv));
        assertEquals(View.GONE, meTab.findViewById(R.id.mCommonView).getVisibility());

        // Each tap is checked only against the intent it starts; the started activities are never
        // built.
        assertEquals(PersonalCenterActivity.class.getName(), opens(home, home.findViewById(R.id.useravatarImage)));
        assertEquals(MyNewActionActivity.class.getName(), opens(home, home.findViewById(R.id.myActionViewGroup)));
        assertEquals(FansOrFollowActivity.class.getName(), opens(home, home.findViewById(R.id.usermomentFanTv)));
        assertEquals(NotificationCenterActivity.class.getName(), opens(home, home.findViewById(R.id.notifiIconView)));
        assertEquals(SettingActivity.class.getName(), opens(home, home.findViewById(R.id.settingViewGroup)));
        assertEquals(NewGainActivity.class.getName(), opens(home, home.findViewById(R.id.achieveViewGroup)));
        // Granting storage permission first lets the share tap go straight to its loading dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.shareAppViewGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        // the feedback page gets the nickname and the configured avatar
        BackendRule.waitFor(() -> AppPreferences.getInstance(home).getString("APPCONFIG_FEMALEAVATAR_KEY", null) != null);
        home.findViewById(R.id.suggestionViewGroup).performClick();
        Intent feedback = StartTest.waitForStart(home);
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // Building the page from the captured intent carries its extras. The page loads the
        // feedback URL checked below, with the nickname URL-encoded.
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class, feedback).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.feedback_web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.server.url() + "/feedback/page?nickname=" + Uri.encode(me.name) + "&avatar="));
    }

    @Test
    public void firstMePageShowsTheUserAndOpensTheirPages() throws Exception {
        Store.User me = backend.signIn("13900000118", "p");
        social().addMoment(me, SocialRoutes.ARTICLE, "心得", null);
        // A bare FragmentActivity hosts HomeMeFragment alone; commitNow attaches it at once, so
        // its views exist for the waits below.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeMeFragment()).commitNow();
        BackendRule.waitFor(() -> me.name.equals(text(home, R.id.nameTv)));
        // The single article gives a sports experience count of 1.
        assertEquals("1", text(home, R.id.sports_experience_count));
        // the avatar and the plan open their pages through the links the user info gives
        assertEquals(PersonalCenterActivity.class.getName(), opens(home, home.findViewById(R.id.avatarImage)));
        assertEquals(ScheduleActivity.class.getName(), opens(home, home.findViewById(R.id.planView)));
        assertEquals(UserActionActivity.class.getName(), opens(home, home.findViewById(R.id.my_dynamic)));
        assertEquals(MyArticlesActivity.class.getName(), opens(home, home.findViewById(R.id.sports_experience)));
        assertEquals(ProductSuggestActivity.class.getName(), opens(home, home.findViewById(R.id.suggestView)));
    }

    /** The list of the tab's fragment in a pager of fragments. */
    static RecyclerView list(AppCompatActivity page, int tab, int listId) {
        // Picks the fragment by its index in the fragment manager, which matches the pager tab
        // only while fragments were added in tab order; an index past the end throws.
        return page.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(listId);
    }

    /** A team invite from one user to another, sent at that time. */
    private void invite(Store.User to, Store.User from, long time) {
        TeamsRoutes.Invite invite = new TeamsRoutes.Invite();
        // The notice goes through MeRoutes.notify so the message centre lists it. Its createTime
        // is then overwritten with the invite time as yyyy-MM-dd HH:mm:ss in the default zone, so
        // the row and the invite agree.
        invite.notice = backend.server.area(MeRoutes.class).notify(to, 2, 1, from.name + "邀请你组队", null, from.id);
        invite.notice.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        invite.fromId = from.id;
        invite.time = time;
        backend.server.area(TeamsRoutes.class).invites.add(invite);
    }

    /** The message centre on its system tab. */
    private RecyclerView systemMessages() throws Exception {
        // Opens the message centre, moves the pager to page 2 and returns fragment 2's list.
        NotificationCenterActivity.start(host);
        NotificationCenterActivity page = open(host, NotificationCenterActivity.class);
        ((ViewPager) page.findViewById(R.id.message_pager)).setCurrentItem(2);
        return list(page, 2, R.id.message_recyclerview);
    }

    @Test
    public void systemMessagesPageOnFromTheStoreAndAreMarkedRead() throws Exception {
        Store.User user = backend.signIn("13900000103", "p");
        MeRoutes me = backend.server.area(MeRoutes.class);
        // 25 system notices, numbered 1 to 25 in creation order, so the newest is 系统消息25.
        for (int i = 1; i <= 25; i++) {
            me.notify(user, 2, null, "系统消息" + i, null, null);
        }
        RecyclerView messages = systemMessages();
        // a page of 20 from the store, the newest first
        BackendRule.waitFor(() -> messages.getAdapter().getItemCount() == 20 && messages.findViewHolderForAdapterPosition(0) != null);
        assertEquals("系统消息25", text(messages.findViewHolderForAdapterPosition(0).itemView, R.id.message_content));
        // Scrolling to row 19, the last row of the first page, loads the other 5.
        messages.scrollToPosition(19);
        BackendRule.waitFor(() -> messages.getAdapter().getItemCount() == 25);

        messages.scrollToPosition(0);
        BackendRule.waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null);
        // Opening the newest notice must clear its unread flag in the local notification table.
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(false, AppDatabase.getInstance(host).queryNotifications(2, 0, 1).get(0).isUnRead());
    }

    @Test
    public void aTeamInviteOlderThanTheServerAllowsHasExpired() throws Exception {
        Store.User me = backend.signIn("13900000120", "p");
        Store.User late = backend.server.store.addUser("13900000122", "p", "小赵");
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.set(Calendar.HOUR_OF_DAY, 0);
        weekAgo.set(Calendar.MINUTE, 0);
        weekAgo.set(Calendar.SECOND, 0);
        // Midnight today, moved back seven days.
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        // seven calendar days old, so the row still offers to join, but older than the server allows
        invite(me, late, weekAgo.getTimeInMillis());
        RecyclerView messages = systemMessages();
        BackendRule.waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null);

        // Agreeing asks the server, which refuses the stale invite; the row then shows 邀请已过期, and
        // the local record's invite type is asserted as 1.
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.agree_apply_team).performClick();
        BackendRule.waitFor(() -> "邀请已过期".equals(text(messages.findViewHolderForAdapterPosition(0).itemView, R.id.team_apply_status)));
        assertEquals(1, AppDatabase.getInstance(host).queryNotifications(2, 0, 1).get(0).getTeamInviteType());
    }

    @Test
    public void planAndBindNoticesOpenThePlanAndTheBindScreen() throws Exception {
        // a WeChat sign-in makes an account with no phone; the questionnaire's first answers send the plan's notice
        Map<String, String> platformUser = new HashMap<>();
        platformUser.put("openid", "wx-9");
        platformUser.put("name", "微信跑者");
        UMShareAPI.setPlatformUser(SHARE_MEDIA.WEIXIN, platformUser);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weichatView).performClick();
        StartTest.waitForStart(login);
        BasicInformationActivity basic = Robolectric.buildActivity(BasicInformationActivity.class).setup().get();
        OnboardingTest.click(basic, R.id.radiofeamle, R.id.nextBt);
        BodyTypeActivity bodyType = OnboardingTest.next(basic, BodyTypeActivity.class);
        OnboardingTest.click(bodyType, R.id.nextBt);
        // Only waits for the next screen to start; the questionnaire steps above are what the plan
        // notice depends on.
        StartTest.waitForStart(bodyType);

        NotificationCenterActivity.start(host);
        NotificationCenterActivity page = open(host, NotificationCenterActivity.class);
        ((ViewPager) page.findViewById(R.id.message_pager)).setCurrentItem(2);
        assertEquals(ScheduleActivity.class.getName(), opens(page, SocialTest.row(SocialTest.waitForText(page, "你的训练计划已生成，点击查看"))));
        SocialTest.row(SocialTest.waitForText(page, "绑定账号，安全保存你的方案和数据")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(BindOtherAccountActivity.class.getName(), StartTest.waitForStart(page).getComponent().getClassName());
    }

    @Test
    public void likesAndCommentsOfMyMomentsAreMyInteractions() throws Exception {
        Store.User me = backend.signIn("13900000123", "p");
        Store.User fan = backend.server.store.addUser("13900000124", "p", "跑迷");
        SocialRoutes.Moment moment = social().addMoment(me, SocialRoutes.MOMENT, "十公里完成", null);
        // The fan's like and comment on my moment each appear once: the like in tab 0 and the
        // comment in tab 1.
        moment.likes.add(fan.id);
        SocialRoutes.Comment comment = new SocialRoutes.Comment();
        comment.id = backend.server.store.nextId();
        comment.momentId = moment.id;
        comment.userId = fan.id;
        comment.content = "厉害";
        moment.comments.add(comment);
        NotificationCenterActivity.start(host);
        NotificationCenterActivity page = open(host, NotificationCenterActivity.class);
        RecyclerView likes = list(page, 0, R.id.message_recyclerview);
        BackendRule.waitFor(() -> likes.getAdapter().getItemCount() == 1 && likes.findViewHolderForAdapterPosition(0) != null);
        assertEquals("跑迷 赞了你的动态", text(likes.findViewHolderForAdapterPosition(0).itemView, R.id.message_content));
        ((ViewPager) page.findViewById(R.id.message_pager)).setCurrentItem(1);
        RecyclerView comments = list(page, 1, R.id.message_recyclerview);
        BackendRule.waitFor(() -> comments.getAdapter().getItemCount() == 1 && comments.findViewHolderForAdapterPosition(0) != null);
        assertEquals("厉害", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.message_subContent));
    }

    /** A picture the user picks from the gallery. */
    private Uri picture() throws Exception {
        // Writes a fresh 40×40 PNG to picked.png in the cache dir on each call, replacing any
        // earlier one, and returns its file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(file.toPath(), png(40, 40));
        return Uri.fromFile(file);
    }

    /** Taps the view until it opens a dialog (its data may still be loading). */
    static AlertDialog dialogFrom(View view) throws Exception {
        // A dialog counts as new only when the latest dialog is no longer the one that was showing
        // before the first tap.
        Dialog before = ShadowDialog.getLatestDialog();
        BackendRule.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() == before) {
                // Taps again on each poll while nothing new has appeared, for views that ignore
                // taps until their data has loaded; once a dialog opens, no further taps are made.
                view.performClick();
            }
            return ShadowDialog.getLatestDialog() != before;
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog dialog, int position) {
        // Clicks a list item with no view, passing the position also as the id, then idles the
        // looper so the choice's posted work (such as opening the next list) has run.
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeTheAvatarAndPickOneWhenRegistering() throws Exception {
        Store.User user = backend.signIn("13900000104", "p");
        MeRoutes me = backend.server.area(MeRoutes.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        page.findViewById(R.id.personal_avatar_row).performClick();
        // Answers the picker started by the avatar row; the page then starts AvatarActivity with
        // the picked picture.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        AvatarActivity avatar = open(page, AvatarActivity.class);
        avatar.findViewById(R.id.okTv).performClick();
        BackendRule.waitFor(avatar::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server records each uploaded file's type by file name, which is the last path
        // segment of user.avatar; the avatar's recorded type is 0.
        assertEquals(Integer.valueOf(0), me.fileTypes.get(user.avatar.substring(user.avatar.lastIndexOf('/') + 1)));

        // on registering, the uploaded picture's address goes back to the caller
        String avatarUrl = user.avatar;
        // Passing true starts the register flow: the picture is uploaded and its URL is returned
        // as a result extra, while the signed-in user's avatar stays as it was.
        AvatarActivity.start(host, picture(), true);
        AvatarActivity register = open(host, AvatarActivity.class);
        register.findViewById(R.id.okTv).performClick();
        BackendRule.waitFor(register::isFinishing);
        String url = shadowOf(register).getResultIntent().getStringExtra(AvatarActivity.EXTRA_AVATAR_URL);
        // Register uploads are served under /resources/ on the test server.
        assertTrue(url.startsWith(backend.server.url() + "/resources/"));
        assertEquals(avatarUrl, user.avatar);
    }

    @Test
    public void chooseTheCityAndUploadACover() throws Exception {
        Store.User user = backend.signIn("13900000105", "p");
        MeRoutes me = backend.server.area(MeRoutes.class);
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Position 2 in the first list, then position 1 in the list that follows, gives 广东省 深圳市
        // and cityId 4403 on the server.
        choose(dialogFrom(page.findViewById(R.id.personal_city_row)), 2);
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        BackendRule.waitFor(() -> "广东省 深圳市".equals(text(page, R.id.personal_city)));
        assertEquals(Integer.valueOf(4403), user.cityId);
        // the picker opens again on the chosen province
        assertEquals(2, dialogFrom(page.findViewById(R.id.personal_city_row)).getListView().getCheckedItemPosition());

        page.findViewById(R.id.personal_cover_row).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        BackendRule.waitFor(() -> user.cover != null);
        // The cover is checked the same way as the avatar, by the file type recorded for its name,
        // here 12.
        assertEquals(Integer.valueOf(12), me.fileTypes.get(user.cover.substring(user.cover.lastIndexOf('/') + 1)));

        // UserUpdatePresenter, which no screen uses, sends the same kind of change
        UserUpdateRequest request = new UserUpdateRequest();
        request.setCity("北京市", 11, "北京市", 1101);
        new UserUpdatePresenter(page).updateUser(request);
        BackendRule.waitFor(() -> Integer.valueOf(1101).equals(user.cityId));
    }

    @Test
    public void imagePreviewShowsThePicture() throws Exception {
        MeRoutes me = backend.server.area(MeRoutes.class);
        // Serves 30×20 PNG bytes under p1, so the preview has a real picture to load.
        me.files.put("p1", png(30, 20));
        ImageActivity.start(host, me.fileUrl("p1"));
        ImageActivity page = open(host, ImageActivity.class);
        BackendRule.waitFor(() -> {
            ImageView photo = page.findViewById(R.id.touch_image_view);
            // the placeholder is a BitmapDrawable; the loaded picture comes as Glide's own drawable
            return photo != null && photo.getDrawable() != null && !(photo.getDrawable() instanceof BitmapDrawable);
        });
        // a card without a picture opens the preview with no path: the placeholder stays
        ImageActivity.start(host, null);
        ImageActivity empty = open(host, ImageActivity.class);
        // Idling the looper lets any pending load run before the check that the placeholder is
        // still shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ImageView) empty.findViewById(R.id.touch_image_view)).getDrawable() instanceof BitmapDrawable);
    }
}
