/*
 * Tests the sharing screens and panels against the fake backend, with ShareAction replaced by a
 * test double that records each share in the static list ShareAction.shared. Most tests reach a
 * share screen through launched: the screen's static starter runs from a real home screen, the
 * intent it starts is captured, and an activity is built from that intent. The test then clicks a
 * platform and checks the recorded platform, text and bitmap. Because the share list is static,
 * clearShares empties it before each test so that indexes start from zero.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lormevio.sports.fitness.activity.ActionAndRunShareActivity;
import com.lormevio.sports.fitness.activity.ActionShareActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.RunShareActivity;
import com.lormevio.sports.fitness.activity.ScoreActivity;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.pelrorex.tryfits.common.data.eventData.FindIndexData;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;
import backend.SharingRoutes;
import backend.SocialRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * A fresh fake backend for each test; it serves the images and the social routes the screens
     * call.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * A moment parsed from JSON. Its totalDuration of 1800 s shows as "30:00"; its title and
     * content feed the cards and the share text.
     */
    private static final MomentModel MOMENT = BackendServer.GSON.fromJson(
            "{\"name\":\"跑者\",\"title\":\"完成了核心训练\",\"content\":\"练完了\",\"totalDuration\":1800,"
                    + "\"totalCalorie\":320,\"totalTimes\":12}", MomentModel.class);

    /**
     * Runs before each test. Without clearing, shares from an earlier test would shift every index
     * check; the granted permissions are those the share screens may ask for.
     */
    @Before
    public void clearShares() {
        ShareAction.shared.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** What a screen of the app starts through the given launcher. */
    private static Intent launched(Consumer<Activity> launch) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        launch.accept(home);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A small 60 × 40 PNG, encoded for real so it can be decoded as image bytes.
     */
    private static byte[] picture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * A moment card with a backend-served image: the preview opens the image, QQ gets a bitmap of
     * the card, and close returns home.
     */
    @Test
    public void shareAMomentCardToQqThenLeaveForHome() throws Exception {
        String picture = backend.server.url() + "/ad/ad-home-1";
        // The copy of MOMENT with "img" set goes through the JSON tree so the shared constant
        // stays unchanged.
        JsonObject json = BackendServer.GSON.toJsonTree(MOMENT).getAsJsonObject();
        json.addProperty("img", picture);
        MomentModel moment = BackendServer.GSON.fromJson(json, MomentModel.class);
        Intent intent = launched(home -> ActionShareActivity.start(home, moment));
        ActionShareActivity page = Robolectric.buildActivity(ActionShareActivity.class, intent).setup().get();
        assertEquals("练完了", ((TextView) page.findViewById(R.id.contentTv)).getText().toString());
        assertEquals("30:00", ((TextView) page.findViewById(R.id.usertimeTv)).getText().toString());
        View picturePreview = page.findViewById(R.id.momentImageView);
        // The test waits until the preview has a click listener before clicking it.
        BackendRule.waitFor(picturePreview::hasOnClickListeners);
        picturePreview.performClick();
        assertEquals(picture, StartTest.waitForStart(page).getStringExtra("IMAGE_PATH"));
        page.findViewById(R.id.qqView).performClick();
        BackendRule.waitFor(() -> ShareAction.shared.size() == 1);
        View card = page.findViewById(R.id.shareBitmapView);
        Bitmap shared = ShareAction.shared.get(0).media.bitmap;
        assertEquals(SHARE_MEDIA.QQ, ShareAction.shared.get(0).platform);
        // The shared bitmap is as wide as the card view but taller than it, so it holds more than
        // the card.
        assertEquals(card.getWidth(), shared.getWidth());
        assertTrue(shared.getHeight() > card.getHeight());

        page.findViewById(R.id.closeView).performClick();
        assertEquals(HomeActivity.class.getName(), StartTest.waitForStart(page).getComponent().getClassName());
    }

    /**
     * A run card shared through the panel. The panel is a LoadingDialog, and the chosen target
     * gets a bitmap as tall as the share view.
     */
    @Test
    public void shareARunCardThroughThePanel() throws Exception {
        // Arguments after the picture bytes and MOMENT are display strings: distance, pace, time
        // and calories.
        Intent intent = launched(home -> ActionAndRunShareActivity.launch(home, false,
                picture(), MOMENT, "5.20", "05'46\"", "30:00", "320"));
        ActionAndRunShareActivity page = Robolectric.buildActivity(ActionAndRunShareActivity.class, intent).setup().get();
        assertEquals("完成跑步", ((TextView) page.findViewById(R.id.subTitleTv)).getText().toString());
        assertEquals("5.20", ((TextView) page.findViewById(R.id.mShareacontentTv)).getText().toString());
        page.findViewById(R.id.shareBt).performClick();
        // The panel opens after an asynchronous step, so the test polls for the latest dialog.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_circle).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.shared.get(0).platform);
        assertEquals(page.findViewById(R.id.mShareView).getHeight(), ShareAction.shared.get(0).media.bitmap.getHeight());

        page.findViewById(R.id.closeBt).performClick();
        assertEquals(HomeActivity.class.getName(), StartTest.waitForStart(page).getComponent().getClassName());
    }

    /**
     * A Weibo share from the run card carries text as well as the image. The text is built from
     * the moment's title.
     */
    @Test
    public void runShareCardGivesWeiboItsText() throws Exception {
        Intent intent = launched(home -> RunShareActivity.start(home, false,
                picture(), MOMENT, "5.20", "05'46\"", "30:00", "320"));
        RunShareActivity page = Robolectric.buildActivity(RunShareActivity.class, intent).setup().get();
        page.findViewById(R.id.weiboView).performClick();
        BackendRule.waitFor(() -> ShareAction.shared.size() == 1);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.shared.get(0).platform);
        assertEquals("我在Try完成了核心训练", ShareAction.shared.get(0).text);
    }

    /**
     * Subscribes to the presenter's data events and returns a list that grows with each event's
     * data as it arrives; it starts empty.
     */
    static List<Object> collect(BasePresenter presenter) {
        final List<Object> data = new ArrayList<>();
        presenter.getDataEvents().subscribe(event -> data.add(event.data));
        return data;
    }

    /**
     * Reposting a followed user's moment from the follow feed posts a REPOST moment that points
     * back to the original. The same menu also shares to WeChat.
     */
    @Test
    public void repostAMomentOfTheFollowFeedToTry() throws Exception {
        SocialRoutes social = backend.server.area(SocialRoutes.class);
        Store.User author = backend.server.store.addUser("13700000002", "p", "跑者");
        SocialRoutes.Moment moment = social.addMoment(author, SocialRoutes.MOMENT, "晨跑五公里", picture());
        Store.User user = backend.signIn("13700000001", "p");
        // Makes the signed-in user follow the author, so the author's moment appears in the follow
        // feed.
        social.follows.put(user.id, new LinkedHashSet<>(Collections.singleton(author.id)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SocialTest.withText(home.findViewById(R.id.home_tabs), "社区").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // FindIndexData(2) is posted on the default EventBus before the test waits for the follow
        // list's menu button to appear.
        EventBus.getDefault().post(new FindIndexData(2));
        BackendRule.waitFor(() -> home.findViewById(R.id.follow_more) != null);
        home.findViewById(R.id.follow_more).performClick();
        SocialTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_try).performClick();

        Intent intent = StartTest.waitForStart(home);
        ActionShareTryActivity page = Robolectric.buildActivity(ActionShareTryActivity.class, intent).setup().get();
        assertEquals("晨跑五公里", ((TextView) page.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("by 跑者", ((TextView) page.findViewById(R.id.nameTv)).getText().toString());
        ((EditText) page.findViewById(R.id.contentEdit)).setText("一起跑");
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(page::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Index 1, because the author's original moment is index 0.
        SocialRoutes.Moment repost = social.moments.get(1);
        assertEquals(SharingRoutes.REPOST, repost.type);
        assertEquals(user.id, repost.userId);
        assertEquals("一起跑", repost.content);
        // The repost keeps the original's id in extra and reuses its image.
        assertEquals(moment.id, repost.extra);
        assertEquals(moment.img, repost.img);

        // the same menu shares the moment's picture to WeChat
        home.findViewById(R.id.follow_more).performClick();
        SocialTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // The repost went to the backend, not through ShareAction, so this WeChat share is the
        // first entry recorded.
        BackendRule.waitFor(() -> ShareAction.shared.size() == 1);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).platform);
        assertNotNull(ShareAction.shared.get(0).media.bitmap);
    }

    /**
     * The body score screen shares a capture of its scroll view, so the bitmap's width equals that
     * view's width.
     */
    @Test
    public void shareTheBodyScoreScreenshot() throws Exception {
        // A report in JSON: score figures plus start and end colour pairs for each bar.
        BodyReport report = BackendServer.GSON.fromJson("{\"score\":82,\"weight\":60.5,\"shape\":0.21,\"bmi\":21.3,"
                + "\"weightStart\":\"#21C17A\",\"weightEnd\":\"#FF6A3D\",\"shapeStart\":\"#21C17A\",\"shapeEnd\":\"#FF6A3D\","
                + "\"bmiStart\":\"#21C17A\",\"bmiEnd\":\"#FF6A3D\"}", BodyReport.class);
        Intent intent = launched(home -> ScoreActivity.start(home, report));
        ScoreActivity page = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
        page.findViewById(R.id.shareView).performClick();
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        assertEquals(SHARE_MEDIA.QQ, ShareAction.shared.get(0).platform);
        assertEquals(page.findViewById(R.id.mScrollView).getWidth(), ShareAction.shared.get(0).media.bitmap.getWidth());
    }

    /**
     * The app share panel on the me tab sends an image-only share to WeChat and a text-only share
     * to Weibo, then closes and shows the success toast.
     */
    @Test
    public void shareTheAppFromTheMeTabWithTextOnlyToWeibo() throws Exception {
        backend.signIn("13700000003", "p");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SocialTest.withText(home.findViewById(R.id.home_tabs), "我的").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.shareAppViewGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog panel = (LoadingDialog) ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.share_weixin).performClick();
        // Opening the panel again after the WeChat pick must find the same dialog showing, which
        // is why the reference taken earlier still works.
        home.findViewById(R.id.shareAppViewGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.share_sina).performClick();

        assertEquals(2, ShareAction.shared.size());
        ShareAction weixin = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, weixin.platform);
        assertNotNull(weixin.media.bitmap);
        // The WeChat share carries only the bitmap, with no text.
        assertNull(weixin.text);
        ShareAction sina = ShareAction.shared.get(1);
        assertEquals(SHARE_MEDIA.SINA, sina.platform);
        assertEquals(home.getString(R.string.share_app_text), sina.text);
        // The Weibo pick closes the panel.
        assertFalse(panel.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
