package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import static android.os.Looper.getMainLooper;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.lormevio.sports.fitness.fragments.HomeSocialFragment;
import com.lormevio.sports.fitness.fragments.SocialPopularFragment;
import com.pelrorex.tryfits.common.data.eventData.FindIndexData;

import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.pelrorex.tryfits.common.data.eventData.PublishActionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.SocialRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private SocialRoutes social() {
        return backend.server.area(SocialRoutes.class);
    }

    /** The first shown view under root whose text is the text, else null. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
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
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View waitForText(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        BackendRule.waitFor(() -> withText(root, text) != null);
        return withText(root, text);
    }

    /** The home screen on its social tab. */
    private HomeActivity openSocialTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        withText(home.findViewById(R.id.home_tabs), "社区").performClick();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static <T> T page(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A picture in the app's cache, as the gallery would hand it over. */
    private static Intent pickedPicture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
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
        EventBus.getDefault().register(published);
        PublishActionActivity page = Robolectric.buildActivity(PublishActionActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.publish_content_edit)).setText("今天跑了五公里");
        page.findViewById(R.id.publish_image).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, pickedPicture(page));
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(page::isFinishing);
        EventBus.getDefault().unregister(published);

        SocialRoutes.Moment moment = social().moments.get(0);
        assertEquals("今天跑了五公里", moment.content);
        assertEquals(user.id, moment.userId);
        assertNotNull(moment.img);
        assertTrue(moment.img.length > 0);
        assertEquals(1, published.count);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialTabOpensSearchAndPublishAndSwitchesPages() throws Exception {
        backend.signIn("13900000011", "p");
        HomeActivity home = openSocialTab();
        HomeSocialFragment social = page(home, HomeSocialFragment.class);
        Toolbar toolbar = social.getView().findViewById(R.id.mToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.find_search, 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.social_photo, 0);
        assertEquals(PublishActionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        EventBus.getDefault().post(new FindIndexData(2));
        assertEquals(2, ((ViewPager) social.getView().findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void popularFeedShowsMomentsAndLikesThem() throws Exception {
        Store.User author = backend.server.store.addUser("13900000012", "p", "跑者小王");
        social().addMoment(author, SocialRoutes.MOMENT, "晨跑打卡", null);
        Store.User user = backend.signIn("13900000013", "p");
        HomeActivity home = openSocialTab();
        waitForText(home, "晨跑打卡");
        View likeView = withText(home.getWindow().getDecorView(), "0");
        likeView.performClick();
        BackendRule.waitFor(() -> "1".equals(((TextView) likeView).getText().toString()));
        assertTrue(social().moments.get(0).likes.contains(user.id));
        assertTrue(likeView.isSelected());

        // the detail page's answer updates the row: unliked there, two comments
        row(withText(home.getWindow().getDecorView(), "晨跑打卡")).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        Intent result = new Intent().putExtra("ResultTag.ID", 2001).putExtra("MomentModel.ID", social().moments.get(0).id)
                .putExtra("Position.ID", 0).putExtra("Liked.ID", false).putExtra("CommentCount.ID", 2);
        page(home, SocialPopularFragment.class).onActivityResult(1001, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
        assertTrue(!likeView.isSelected() && "0".equals(((TextView) likeView).getText().toString()));
    }
}
