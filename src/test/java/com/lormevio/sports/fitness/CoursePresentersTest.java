/*
 * Drives the course presenters directly, with no screen in between, against the BackendServer that
 * BackendRule starts, and checks both the data events they publish and what the server records.
 * Each test signs in a new user, builds a presenter, subscribes to its data events through data(),
 * starts a load, then blocks in await() until an event with the expected request id has arrived.
 * Because await() removes the entry it returns, the same request id can be awaited again for the
 * next call on the same presenter. Server-side effects are read from the CoursesRoutes maps, keyed
 * by the signed-in user's id.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.CoursesAndActivityForTv;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.CourseListPresenter2;
import com.pelrorex.tryfits.common.presenter.CourseListPresenter3;
import com.pelrorex.tryfits.common.presenter.LessonPresenter;
import com.pelrorex.tryfits.common.presenter.MomentPresenter;
import com.pelrorex.tryfits.common.presenter.MusicListLoader;
import com.pelrorex.tryfits.common.presenter.PlanTrainingViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.CoursesRoutes;
import backend.Store;

/**
 * The course presenters that no screen of the app calls, each through ApiClient to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePresentersTest {
    /**
     * A new BackendServer is started before each test and stopped after it, so users, favourites
     * and likes never carry from one test to the next.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The data of each presenter's latest data event, by request id. */
    private static Map<Integer, Object> data(BasePresenter presenter) {
        // ConcurrentHashMap rejects null values, which is why a null event payload is stored as an
        // empty string below: the key must still appear so that await() sees the event arrived.
        final Map<Integer, Object> data = new ConcurrentHashMap<>();
        // A later event with the same request id overwrites one not yet awaited, so only the
        // latest data per id is kept.
        presenter.getDataEvents().subscribe(event -> data.put(event.requestId, event.data == null ? "" : event.data));
        return data;
    }

    /**
     * BackendRule.waitFor idles the main looper until the key appears, failing after twenty
     * seconds. Removing the entry means a second await on the same id, such as LESSON_EVENT after
     * loadOneDayLesson and then after loadLesson, waits for a new event instead of returning the
     * old one.
     */
    private static Object await(Map<Integer, Object> data, int requestId) throws Exception {
        BackendRule.waitFor(() -> data.containsKey(requestId));
        return data.remove(requestId);
    }

    @Test
    public void lessonOfADayFreeCheckBarragesAndNewActions() throws Exception {
        // signIn saves the user's token pair in VipPrefs before any presenter is built.
        backend.signIn("13700000011", "p");
        LessonPresenter presenter = new LessonPresenter(app);
        Map<Integer, Object> data = data(presenter);

        // Day 3 of the plan is in its third stage, after the period stage that does not count.
        presenter.loadOneDayLesson("s1", 3);
        assertEquals("马甲线养成", ((Lesson) await(data, LessonPresenter.LESSON_EVENT)).getName());
        presenter.loadLesson("l1", false, true);
        Lesson lesson = (Lesson) await(data, LessonPresenter.LESSON_EVENT);
        // isFree is read from the Gson tree of the lesson, so the check does not depend on an
        // accessor on Lesson.
        assertTrue(new Gson().toJsonTree(lesson).getAsJsonObject().get("isFree").getAsBoolean());

        presenter.loadBarrages("p1", "", "");
        assertEquals(3, ((List) await(data, LessonPresenter.BARRAGE_EVENT)).size());
        // The same plan with "pm1" as the third argument narrows the list from three barrages to
        // two.
        presenter.loadBarrages("p1", "", "pm1");
        assertEquals(2, ((List) await(data, LessonPresenter.BARRAGE_EVENT)).size());

        presenter.checkActionsUpdate(lesson.getPlan());
        // The event carries back the plan that was passed in; afterwards the database lists
        // neither a1 nor a2 as still to check.
        assertEquals(lesson.getPlan(), await(data, LessonPresenter.NEW_ACTION_EVENT));
        assertEquals(0, AppDatabase.getInstance(app).findActionIdsToCheck(Arrays.asList("a1", "a2")).size());
    }

    @Test
    public void trainingTestMomentMusicActionAndUpload() throws Exception {
        Store.User user = backend.signIn("13700000012", "p");
        // The CoursesRoutes instance holds the server's per-user maps (exams, momentLikes,
        // actions) that the assertions read.
        CoursesRoutes courses = backend.server.area(CoursesRoutes.class);

        MomentPresenter moments = new MomentPresenter(app);
        Map<Integer, Object> momentData = data(moments);
        PlanExerciseRequest exam = new PlanExerciseRequest();
        exam.setLessonId("l3");
        // Wrapping in ArrayList gives the request a resizable list rather than the fixed-size
        // Arrays.asList view.
        exam.setContents(new ArrayList<>(Arrays.asList(new TimerSegment())));
        moments.loadExercisePlan(exam);
        assertEquals(2, ((List) await(momentData, MomentPresenter.ACTION_PLAN)).size());
        assertTrue(courses.exams.get(user.id).containsKey("l3"));
        moments.loadShuffleMoment("p1");
        UserShuffleMoment moment = (UserShuffleMoment) await(momentData, MomentPresenter.ACTION_SHUFFLE);
        // The shuffle returns one of three moments, so any of their contents passes.
        assertTrue(Arrays.asList("第一次做完，出了好多汗", "坚持第三天", "开合跳太累了").contains(moment.getContent()));
        moments.likeMoment(moment.get_id(), "p1", true);
        await(momentData, MomentPresenter.ACTION_LIKE);
        assertTrue(courses.momentLikes.get(moment.get_id()).contains(user.id));
        moments.likeMoment(moment.get_id(), "p1", false);
        await(momentData, MomentPresenter.ACTION_UNLIKE);
        // Unliking leaves an empty set for the moment rather than removing its entry, so get()
        // here does not return null.
        assertTrue(courses.momentLikes.get(moment.get_id()).isEmpty());

        MusicListLoader music = new MusicListLoader(app);
        Map<Integer, Object> musicData = data(music);
        music.loadMusicList();
        assertEquals(2, ((List) await(musicData, MusicListLoader.TYPE_MUSIC)).size());
        music.submitAction("share");
        await(musicData, MusicListLoader.TYPE_ACTION);
        assertEquals(Arrays.asList("share"), courses.actions.get(user.id));

        PlanTrainingViewModel upload = new PlanTrainingViewModel(app);
        Map<Integer, Object> uploadData = data(upload);
        PlanTrainingRequest request = new PlanTrainingRequest();
        request.setTrainingList(new ArrayList<>(Arrays.asList(new PlanTraining("p1", "l1", "u1", 2, "", 0L, 20 * 60000L, 1, null))));
        upload.uploadPlanTraining(request);
        assertEquals(1, ((List) await(uploadData, PlanTrainingViewModel.LOAD_PLAN_TRAINING)).size());
        // The totals are fetched synchronously on the test thread, after the upload event has been
        // awaited.
        UserLesson totals = ApiClient.getInstance(app).getUserLesson().data;
        // One training of 20 * 60000 ms yields count 1, time 20 and calorie 180.0; joining them
        // lets one assertion show all three.
        assertEquals("1 20 180.0", totals.getCount() + " " + totals.getTime() + " " + totals.getCalorie());
    }

    @Test
    public void otherCourseListsWithTheTvActivityAndPaging() throws Exception {
        backend.signIn("13700000013", "p");
        CourseListPresenter2 tv = new CourseListPresenter2(app);
        Map<Integer, Object> tvData = data(tv);
        tv.loadTvActivities();
        CoursesAndActivityForTv both = (CoursesAndActivityForTv) await(tvData, CourseListPresenter2.REQUEST_TV_ACTIVITY);
        assertEquals("tv1 3", both.getActivity().getId() + " " + both.getCourseList().size());
        tv.loadCourseIntroductionsByTag("塑形", 2);
        // Results of a tag load arrive under ACTIVITY_TYPE_OFFSET plus the number passed in, 2
        // here, so they do not collide with REQUEST_TV_ACTIVITY in the map.
        assertEquals(1, ((List) await(tvData, CourseListPresenter2.ACTIVITY_TYPE_OFFSET + 2)).size());

        CourseListPresenter3 pages = new CourseListPresenter3(app);
        Map<Integer, Object> pageData = data(pages);
        pages.loadCoursesBeforeId("减脂", 1, "l1");
        assertEquals("跳绳燃脂", names(await(pageData, CourseListPresenter3.COURSE_LIST_EVENT)));
        pages.loadCoursesSinceId("减脂", 5, "l3");
        // Since l3 with a count of 5 returns two courses, in this order.
        assertEquals("HIIT 燃脂入门,跳绳燃脂", names(await(pageData, CourseListPresenter3.COURSE_LIST_EVENT)));
    }

    /**
     * Joins the intro names with commas and no leading separator, e.g. two intros give "HIIT
     * 燃脂入门,跳绳燃脂".
     */
    private static String names(Object intros) {
        StringBuilder names = new StringBuilder();
        for (Object intro : (List) intros) {
            names.append(names.length() == 0 ? "" : ",").append(((com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction) intro).getName());
        }
        return names.toString();
    }
}
