/*
 * Robolectric tests that drive the social screens against the in-process backend held by
 * BackendRule, then check both what the screens show and what SocialRoutes recorded. Static
 * helpers walk view trees: withText finds a visible TextView by its exact text, row climbs to the
 * RecyclerView child that holds a view, and scrollTo with lists scrolls every shown list until the
 * text appears, which waitForText repeats through BackendRule.waitFor. pull and choose stand in
 * for a pull-to-refresh gesture and dialog taps, and pickedPicture writes a JPEG into the cache to
 * answer a gallery request. SocialWritingTest reuses row, waitForText and pickedPicture. Each test
 * signs a user in, builds an activity or adapter, acts on its views and waits for the text or
 * backend state it expects.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.FindArticlesActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.lormevio.sports.fitness.adapter.ArticleAdapter;
import com.lormevio.sports.fitness.adapter.base.ErrorType;
import com.lormevio.sports.fitness.adapter.base.OnLoadMoreListener;
import com.lormevio.sports.fitness.fragments.HomeSocialFragment;
import com.lormevio.sports.fitness.fragments.SocialDiscussFragment;
import com.lormevio.sports.fitness.fragments.SocialFollowFragment;
import com.lormevio.sports.fitness.widget.MomentShareDialog;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.eventData.FindIndexData;
import com.pelrorex.tryfits.common.presenter.LikedUsersLoader;

import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.pelrorex.tryfits.common.data.eventData.PublishActionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.SocialRoutes;
import backend.Store;

/**
 * Runs under Robolectric so activities, views and the main looper work in a plain JVM; posted UI
 * work only runs when a step idles the looper with shadowOf(getMainLooper()).idle().
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * A fresh backend for each test; social() reaches the social area of its server, whose
     * moments, questions, reports and follows the assertions read directly.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private SocialRoutes social() {
        return backend.server.area(SocialRoutes.class);
    }

    /** The first shown view under root whose text is the text, else null. */
    static View withText(View root, String text) {
        // A hidden subtree is skipped whole, so a match is always a view the user could see; a
        // parent's visibility is checked on the way down before its children are searched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only a whole-text match counts, so searching "0" finds a like count of "0" but never one
        // of "10".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth first in child order, so where the same text shows in several rows (such as "关注"
        // or "0") the first one in layout order is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    static View row(View view) {
        // The loop has no other stop, so the view must sit inside a RecyclerView; the result is
        // the direct child of the list, the row the user taps.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View waitForText(Activity activity, String text) throws Exception {
        // Starts from the decor view so fragments, toolbars and every list in the window are
        // searched.
        return waitForText(activity.getWindow().getDecorView(), text);
    }

    /** Waits until a row with the text shows, scrolling the lists under root to each of their rows. */
    static View waitForText(View root, String text) throws Exception {
        // The condition runs scrollTo again on each check, so rows that arrive from the backend
        // after the first try are still reached.
        BackendRule.waitFor(() -> scrollTo(root, text) != null);
        // Looks again after the wait, because the lambda cannot hand its view out; the lists stay
        // scrolled where the text was found, so the same view is shown.
        return withText(root, text);
    }

    private static View scrollTo(View root, String text) {
        View found = withText(root, text);
        for (RecyclerView list : lists(root, new java.util.ArrayList<RecyclerView>())) {
            // The loop ends at the first hit, leaving that list scrolled to it; otherwise each
            // position from 0 to itemCount-1 is tried in turn, list by list in the order lists()
            // found them.
            for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                // Idling lets the RecyclerView lay out and bind the rows for the new position;
                // without it the search would still see the old rows.
                shadowOf(getMainLooper()).idle();
                found = withText(root, text);
            }
        }
        return found;
    }

    private static java.util.List<RecyclerView> lists(View root, java.util.List<RecyclerView> found) {
        // Only shown lists with an adapter are taken, since scrollTo calls getItemCount on it; a
        // list's own children are not searched for nested lists.
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getAdapter() != null) {
            found.add((RecyclerView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The home screen on its social tab. */
    private HomeActivity openSocialTab() throws Exception {
        // setup() takes the activity through create, start and resume so its views are attached
        // and searchable.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab is found by its label inside home_tabs; idling afterwards lets the fragment
        // switch run before the caller looks for the social pages.
        withText(home.findViewById(R.id.home_tabs), "社区").performClick();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static <T> T page(HomeActivity home, Class<T> type) {
        // Searches the activity's fragments and one level of their children; the first fragment of
        // the type wins, and the result is null when none matches.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // a tab's pages are its child fragments
            for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return type.cast(page);
                }
            }
        }
        return null;
    }

    /** A picture in the app's cache, as the gallery would hand it over. */
    static Intent pickedPicture(Activity activity) throws Exception {
        // A fixed file name, so a second call for the same activity overwrites the earlier
        // picture.
        File file = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A 40 by 30 bitmap saved as JPEG at quality 90, small enough to upload fast.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // A file Uri set as the result data, which is what the page reads from the picker's result
        // intent.
        return new Intent().setData(Uri.fromFile(file));
    }

    public static class Published {
        int count;

        @Subscribe
        public void on(PublishActionSuccess success) {
            count++;
        }
    }

    @Test
    public void publishAMomentWithAPicture() throws Exception {
        Store.User user = backend.signIn("13900000010", "p");
        Published published = new Published();
        // Registered before publishing and unregistered right after, so the count covers only this
        // publish.
        EventBus.getDefault().register(published);
        PublishActionActivity page = Robolectric.buildActivity(PublishActionActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.publish_content_edit)).setText("今天跑了五公里");
        // The tap starts a picker; getNextStartedActivity takes that request and receiveResult
        // answers it with RESULT_OK and the cached picture.
        page.findViewById(R.id.publish_image).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, pickedPicture(page));
        // toolbar_end_textview sends the moment; the page finishing itself is the sign that the
        // upload succeeded.
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(page::isFinishing);
        EventBus.getDefault().unregister(published);

        // Index 0 is this moment, since the backend held none before this test published.
        SocialRoutes.Moment moment = social().moments.get(0);
        assertEquals("今天跑了五公里", moment.content);
        assertEquals(user.id, moment.userId);
        assertNotNull(moment.img);
        assertTrue(moment.img.length > 0);
        // Exactly one success event for one publish.
        assertEquals(1, published.count);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // a camera photo from a provider that refuses the data column goes up at half its size
        PublishActionActivity photoPage = Robolectric.buildActivity(PublishActionActivity.class).setup().get();
        photoPage.findViewById(R.id.publish_image).performClick();
        // A 3000 by 2000 photo, large enough that a resize shows in the stored width.
        File photo = new File(photoPage.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The authority "pictures" matches the provider registered next, so resolver queries for
        // this Uri reach it.
        Uri picked = Uri.parse("content://pictures/photo");
        // Its query throws whatever the projection, so the page cannot read a path column and has
        // to read the picture through the resolver's input stream; getType still answers
        // image/jpeg.
        ShadowContentResolver.registerProviderInternal("pictures", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                throw new IllegalArgumentException("no column " + projection[0]);
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The shadow resolver hands back these file bytes when the page opens an input stream on
        // the Uri.
        shadowOf(photoPage.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        shadowOf(photoPage).receiveResult(shadowOf(photoPage).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) photoPage.findViewById(R.id.publish_content_edit)).setText("晚跑");
        photoPage.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(photoPage::isFinishing);
        // Index 1 is the second moment, the one from the photo page.
        byte[] img = social().moments.get(1).img;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size into bounds, without building the bitmap; a width
        // of 1500 is half the 3000 sent.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(img, 0, img.length, bounds);
        assertEquals(1500, bounds.outWidth);
    }

    @Test
    public void socialTabOpensSearchAndPublishAndSwitchesPages() throws Exception {
        backend.signIn("13900000011", "p");
        HomeActivity home = openSocialTab();
        HomeSocialFragment social = page(home, HomeSocialFragment.class);
        Toolbar toolbar = social.getView().findViewById(R.id.mToolbar);
        // performIdentifierAction runs the menu item as a tap would, without opening any overflow
        // menu.
        toolbar.getMenu().performIdentifierAction(R.id.find_search, 0);
        // getNextStartedActivity hands out started intents in order, so each check sees the start
        // caused by the action just before it.
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.social_photo, 0);
        assertEquals(PublishActionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // No tap here: the check is that a FindIndexData(2) posted on the default EventBus alone
        // moves the social pager to page index 2.
        EventBus.getDefault().post(new FindIndexData(2));
        assertEquals(2, ((ViewPager) social.getView().findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void popularFeedShowsMomentsAndLikesThem() throws Exception {
        // The author is put straight into the store without signing in, so the moment belongs to
        // someone other than the signed-in user.
        Store.User author = backend.server.store.addUser("13900000012", "p", "跑者小王");
        social().addMoment(author, SocialRoutes.MOMENT, "晨跑打卡", null);
        Store.User user = backend.signIn("13900000013", "p");
        HomeActivity home = openSocialTab();
        waitForText(home, "晨跑打卡");
        // With a single moment in the feed, the first visible "0" is taken as its like count,
        // which is also the view the user taps to like.
        View likeView = withText(home.getWindow().getDecorView(), "0");
        likeView.performClick();
        // The same TextView is updated in place once the backend answers, so the test waits until
        // it reads "1".
        BackendRule.waitFor(() -> "1".equals(((TextView) likeView).getText().toString()));
        assertTrue(social().moments.get(0).likes.contains(user.id));
        // The selected state is how the row shows a liked moment.
        assertTrue(likeView.isSelected());

        // unliked and commented on in its detail page, back on the grid the row shows it
        row(withText(home.getWindow().getDecorView(), "晨跑打卡")).performClick();
        // The detail page is built from the intent the row tap started, so it gets the same
        // extras, and that intent is reused as the request when handing the result back.
        Intent detail = shadowOf(home).getNextStartedActivity();
        ActionDetailActivity page = Robolectric.buildActivity(ActionDetailActivity.class, detail).setup().get();
        waitForText(page, "晨跑打卡");
        // The second tap on likeViewGroup takes the like back, so the count returns to "0".
        page.findViewById(R.id.likeViewGroup).performClick();
        BackendRule.waitFor(() -> "0".equals(((TextView) page.findViewById(R.id.likeCountTv)).getText().toString()));
        ((EditText) page.findViewById(R.id.commentEdit)).setText("加油");
        page.findViewById(R.id.sendTv).performClick();
        waitForText(page, "加油");
        // back: Android's Activity.onBackPressed closes the screen through its finish()
        page.finish();
        // Home's onActivityResult gets the detail's result code and intent under the original
        // request; after idling, the grid row must show the like taken back: not selected and "0".
        shadowOf(home).receiveResult(detail, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertTrue(!likeView.isSelected() && "0".equals(((TextView) likeView).getText().toString()));
    }

    /** The user pulls the list down to refresh it. */
    static void pull(View swipeRefreshLayout) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh as a finished pull would, after
        // setRefreshing(true) shows the spinner.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) swipeRefreshLayout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }

    /** Taps the row of the shown menu (action sheet) or the positive button of the shown alert. */
    static void choose(String text) {
        // The latest dialog shown anywhere in the test, whether a menu or an alert.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // For an AlertDialog the text is ignored and the positive button is always tapped; any
        // other dialog is searched in its own window for a row with the text.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            withText(dialog.getWindow().getDecorView(), text).performClick();
        }
        // Idling lets the tap's posted work run, so a follow-up dialog is showing before the next
        // choose looks for it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void discussionFeedShowsHotQuestionsAnswersAndArticles() throws Exception {
        Store.User author = backend.server.store.addUser("13900000014", "p", "教练");
        // The test adds no question, so this relies on the backend already holding at least one.
        SocialRoutes.Question question = social().questions.get(0);
        SocialRoutes.Moment answer = social().addMoment(author, SocialRoutes.ANSWER, "热身十分钟，先慢跑再拉伸", null);
        // The answer is tied to the question by id and carries its title, which is how the feed
        // can show the question's title with it.
        answer.questionId = question.id;
        answer.title = question.title;
        SocialRoutes.Moment article = social().addMoment(author, SocialRoutes.ARTICLE, "从零开始的跑步计划", null);
        article.title = "新手跑步指南";
        backend.signIn("13900000015", "p");
        HomeActivity home = openSocialTab();
        ((ViewPager) page(home, HomeSocialFragment.class).getView().findViewById(R.id.mViewPager)).setCurrentItem(1);
        View feed = page(home, SocialDiscussFragment.class).getView();
        // Searching from the fragment's view scrolls only the lists inside that page.
        assertNotNull(waitForText(feed, question.title));
        assertNotNull(waitForText(feed, "热身十分钟，先慢跑再拉伸"));
        assertNotNull(waitForText(feed, "新手跑步指南"));
    }

    @Test
    public void followingFeedFollowsRecommendedUsersReportsAndDeletes() throws Exception {
        Store.User author = backend.server.store.addUser("13900000016", "p", "跑者阿强");
        // A second recommended user, removed from the store once the recommendations have loaded.
        Store.User gone = backend.server.store.addUser("13900000017", "p", "跑者阿亮");
        SocialRoutes.Moment theirs = social().addMoment(author, SocialRoutes.MOMENT, "周末长距离", null);
        Store.User user = backend.signIn("13900000018", "p");
        SocialRoutes.Moment mine = social().addMoment(user, SocialRoutes.MOMENT, "第一次打卡", null);
        HomeActivity home = openSocialTab();
        ((ViewPager) page(home, HomeSocialFragment.class).getView().findViewById(R.id.mViewPager)).setCurrentItem(2);
        View feed = page(home, SocialFollowFragment.class).getView();
        // recommended is the feed row that holds the recommended users; the second user is found
        // inside it too.
        View recommended = row(waitForText(feed, "跑者阿强"));
        assertNotNull(waitForText(feed, "第一次打卡"));

        // a user who is gone cannot be followed: the button stays as it was
        backend.server.store.users.remove(gone);
        // The button is searched within the name's parent, which ties it to that user; a search of
        // the whole row would return the first user's button.
        withText((View) withText(recommended, "跑者阿亮").getParent(), "关注").performClick();
        BackendRule.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The button still reads "关注" after the refusal.
        assertNotNull(withText((View) withText(recommended, "跑者阿亮").getParent(), "关注"));

        withText((View) withText(recommended, "跑者阿强").getParent(), "关注").performClick();
        // following(user.id) lists the users the signed-in user follows.
        BackendRule.waitFor(() -> social().following(user.id).contains(author.id));
        waitForText(recommended, "已关注");

        // their moment shows after the next load; it is reported from its menu
        pull(page(home, SocialFollowFragment.class).getView().findViewById(R.id.mSwipeRefreshLayout));
        View theirRow = row(waitForText(feed, "周末长距离"));
        // follow_more opens the row's menu; the two choose calls pick the report entry and then a
        // reason from the next menu.
        theirRow.findViewById(R.id.follow_more).performClick();
        choose("举报");
        choose("垃圾广告");
        BackendRule.waitFor(() -> social().reports.size() == 1);
        assertEquals(theirs.id, social().reports.get(0).momentId);
        // Type 1 stands for the reason picked here; the article test stores type 0 for another
        // reason.
        assertEquals(1, social().reports.get(0).type);
        theirRow.findViewById(R.id.follow_more).performClick();
        choose("分享");
        // The share entry opens a MomentShareDialog rather than a system chooser.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MomentShareDialog);

        row(waitForText(feed, "第一次打卡")).findViewById(R.id.follow_more).performClick();
        choose("删除");
        // If the confirmation is an AlertDialog, choose taps its positive button whatever the
        // text.
        choose("确定");
        BackendRule.waitFor(() -> social().findMoment(mine.id) == null);
        // Both the backend removal and the row leaving the feed are waited for, since the list
        // updates after the server answers.
        BackendRule.waitFor(() -> withText(feed, "第一次打卡") == null);
    }

    private static ActionDetailActivity openDetail(String momentId) {
        // The detail page reads the moment's id from the "MomentModel.ID" extra, the same key
        // search results put on their intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class).putExtra("MomentModel.ID", momentId);
        return Robolectric.buildActivity(ActionDetailActivity.class, intent).setup().get();
    }

    @Test
    public void momentDetailCommentsLikesAndFollows() throws Exception {
        Store.User author = backend.server.store.addUser("13900000019", "p", "跑者小李");
        SocialRoutes.Moment moment = social().addMoment(author, SocialRoutes.MOMENT, "十公里完成", null);
        Store.User user = backend.signIn("13900000020", "p");
        ActionDetailActivity page = openDetail(moment.id);
        waitForText(page, "十公里完成");

        // an empty comment is refused
        page.findViewById(R.id.sendTv).performClick();
        // The refusal happens before any request, with nothing stored, and shows only as this
        // toast.
        BackendRule.waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.commentEdit)).setText("配速不错");
        page.findViewById(R.id.sendTv).performClick();
        View comment = row(waitForText(page, "配速不错"));
        // The comment count label goes from the loaded count to "评论 1" once the comment is added.
        assertEquals("评论 1", ((TextView) page.findViewById(R.id.commentTv)).getText().toString());
        assertEquals(user.id, moment.comments.get(0).userId);

        // comment_like inside the comment row likes that comment, not the moment.
        comment.findViewById(R.id.comment_like).performClick();
        BackendRule.waitFor(() -> moment.comments.get(0).likes.contains(user.id));
        page.findViewById(R.id.likeViewGroup).performClick();
        BackendRule.waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.likeCountTv)).getText().toString()));
        assertTrue(moment.likes.contains(user.id));
        // the author's liked-by list names the user who liked here
        LikedUsersLoader likedBy = new LikedUsersLoader(page);
        List<Object> likers = SharingTest.collect(likedBy);
        likedBy.setUserId(author.id);
        likedBy.refresh();
        BackendRule.waitFor(() -> likers.size() == 1);
        // The first event is a list of SimpleUserInfo, and its first entry must be the signed-in
        // user.
        assertEquals(user.name, ((List<SimpleUserInfo>) likers.get(0)).get(0).getUserName());
        // The first visible "关注" in the page is the author's follow button.
        withText(page.getWindow().getDecorView(), "关注").performClick();
        BackendRule.waitFor(() -> social().following(user.id).contains(author.id));
        waitForText(page, "已关注");

        // A long press on the comment row opens its menu, whose delete entry removes the comment.
        comment.performLongClick();
        choose("删除");
        BackendRule.waitFor(() -> moment.comments.isEmpty()
                && "评论 0".equals(((TextView) page.findViewById(R.id.commentTv)).getText().toString()));
        // finish() leaves the result intent in place: Liked.ID is true after the like, and
        // CommentCount.ID reads 0 after the delete, where -1 would mean the extra is absent.
        page.finish();
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("Liked.ID", false));
        assertEquals(0, result.getIntExtra("CommentCount.ID", -1));
    }

    @Test
    public void articleDetailIsKeptAsFavoriteAndReportedOnce() throws Exception {
        Store.User author = backend.server.store.addUser("13900000021", "p", "营养师");
        SocialRoutes.Moment article = social().addMoment(author, SocialRoutes.ARTICLE, "少油少盐", null);
        article.title = "减脂餐怎么吃";
        Store.User user = backend.signIn("13900000022", "p");
        ActionDetailActivity page = openDetail(article.id);
        waitForText(page, "减脂餐怎么吃");
        page.findViewById(R.id.moreImageView).performClick();
        choose("收藏");
        BackendRule.waitFor(() -> social().isFavorite(user.id, SocialRoutes.FAVORITE_ARTICLE, article.id));

        // The same report is sent twice with the same reason; the second must be refused with a
        // toast and not stored again.
        for (int i = 0; i < 2; i++) {
            page.findViewById(R.id.moreImageView).performClick();
            choose("举报");
            choose("不友善内容");
        }
        BackendRule.waitFor(() -> "您已经举报过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, social().reports.size());
        assertEquals(0, social().reports.get(0).type);
    }

    @Test
    public void articlesByTagComeAPageAtATime() throws Exception {
        Store.User author = backend.server.store.addUser("13900000023", "p", "教练");
        // 21 articles with the tag's label and one without, one more than a 20-row page in this
        // run.
        for (int i = 0; i < 21; i++) {
            SocialRoutes.Moment article = social().addMoment(author, SocialRoutes.ARTICLE, "正文" + i, null);
            article.title = "跑步心得" + i;
            article.labels.add("跑步");
        }
        social().addMoment(author, SocialRoutes.ARTICLE, "正文", null).title = "饮食心得";
        backend.signIn("13900000024", "p");
        FindArticlesActivity page = Robolectric.buildActivity(FindArticlesActivity.class,
                new Intent().putExtra("Article_Tag", "tag-run").putExtra("Article_Name", "跑步")).setup().get();
        RecyclerView list = page.findViewById(R.id.articles_recyclerview);
        // The last-added title is awaited first; the first-added one is only reached by scrolling
        // down, which brings in the next page.
        waitForText(page, "跑步心得20");
        // scrolling to the end asks for the next page
        assertNotNull(waitForText(page, "跑步心得0"));
        assertNotNull(waitForText(page, "没有更多了"));
        // 22 is the 21 tagged articles plus the footer row that shows "没有更多了".
        assertEquals(22, list.getAdapter().getItemCount());
        // The article without the label is never listed.
        assertNull(withText(page.getWindow().getDecorView(), "饮食心得"));
    }

    @Test
    public void aFailedArticlePageIsAskedForOnceWhenItsFooterIsTapped() {
        // A one-element array, so the anonymous listener can count into it.
        final int[] asked = {0};
        ArticleAdapter adapter = new ArticleAdapter(RuntimeEnvironment.getApplication()).setLoadMoreEnabled(true)
                .setFooterEnabled(true).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        asked[0]++;
                    }
                });
        List<MomentInfo> page = new ArrayList<>();
        // A full page of ArticlesRequest.articleCount items, so position page.size() is the footer
        // just past the data.
        for (int i = 0; i < ArticlesRequest.articleCount; i++) {
            page.add(new MomentInfo());
        }
        adapter.setData(page);
        // A footer holder built for the view type of that position, then bound by hand as the list
        // would bind it.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(page.size()));
        // Binding the footer for the first time asks for the next page: count 1.
        adapter.onBindViewHolder(footer, page.size());
        adapter.setErrorType(ErrorType.NetError);
        // Bound again with NetError set, the footer shows the error; the final count of 2 allows
        // no request from this bind.
        adapter.onBindViewHolder(footer, page.size());
        // The tap on the error footer and the bind that follows must together ask only once,
        // taking the count from 1 to 2.
        footer.itemView.performClick();
        // the footer is bound again while the retried page loads
        adapter.onBindViewHolder(footer, page.size());
        assertEquals(2, asked[0]);
    }
}
