package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;

import com.pelrorex.tryfits.common.db.AppDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import backend.MeRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** A screen to start others from, as the pages that link to them do. */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** The activity that from last asked for, created and resumed. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent intent = StartTest.waitForStart(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void anotherUsersPageShowsTheirProfile() throws Exception {
        backend.signIn("13900000101", "p");
        Store.User other = backend.server.store.addUser("13900000102", "p", "跑友");
        UserActionActivity.start(host, other.id, false);
        UserActionActivity page = open(host, UserActionActivity.class);
        BackendRule.waitFor(() -> "跑友".equals(text(page, R.id.nameTv)));
        assertEquals("关注", text(page, R.id.followStatusTv));
    }

    /** The list of the tab's fragment in a pager of fragments. */
    static RecyclerView list(AppCompatActivity page, int tab, int listId) {
        return page.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(listId);
    }

    @Test
    public void systemMessagesPageOnFromTheStoreAndAreMarkedRead() throws Exception {
        Store.User user = backend.signIn("13900000103", "p");
        MeRoutes me = backend.server.area(MeRoutes.class);
        for (int i = 1; i <= 25; i++) {
            me.notify(user, 2, null, "系统消息" + i, null, null);
        }
        NotificationCenterActivity.start(host);
        NotificationCenterActivity page = open(host, NotificationCenterActivity.class);
        ((ViewPager) page.findViewById(R.id.message_pager)).setCurrentItem(2);
        RecyclerView messages = list(page, 2, R.id.message_recyclerview);
        // a page of 20 from the store, the newest first
        BackendRule.waitFor(() -> messages.getAdapter().getItemCount() == 20);
        assertEquals("系统消息25", text(messages.findViewHolderForAdapterPosition(0).itemView, R.id.message_content));
        messages.scrollToPosition(19);
        BackendRule.waitFor(() -> messages.getAdapter().getItemCount() == 25);

        messages.scrollToPosition(0);
        BackendRule.waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null);
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, AppDatabase.getInstance(page).queryNotifications(2, 0, 1).get(0).isUnRead() ? 1 : 0);
    }

    @Test
    public void imagePreviewShowsThePicture() throws Exception {
        MeRoutes me = backend.server.area(MeRoutes.class);
        me.files.put("p1", png(30, 20));
        ImageActivity.start(host, me.fileUrl("p1"));
        ImageActivity page = open(host, ImageActivity.class);
        BackendRule.waitFor(() -> {
            ImageView photo = page.findViewById(R.id.touch_image_view);
            // the placeholder is a BitmapDrawable; the loaded picture comes as Glide's own drawable
            return photo != null && photo.getDrawable() != null && !(photo.getDrawable() instanceof BitmapDrawable);
        });
    }
}
