package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ActionShareTryActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.lormevio.sports.fitness.widget.MomentShareDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.SharingRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void clearShares() {
        ShareAction.shared.clear();
    }

    static List<Object> collect(BasePresenter presenter) {
        final List<Object> data = new ArrayList<>();
        presenter.getDataEvents().subscribe(event -> data.add(event.data));
        return data;
    }

    @Test
    public void repostAMomentToTry() throws Exception {
        Store.User user = backend.signIn("13700000001", "p");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MomentInfo moment = BackendServer.GSON.fromJson(
                "{\"id\":\"m1\",\"type\":0,\"name\":\"跑者\",\"content\":\"晨跑五公里\"}", MomentInfo.class);
        new MomentShareDialog(home, moment.getId(), moment, null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_try).performClick();

        Intent intent = StartTest.waitForStart(home);
        ActionShareTryActivity page = Robolectric.buildActivity(ActionShareTryActivity.class, intent).setup().get();
        assertEquals("晨跑五公里", ((TextView) page.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("by 跑者", ((TextView) page.findViewById(R.id.nameTv)).getText().toString());
        ((EditText) page.findViewById(R.id.contentEdit)).setText("一起跑");
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(page::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SharingRoutes.Repost repost = backend.server.area(SharingRoutes.class).reposts.get(0);
        assertEquals(user.id, repost.userId);
        assertEquals("m1", repost.momentId);
        assertEquals("一起跑", repost.content);
    }

    @Test
    public void sharePanelSendsTheAppPictureAndTextOnlyToWeibo() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoadingDialog panel = new LoadingDialog(home);
        panel.show();
        panel.findViewById(R.id.share_weixin).performClick();
        panel.show();
        panel.findViewById(R.id.share_sina).performClick();

        assertEquals(2, ShareAction.shared.size());
        ShareAction weixin = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, weixin.platform);
        assertNotNull(weixin.media.bitmap);
        assertNull(weixin.text);
        ShareAction sina = ShareAction.shared.get(1);
        assertEquals(SHARE_MEDIA.SINA, sina.platform);
        assertEquals(home.getString(R.string.share_app_text), sina.text);
        assertFalse(panel.isShowing());
        assertTrue("分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
