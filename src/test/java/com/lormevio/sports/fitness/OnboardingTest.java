/*
 * Robolectric tests drive the onboarding screens against a backend rule: the six-page
 * questionnaire from sex selection to the plan overview and home, the shorter basic-information
 * and body-type path, the score page opened from the overview, and the profile-template presenter.
 * Tests sign in a user, press views by id, drag pickers with synthetic touches and follow each
 * started page with the next helpers. Results are checked by comparing the profile the backend
 * stored for that user, as JSON text, and the comment text the overview shows.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormevio.sports.fitness.activity.BasicInformationActivity;
import com.lormevio.sports.fitness.activity.BodyTypeActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.PageFirstActivity;
import com.lormevio.sports.fitness.activity.PageFiveActivity;
import com.lormevio.sports.fitness.activity.PageFourActivity;
import com.lormevio.sports.fitness.activity.PageSecondActivity;
import com.lormevio.sports.fitness.activity.PageSixActivity;
import com.lormevio.sports.fitness.activity.PageThirdActivity;
import com.lormevio.sports.fitness.activity.PagecompleteActivity;
import com.lormevio.sports.fitness.activity.ScoreActivity;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.lormevio.sports.fitness.activity.SelectSexActivity;

import com.pelrorex.tryfits.common.presenter.ProfileTemplatePresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.OnboardingRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * JUnit creates a fresh test instance for every test method, so each test gets its own rule
     * instance; tests sign in and read stored profiles through it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the name field of each template in the first data event, keeping the order the
     * presenter delivered them in.
     */
    private static List<String> templateNames(int gender, List<Integer> equipments) throws Exception {
        ProfileTemplatePresenter presenter = new ProfileTemplatePresenter(RuntimeEnvironment.getApplication());
        List<Object> data = new ArrayList<>();
        // The listener is attached before the load starts, so it is already in place for any event
        // the load emits.
        presenter.getDataEvents().subscribe(event -> data.add(event.data));
        presenter.loadProfileTemplates(gender, equipments);
        // Blocks until at least one event has arrived; later events are ignored.
        BackendRule.waitFor(() -> !data.isEmpty());
        List<String> names = new ArrayList<>();
        // Gson turns the event data into a tree whatever its class; getAsJsonArray throws
        // IllegalStateException if it does not serialize as an array.
        for (JsonElement template : new Gson().toJsonTree(data.get(0)).getAsJsonArray()) {
            names.add(template.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    @Test
    public void planTemplatesSuitTheGenderAndTheEquipment() throws Exception {
        // Both lists are compared in order, so a reordering by the presenter fails the test just
        // as a wrong template does.
        assertEquals(Arrays.asList("跑步减脂", "居家增肌"), templateNames(0, Collections.<Integer>emptyList()));
        assertEquals(Arrays.asList("跑步减脂", "居家塑形", "哑铃力量"), templateNames(1, Arrays.asList(1, 3)));
    }

    /** The page the activity started, built from the intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> page) throws Exception {
        Intent intent = StartTest.waitForStart(from);
        // Checking the target class first makes a wrong page fail with a clear mismatch here,
        // instead of failing later in the build or the cast.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // setup() takes the new page through create, start and resume, so its views exist when the
        // test clicks them.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The page the app opened, once the launcher has stacked it as Android does. */
    static <T extends Activity> T next(AppLauncher.Run host, Class<T> page) throws Exception {
        // Polls moveOn until it reports true; the cast then throws ClassCastException if the
        // launcher landed on a different page.
        BackendRule.waitFor(host::moveOn);
        return page.cast(host.activity());
    }

    /**
     * Ids are clicked in the order given, so choices go before the button that submits them; an id
     * missing from the layout fails with a NullPointerException.
     */
    static void click(Activity page, int... ids) {
        for (int id : ids) {
            page.findViewById(id).performClick();
        }
    }

    /** Drags a picker up by the given number of rows, as a finger would. */
    static void drag(Activity page, int pickerId, int rows) {
        View picker = page.findViewById(pickerId);
        // The gesture starts at the vertical middle and assumes five rows fill the picker's
        // height. For a height of 500 and 10 rows, y is 250 and to is 250 - 10 * 500 / 5 = -750,
        // far above the view.
        float y = picker.getHeight() / 2f;
        float to = y - rows * picker.getHeight() / 5f;
        // Down, move and up share one downTime, with the move 50 ms and the up 60 ms after it, so
        // the picker sees a single continuous gesture.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void aNewUserAnswersTheQuestionnaireAndStartsFromThePlanOverview() throws Exception {
        Store.User user = backend.signIn("13600000001", "p");
        AppLauncher.Run host = new AppLauncher.Run();
        host.app = RuntimeEnvironment.getApplication();
        // The question flow is opened through the launcher so that each following page stacks on
        // the previous one as on a device.
        host.open(new ShadowActivity.IntentForResult(new Intent(host.app, SelectSexActivity.class), -1, null));
        SelectSexActivity sex = (SelectSexActivity) host.activity();
        click(sex, R.id.select_sex_male, R.id.select_sex_next);

        PageFirstActivity first = next(host, PageFirstActivity.class);
        click(first, R.id.radiomale, R.id.nextBt);
        PageSecondActivity second = next(host, PageSecondActivity.class);
        // The stored answers checked below expect a weight of 70.0 after this drag.
        drag(second, R.id.weightPicker, 10);
        click(second, R.id.nextBt);
        PageThirdActivity third = next(host, PageThirdActivity.class);
        click(third, R.id.occupationB, R.id.sportC, R.id.instrumentA, R.id.nextBt);
        PageFourActivity four = next(host, PageFourActivity.class);
        click(four, R.id.targetA, R.id.strengthB, R.id.placeB, R.id.nextBt);
        PageFiveActivity five = next(host, PageFiveActivity.class);
        click(five, R.id.absA, R.id.nextBt);
        PageSixActivity six = next(host, PageSixActivity.class);
        // Pressing next on the last page brings up a confirmation dialog, and its positive button
        // submits the answers.
        click(six, R.id.badhabitA, R.id.injuryD, R.id.nextBt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PagecompleteActivity overview = next(host, PagecompleteActivity.class);
        // The profile is compared as exact JSON text, so key order and number formatting (70.0,
        // not 70) matter. Each option letter is stored as a zero-based index: occupationB gives
        // work 1, sportC gives history 2, absA gives detail [0] and injuryD gives injury [3].
        // Height, birth year and shape keep the values that were never changed.
        JsonObject answers = backend.server.area(OnboardingRoutes.class).profiles.get(user.id);
        assertEquals("{\"gender\":0,\"birthYear\":1988,\"height\":170.0,\"weight\":70.0,\"shape\":0.2,"
                + "\"work\":1,\"history\":2,\"rest\":[0],\"target\":0,\"intensity\":1,"
                + "\"chest\":{\"selected\":false,\"detail\":[]},\"abs\":{\"selected\":true,\"detail\":[0]},"
                + "\"leg\":{\"selected\":false,\"detail\":[]},\"arm\":{\"selected\":false,\"detail\":[]},"
                + "\"badHabit\":[0],\"injury\":[3]}", answers.toString());
        // The comment view is absent until the overview adds it, so its text is read only after it
        // appears.
        BackendRule.waitFor(() -> overview.findViewById(R.id.commentTv) != null);
        // 70 kg at 1.70 m gives 70 / 1.7² = 24.22, shown as 24.2.
        assertEquals("你的BMI为24.2，属于超重。建议以减脂为目标，每周训练4次，跑步类运动已降低强度。",
                ((TextView) overview.findViewById(R.id.commentTv)).getText().toString());

        click(overview, R.id.startTv);
        // Reaching home must also have destroyed the first questionnaire page and the overview,
        // which the next line checks.
        next(host, HomeActivity.class);
        // the questionnaire's pages close with it, down to the first: back from home leaves the app
        assertTrue(first.isDestroyed() && overview.isDestroyed());
    }

    @Test
    public void basicInformationAndBodyTypeGiveTheReport() throws Exception {
        Store.User user = backend.signIn("13600000002", "p");
        BasicInformationActivity basic = Robolectric.buildActivity(BasicInformationActivity.class).setup().get();
        // With no sex chosen, pressing next starts no page.
        click(basic, R.id.nextBt);
        assertNull(shadowOf(basic).getNextStartedActivity());
        click(basic, R.id.radiofeamle, R.id.nextBt);
        BodyTypeActivity bodyType = next(basic, BodyTypeActivity.class);
        click(bodyType, R.id.nextBt);

        PagecompleteActivity overview = next(bodyType, PagecompleteActivity.class);
        // This path stores only the five basic fields. The female choice gives gender 1, and
        // weight keeps its untouched value of 60.0.
        assertEquals("{\"gender\":1,\"birthYear\":1988,\"height\":170.0,\"weight\":60.0,\"shape\":0.2}",
                backend.server.area(OnboardingRoutes.class).profiles.get(user.id).toString());
        BackendRule.waitFor(() -> overview.findViewById(R.id.commentTv) != null);
        // 60 / 1.7² = 20.76, shown as 20.8.
        assertEquals("你的BMI为20.8，属于正常。建议以增肌塑形为目标，每周训练3次。",
                ((TextView) overview.findViewById(R.id.commentTv)).getText().toString());
    }

    @Test
    public void scorePageShowsTheGaugesAndSharesItsPicture() throws Exception {
        // The report is built directly from JSON, so this test needs no signed-in user or backend
        // call.
        BodyReport report = new Gson().fromJson("{\"score\":82,\"scoreDesc\":\"身体状况良好\",\"weight\":70.0,"
                + "\"weightStart\":\"#50E3C2\",\"weightEnd\":\"#F5A623\",\"weightProgress\":0.55,\"shape\":0.237,"
                + "\"shapeStart\":\"#50E3C2\",\"shapeEnd\":\"#F5A623\",\"bmi\":24.2,\"bmiDesc\":\"超重\","
                + "\"bmiStart\":\"#50E3C2\",\"bmiEnd\":\"#F5A623\"}", BodyReport.class);
        // The overview receives the report through EXTRA_BODY_REPORT and forwards it to the score
        // page.
        PagecompleteActivity overview = Robolectric.buildActivity(PagecompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PagecompleteActivity.class)
                        .putExtra(PagecompleteActivity.EXTRA_BODY_REPORT, report)).setup().get();
        click(overview, R.id.moreImageView);
        ScoreActivity score = next(overview, ScoreActivity.class);
        assertEquals("82", ((TextView) score.findViewById(R.id.scoreTv)).getText().toString());
        // A shape of 0.237 is expected as 23, so the page drops the fraction (23.7) rather than
        // rounding it to 24.
        assertEquals("23", ((TextView) score.findViewById(R.id.bodyfatTv)).getText().toString());
        assertEquals("超重", ((TextView) score.findViewById(R.id.bmiDescTv)).getText().toString());

        // Both storage permissions are granted before the share click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(score, R.id.shareView);
        // The test passes once a LoadingDialog is the latest dialog and is showing; the shared
        // picture itself is not checked.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
