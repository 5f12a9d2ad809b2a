package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;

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
