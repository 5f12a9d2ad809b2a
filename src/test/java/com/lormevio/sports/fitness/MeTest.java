package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.AvatarActivity;
import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.activity.PersonalCenterActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;

import com.pelrorex.tryfits.common.db.AppDatabase;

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

    /** A picture the user picks from the gallery. */
    private Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(file.toPath(), png(40, 40));
        return Uri.fromFile(file);
    }

    /** Taps the view until it opens a dialog (its data may still be loading). */
    static AlertDialog dialogFrom(View view) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        BackendRule.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() == before) {
                view.performClick();
            }
            return ShadowDialog.getLatestDialog() != before;
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog dialog, int position) {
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
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        AvatarActivity avatar = open(page, AvatarActivity.class);
        avatar.findViewById(R.id.okTv).performClick();
        BackendRule.waitFor(avatar::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(0), me.fileTypes.get(user.avatar.substring(user.avatar.lastIndexOf('/') + 1)));

        // on registering, the uploaded picture's address goes back to the caller
        String avatarUrl = user.avatar;
        AvatarActivity.start(host, picture(), true);
        AvatarActivity register = open(host, AvatarActivity.class);
        register.findViewById(R.id.okTv).performClick();
        BackendRule.waitFor(register::isFinishing);
        String url = shadowOf(register).getResultIntent().getStringExtra(AvatarActivity.EXTRA_AVATAR_URL);
        assertTrue(url.startsWith(backend.server.url() + "/resources/"));
        assertEquals(avatarUrl, user.avatar);
    }

    @Test
    public void chooseTheCityAndUploadACover() throws Exception {
        Store.User user = backend.signIn("13900000105", "p");
        MeRoutes me = backend.server.area(MeRoutes.class);
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        choose(dialogFrom(page.findViewById(R.id.personal_city_row)), 2);
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        BackendRule.waitFor(() -> "广东省 深圳市".equals(text(page, R.id.personal_city)));
        assertEquals(Integer.valueOf(4403), user.cityId);
        // the picker opens again on the chosen province
        assertEquals(2, dialogFrom(page.findViewById(R.id.personal_city_row)).getListView().getCheckedItemPosition());

        page.findViewById(R.id.personal_cover_row).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        BackendRule.waitFor(() -> user.cover != null);
        assertEquals(Integer.valueOf(12), me.fileTypes.get(user.cover.substring(user.cover.lastIndexOf('/') + 1)));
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
