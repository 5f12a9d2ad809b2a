/*
 * Checks notification paging and read state in AppDatabase, along with draft replacement and
 * clearAll. All tests use the one database instance from the Robolectric application. Test
 * notifications are parsed from JSON, so their id, unread flag and creation time come from JSON
 * keys.
 */
package com.pelrorex.tryfits.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.db.entity.AdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Builds count unread notifications with ids prefix1 to prefixN and creation days 1 to N of
     * one month, so a larger number is newer.
     */
    private static List<NotificationAttach> notifications(String prefix, int count) {
        List<NotificationAttach> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(new Gson().fromJson("{\"_id\":\"" + prefix + i + "\",\"isUnRead\":true,\"createTime\":\"2024-05-"
                    + String.format("%02d", i) + " 10:00:00\"}", NotificationAttach.class));
        }
        return list;
    }

    @Test
    public void notificationsPageNewestFirstPerListAndStayReadWhenSentAgain() {
        db.saveNotifications(2, notifications("s", 25));
        db.saveNotifications(0, notifications("l", 3));

        // Pages hold 20 items, newest first. The 25 items give s25 down to s6, then s5 to s1,
        // while list 0 keeps its own 3.
        List<NotificationAttach> first = db.queryNotifications(2, 0, 20);
        List<NotificationAttach> rest = db.queryNotifications(2, 20, 20);
        assertEquals(20, first.size());
        assertEquals("s25", first.get(0).get_id());
        assertEquals(Arrays.asList("s5", "s4", "s3", "s2", "s1"), ids(rest));
        assertEquals(3, db.queryNotifications(0, 0, 20).size());

        for (NotificationAttach attach : db.queryNotifications(0, 0, 20)) {
            attach.setUnRead(false);
            db.updateAttach(attach);
        }
        // Saving the same three ids again after marking them read must keep them read.
        db.saveNotifications(0, notifications("l", 3));
        assertFalse(db.hasUnreadNotifications(0));
        assertFalse(db.queryNotifications(0, 0, 20).get(0).isUnRead());
        // The items in list 2 were never read, so -1 still reports unread.
        assertTrue(db.hasUnreadNotifications(-1));
    }

    @Test
    public void draftsOfOneArticleReplaceEachOtherAndClearAllEmptiesEverything() {
        // Both drafts with id 0 are kept, while the second id 42 draft replaces the first. That
        // gives 3 drafts, with a draft of id 42 first.
        db.saveArticleDraft(draft(0, "new one"));
        db.saveArticleDraft(draft(0, "new two"));
        db.saveArticleDraft(draft(42, "old"));
        db.saveArticleDraft(draft(42, "edited"));
        assertEquals(3, db.getDraftArticles().size());
        assertEquals(42, db.getDraftArticles().get(0).getId());

        AdData ad = new AdData();
        db.saveAdData(ad);
        db.saveNotifications(1, notifications("c", 2));
        db.saveActionIsNewModels(new ArrayList<>());
        // clearAll empties drafts, ads and notifications, and afterwards no list reports unread.
        db.clearAll();
        assertEquals(0, db.getDraftArticles().size());
        assertEquals(0, db.getAdDataList().size());
        assertEquals(0, db.queryNotifications(1, 0, 20).size());
        assertFalse(db.hasUnreadNotifications(-1));
    }

    private static ArticleEditModel draft(long id, String title) {
        ArticleEditModel model = new ArticleEditModel();
        model.setId(id);
        model.setTitle(title);
        return model;
    }

    private static List<String> ids(List<NotificationAttach> list) {
        List<String> ids = new ArrayList<>();
        for (NotificationAttach attach : list) {
            ids.add(attach.get_id());
        }
        return ids;
    }
}
