/*
 * Keeps the app's local records in one SQLite file through a single shared helper. Most tables
 * store each record as Gson JSON in a json column, with a key column beside it where rows are
 * looked up, replaced or deleted by key; user_lesson holds plain columns and lesson_source only
 * URLs. Writers go through insert, which adds a row, or replace, which overwrites the row with the
 * same primary key, and readers go through query, which turns each row's first column back into an
 * object. clearAll empties every table named in TABLES, the same eleven that onCreate makes.
 */
package com.pelrorex.tryfits.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.db.entity.AdData;
import com.pelrorex.tryfits.common.db.entity.CourseInfoData;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local records. Each table holds its records as JSON, beside the columns that the
 * queries filter or order on.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String NAME = "app.db";
    private static final int VERSION = 1;
    /**
     * Must name every table created in onCreate, since clearAll deletes only the tables listed
     * here.
     */
    private static final String[] TABLES = {"ad_data", "plan_trains", "user_lesson", "plan_source", "music_source",
            "lesson_source", "action_is_new", "notification", "course_info", "run_record", "article_draft"};
    private static AppDatabase instance;
    private final Context context;
    private final Gson gson = new Gson();

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /**
     * One database per application object.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        // Compares with the application context, so callers passing different activities share one
        // instance; only a different application object makes a new helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ad_data has no primary key, so saving the same ad id twice keeps two rows, and
        // updateAdData rewrites both.
        db.execSQL("CREATE TABLE ad_data (ad_id TEXT, json TEXT)");
        db.execSQL("CREATE TABLE plan_trains (train_key TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE user_lesson (id INTEGER PRIMARY KEY, time INTEGER, count INTEGER, calorie REAL)");
        db.execSQL("CREATE TABLE plan_source (json TEXT)");
        db.execSQL("CREATE TABLE music_source (music_id TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE lesson_source (url TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE action_is_new (action_id TEXT PRIMARY KEY, json TEXT)");
        // Only notification keeps columns beside json to filter and sort on: category and unread
        // for the lookups, create_time for the ordering.
        db.execSQL("CREATE TABLE notification (notification_id TEXT PRIMARY KEY, category INTEGER, create_time TEXT, unread INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE course_info (json TEXT)");
        db.execSQL("CREATE TABLE run_record (json TEXT)");
        db.execSQL("CREATE TABLE article_draft (article_id INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ads

    public List<AdData> getAdDataList() {
        return query(AdData.class, "SELECT json FROM ad_data ORDER BY rowid");
    }

    public List<AdData> getAdDataByAdId(String adId) {
        // Rows come back in insertion order by rowid; an id never saved gives an empty list.
        return query(AdData.class, "SELECT json FROM ad_data WHERE ad_id = ? ORDER BY rowid", adId);
    }

    public void saveAdData(AdData adData) {
        insert("ad_data", "ad_id", adData.getAdId(), adData);
    }

    public void updateAdData(AdData adData) {
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(adData));
        // Rewrites only the json column of every row with this ad id; an id with no row changes
        // nothing, and nothing is inserted.
        getWritableDatabase().update("ad_data", values, "ad_id = ?", new String[]{adData.getAdId()});
    }

    public void clearAdData() {
        clear("ad_data");
    }

    // plan trainings waiting for upload

    public List<PlanTrains> getPlanTrains() {
        return query(PlanTrains.class, "SELECT json FROM plan_trains ORDER BY rowid");
    }

    /**
     * Stores the training, replacing the one of the same plan, lesson and start time.
     */
    public void updatePlanTrains(PlanTrains trains) {
        // For example plan "p1", lesson "l2" and start 1500 give the key "p1/l2/1500"; a null part
        // joins as the text "null". REPLACE deletes the old row and inserts a new one, so a
        // replaced training moves to the end of the rowid order that getPlanTrains returns.
        replace("plan_trains", "train_key", trains.getPlanId() + "/" + trains.getLessonId() + "/" + trains.getStartTime(), trains);
    }

    public void clearPlanTrains() {
        clear("plan_trains");
    }

    // lessons and their files

    /**
     * Keeps only the latest summary of the user's lessons.
     */
    public void saveUserLesson(int time, int count, float calorie) {
        ContentValues values = new ContentValues();
        // The fixed id 1 makes each save overwrite the one row instead of adding another.
        values.put("id", 1);
        values.put("time", time);
        values.put("count", count);
        values.put("calorie", calorie);
        getWritableDatabase().insertWithOnConflict("user_lesson", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void savePlanSources(List<PlanSourceData> sources) {
        if (sources == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // insert calls getWritableDatabase again, which returns this same open database, so every
        // row joins this transaction and an exception part way leaves none of them saved.
        db.beginTransaction();
        try {
            for (PlanSourceData source : sources) {
                insert("plan_source", null, null, source);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveMusicSource(MusicSource source) {
        replace("music_source", "music_id", source.getId(), source);
    }

    public void saveLessonSourceUrl(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // CONFLICT_IGNORE keeps the first row for a URL and drops later saves of it, so the same
        // URL stays one row.
        getWritableDatabase().insertWithOnConflict("lesson_source", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<CourseInfoData> queryCourseInfoList() {
        return query(CourseInfoData.class, "SELECT json FROM course_info ORDER BY rowid");
    }

    // new actions

    public void saveActionIsNewModels(List<ActionIsNewModel> models) {
        if (models == null) {
            return;
        }
        // Each model overwrites any earlier row for its action id; with no transaction here, each
        // replace commits on its own.
        for (ActionIsNewModel model : models) {
            replace("action_is_new", "action_id", model.getActionId(), model);
        }
    }

    /**
     * The ids that were never checked, in the given order.
     */
    public List<String> findActionIdsToCheck(List<String> actionIds) {
        List<String> unchecked = new ArrayList<>();
        for (String actionId : actionIds) {
            // One query per id, and an empty input list returns an empty list without a query. For
            // example, given ids a, b, c with only b stored, the result is a, c.
            Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM action_is_new WHERE action_id = ?", new String[]{actionId});
            try {
                if (!cursor.moveToFirst()) {
                    unchecked.add(actionId);
                }
            } finally {
                cursor.close();
            }
        }
        return unchecked;
    }

    // notifications; category is the list they came in (0 likes, 1 comments, 2 system)

    /**
     * A notification already read here stays read when the server sends it again.
     */
    public void saveNotifications(int category, List<NotificationAttach> notifications) {
        if (notifications == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (NotificationAttach attach : notifications) {
                Cursor cursor = db.rawQuery("SELECT unread FROM notification WHERE notification_id = ?", new String[]{attach.get_id()});
                try {
                    // Reads the stored flag before the row is replaced: a row stored with unread 0
                    // sets the incoming object's unread to false, changing the caller's object
                    // too, while a new or still-unread row keeps what the server sent.
                    if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                        attach.setUnRead(false);
                    }
                } finally {
                    cursor.close();
                }
                ContentValues values = notificationValues(attach);
                values.put("notification_id", attach.get_id());
                values.put("category", category);
                values.put("create_time", attach.getCreateTime());
                // REPLACE on notification_id overwrites an earlier copy, and the copy takes the
                // category of the list it arrived in this time.
                db.insertWithOnConflict("notification", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Newest first; offset rows are skipped.
     */
    public List<NotificationAttach> queryNotifications(int category, int offset, int count) {
        // create_time is TEXT, so rows sort by the text order of those strings, and rowid DESC
        // puts the later insert first on a tie. For example, offset 20 and count 10 return the
        // 21st to 30th rows of that order.
        return query(NotificationAttach.class, "SELECT json FROM notification WHERE category = ? ORDER BY create_time DESC, rowid DESC LIMIT ? OFFSET ?",
                String.valueOf(category), String.valueOf(count), String.valueOf(offset));
    }

    public void updateAttach(NotificationAttach attach) {
        // Rewrites only unread and json, keeping the stored id, category and create_time.
        getWritableDatabase().update("notification", notificationValues(attach), "notification_id = ?", new String[]{attach.get_id()});
    }

    /**
     * category -1 asks about every list.
     */
    public boolean hasUnreadNotifications(int category) {
        // LIMIT 1 stops at the first unread row, since one match decides the answer; moveToFirst
        // is true exactly when such a row exists.
        Cursor cursor = category == -1
                ? getReadableDatabase().rawQuery("SELECT 1 FROM notification WHERE unread = 1 LIMIT 1", null)
                : getReadableDatabase().rawQuery("SELECT 1 FROM notification WHERE unread = 1 AND category = ? LIMIT 1", new String[]{String.valueOf(category)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private ContentValues notificationValues(NotificationAttach attach) {
        ContentValues values = new ContentValues();
        values.put("unread", attach.isUnRead() ? 1 : 0);
        values.put("json", gson.toJson(attach));
        return values;
    }

    // run records waiting for upload

    public List<RunCreateModel> getRunRecords() {
        return query(RunCreateModel.class, "SELECT json FROM run_record ORDER BY rowid");
    }

    public void saveRunRecord(RunCreateModel record) {
        insert("run_record", null, null, record);
    }

    public void clearRunRecords() {
        clear("run_record");
    }

    // article drafts

    /**
     * A draft of an article (id set) replaces that article's earlier draft.
     */
    public void saveArticleDraft(ArticleEditModel article) {
        // With id 0 nothing is deleted, so each draft saved with id 0 stays as its own row under
        // article_id "0"; a non-zero id first removes that article's earlier rows.
        if (article.getId() != 0) {
            getWritableDatabase().delete("article_draft", "article_id = ?", new String[]{String.valueOf(article.getId())});
        }
        insert("article_draft", "article_id", String.valueOf(article.getId()), article);
    }

    /**
     * Newest first.
     */
    public List<ArticleEditModel> getDraftArticles() {
        // rowid DESC puts the latest saved draft first, and a re-saved article draft gets a new
        // rowid, so it moves to the top.
        return query(ArticleEditModel.class, "SELECT json FROM article_draft ORDER BY rowid DESC");
    }

    /**
     * Forgets every record, as on sign-out.
     */
    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // One transaction, so an exception part way leaves every table as it was instead of
            // only some emptied.
            for (String table : TABLES) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insert(String table, String keyColumn, String key, Object record) {
        getWritableDatabase().insert(table, null, values(keyColumn, key, record));
    }

    private void replace(String table, String keyColumn, String key, Object record) {
        getWritableDatabase().insertWithOnConflict(table, null, values(keyColumn, key, record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A null keyColumn, as for plan_source and run_record, writes only the json column.
     */
    private ContentValues values(String keyColumn, String key, Object record) {
        ContentValues values = new ContentValues();
        if (keyColumn != null) {
            values.put(keyColumn, key);
        }
        values.put("json", gson.toJson(record));
        return values;
    }

    private void clear(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    private <T> List<T> query(Class<T> type, String sql, String... args) {
        List<T> records = new ArrayList<>();
        // Each row's first column must hold JSON of the given type; a null json value gives a null
        // element, since Gson's fromJson returns null for null input.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                records.add(gson.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
