package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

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
}
