/*
 * Robolectric tests for search, article writing and answers against the BackendRule backend. UI
 * tests drive SearchActivity, EditArticleActivity and MyArticlesActivity and find rows with
 * SocialTest's row and waitForText. Presenter tests call EditAnswerViewModel, QuestionPresenter
 * and QuestionPresenter2 directly and read their results through collect and next. One test holds
 * RxJava io work in a list so requests from an old search can be answered after a new one.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.SocialTest.row;
import static com.lormevio.sports.fitness.SocialTest.waitForText;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.activity.MyArticlesActivity;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionListDetail;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.EditAnswerViewModel;
import com.pelrorex.tryfits.common.presenter.QuestionPresenter;
import com.pelrorex.tryfits.common.presenter.QuestionPresenter2;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.SocialRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SocialWritingTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private SocialRoutes social() {
        return backend.server.area(SocialRoutes.class);
    }

    /** The data of each event, as it comes; errors go in as their messages. */
    private static List<Object> collect(BasePresenter presenter) {
        // Data and error events go into one list, so a test sees them in the order they came;
        // errors show as their message strings.
        final List<Object> events = new ArrayList<>();
        presenter.getDataEvents().subscribe(event -> events.add(event.data));
        presenter.getErrorEvents().subscribe(event -> events.add(event.message));
        return events;
    }

    private static Object next(List<Object> events, int count) throws Exception {
        BackendRule.waitFor(() -> events.size() >= count);
        // The count is 1-based: next(events, 1) waits for one event and returns events.get(0), and
        // next(events, 3) returns the third.
        return events.get(count - 1);
    }

    @Test
    public void searchFindsAndFollowsUsersAndOpensMoments() throws Exception {
        Store.User runner = backend.server.store.addUser("13900000030", "p", "跑者小王");
        SocialRoutes.Moment moment = social().addMoment(runner, SocialRoutes.MOMENT, "晨跑打卡", null);
        Store.User user = backend.signIn("13900000031", "p");
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.search_edit)).setText("跑");
        page.findViewById(R.id.search_submit).performClick();
        row(waitForText(page, "跑者小王")).findViewById(R.id.search_item_follow).performClick();
        BackendRule.waitFor(() -> social().following(user.id).contains(runner.id));
        waitForText(page, "已关注");

        ((TabLayout) page.findViewById(R.id.search_tabs)).getTabAt(2).select();
        row(waitForText(page, "晨跑打卡")).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(moment.id, detail.getStringExtra("MomentModel.ID"));

        ((EditText) page.findViewById(R.id.search_edit)).setText("跳绳");
        ((TabLayout) page.findViewById(R.id.search_tabs)).getTabAt(3).select();
        row(waitForText(page, "跳绳燃脂")).performClick();
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLateFollowOrPageOfAnEarlierSearchLeavesTheNewResultsAlone() throws Exception {
        // 25 matching users, more than the 20 rows of the first page, so scrolling to the end asks
        // for a second page.
        for (int i = 0; i < 25; i++) {
            backend.server.store.addUser("1390000" + (1100 + i), "p", "跑者" + i);
        }
        backend.server.store.addUser("13900000034", "p", "跳绳达人");
        Store.User user = backend.signIn("13900000035", "p");
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.search_list);
        ((EditText) page.findViewById(R.id.search_edit)).setText("跑者");
        page.findViewById(R.id.search_submit).performClick();
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 20);

        // the first runner's follow and the next page are answered after a new search
        List<Runnable> held = new ArrayList<>();
        // The io scheduler is swapped for one that only stores each task, so requests started in
        // the try block are held instead of sent; RxJavaPlugins.reset() in finally restores the
        // default.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        try {
            // The follow on the first row is the first held request.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_follow).performClick();
            list.scrollToPosition(19);
            shadowOf(getMainLooper()).idle();
            // RecyclerView keeps its scroll listeners in the private field mScrollListeners;
            // sending each one SCROLL_STATE_IDLE at position 19 is how the page's load-more
            // listener notices the end, holding the second request.
            Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
            listeners.setAccessible(true);
            for (RecyclerView.OnScrollListener listener : (List<RecyclerView.OnScrollListener>) listeners.get(list)) {
                listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            }
        } finally {
            RxJavaPlugins.reset();
        }
        // Exactly two held: the follow and the next page.
        assertEquals(2, held.size());
        ((EditText) page.findViewById(R.id.search_edit)).setText("跳绳");
        page.findViewById(R.id.search_submit).performClick();
        waitForText(page, "跳绳达人");
        // The held answers run only after the new search's results show, so they arrive late.
        for (Runnable answer : held) {
            answer.run();
        }
        // The backend still records the follow, yet the list keeps the single row of the new
        // search and its button still reads "关注", so neither late answer touched it.
        BackendRule.waitFor(() -> social().following(user.id).size() == 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("关注", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_follow)).getText().toString());
    }

    @Test
    public void articleIsEditedWithAFoundLabelAndKeptAsDraft() throws Exception {
        Store.User user = backend.signIn("13900000032", "p");
        SocialRoutes.Moment article = social().addMoment(user, SocialRoutes.ARTICLE, "旧正文", null);
        article.title = "旧标题";
        // The article starts with one label, so the edited list shows the kept label plus the
        // found one.
        article.labels.add("跑步");
        EditArticleActivity page = Robolectric.buildActivity(EditArticleActivity.class,
                new Intent().putExtra("ArticleId", article.id)).setup().get();
        EditText title = page.findViewById(R.id.edit_article_title);
        BackendRule.waitFor(() -> "旧标题".equals(title.getText().toString()));
        title.setText("新标题");
        ((EditText) page.findViewById(R.id.edit_article_label)).setText("减");
        waitForText(page, "减脂").performClick();
        // Labels are shown joined by two spaces, in the order they were added.
        assertEquals("跑步  减脂", ((TextView) page.findViewById(R.id.edit_article_labels)).getText().toString());

        page.findViewById(R.id.edit_article_save).performClick();
        BackendRule.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving keeps a local draft in AppDatabase, whose id is the article id read as a long.
        assertEquals(Long.parseLong(article.id), AppDatabase.getInstance(page).getDraftArticles().get(0).getId());

        // toolbar_end_textview publishes; the store's title and labels then hold the edits.
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(page::isFinishing);
        assertEquals("新标题", article.title);
        assertEquals(Arrays.asList("跑步", "减脂"), article.labels);
    }

    @Test
    public void newArticleIsWrittenFromMyArticlesWithItsCover() throws Exception {
        Store.User user = backend.signIn("13900000033", "p");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // StartTest.waitForStart picks up the intent start() fired from the host, so
        // MyArticlesActivity is built with the same extras.
        MyArticlesActivity.start(host, user.id);
        ActivityController<MyArticlesActivity> mine = Robolectric.buildActivity(MyArticlesActivity.class, StartTest.waitForStart(host)).setup();
        mine.get().findViewById(R.id.toolbar_end_textview).performClick();
        EditArticleActivity page = MeTest.open(mine.get(), EditArticleActivity.class);
        // Pausing and stopping the list stands for it being covered by the editor; restart and
        // resume later have it load its articles again.
        mine.pause().stop();
        // an article without a title is refused and not stored
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The refused article is not stored: the backend still holds no moments.
        assertTrue(social().moments.isEmpty());
        ((EditText) page.findViewById(R.id.edit_article_title)).setText("我的第一篇");
        ((EditText) page.findViewById(R.id.edit_article_content)).setText("坚持三个月");
        page.findViewById(R.id.edit_article_cover).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, SocialTest.pickedPicture(page));
        // a picture in the text is uploaded and goes in as markdown
        shadowOf(getMainLooper()).idle();
        page.findViewById(R.id.edit_article_insert_image).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, SocialTest.pickedPicture(page));
        EditText content = page.findViewById(R.id.edit_article_content);
        // The inserted picture goes in as a markdown image link to the server's /resources/ path,
        // so the wait holds until the upload has answered.
        BackendRule.waitFor(() -> content.getText().toString().contains("![](" + backend.server.url() + "/resources/"));
        page.findViewById(R.id.toolbar_end_textview).performClick();
        BackendRule.waitFor(page::isFinishing);
        SocialRoutes.Moment article = social().moments.get(0);
        assertEquals(SocialRoutes.ARTICLE, article.type);
        assertEquals(user.id, article.userId);
        assertEquals("我的第一篇", article.title);
        assertTrue(article.content.contains("坚持三个月") && article.content.contains("/resources/"));
        // img comes from the cover picked earlier.
        assertNotNull(article.img);
        // back on 我的文章, it is listed
        mine.restart().resume();
        RecyclerView articles = mine.get().findViewById(R.id.articles_list);
        // The new article must be the first row of the list.
        BackendRule.waitFor(() -> "我的第一篇".equals(MeTest.text(articles.findViewHolderForAdapterPosition(0).itemView, R.id.my_article_title)));
    }

    @Test
    public void answerIsPostedEditedOnlyByItsAuthorAndTheQuestionKept() throws Exception {
        Store.User user = backend.signIn("13900000034", "p");
        // The test adds no question, so this relies on the backend already holding at least two.
        SocialRoutes.Question question = social().questions.get(1);
        // A bare activity serves only as the context the presenters need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditAnswerViewModel answers = new EditAnswerViewModel(activity);
        List<Object> answerEvents = collect(answers);
        answers.postNewAnswer("晚饭吃鸡胸肉和蔬菜", question.id);
        // The first event is the post's answer; the store is read only after it so the new moment
        // is there.
        next(answerEvents, 1);
        SocialRoutes.Moment answer = social().moments.get(0);
        assertEquals(question.id, answer.questionId);
        assertEquals(user.id, answer.userId);
        answers.loadAnswerForEdit(answer.id);
        AnswerEditModel edit = (AnswerEditModel) next(answerEvents, 2);
        assertEquals("晚饭吃鸡胸肉和蔬菜", edit.getMarkdownContent());
        // The version read with the edit model is sent back with the changed text.
        answers.editAnswer(answer.id, "晚饭吃鸡胸肉、蔬菜和粗粮", edit.getVersion());
        next(answerEvents, 3);
        assertEquals("晚饭吃鸡胸肉、蔬菜和粗粮", answer.content);

        QuestionPresenter questions = new QuestionPresenter(activity);
        List<Object> questionEvents = collect(questions);
        questions.loadQuestionDetail(question.id);
        // Each presenter has its own event list, so counting starts again from 1.
        QuestionListDetail detail = (QuestionListDetail) next(questionEvents, 1);
        assertEquals(question.title, detail.getDetail().getTitle());
        assertEquals(answer.id, detail.getAnswers().get(0).getId());
        questions.addFavorite(question.id);
        next(questionEvents, 2);
        assertEquals(true, social().isFavorite(user.id, SocialRoutes.FAVORITE_QUESTION, question.id));

        QuestionPresenter2 list = new QuestionPresenter2(activity);
        List<Object> listEvents = collect(list);
        list.loadHotQuestions();
        // The hot list must hold every question in the backend.
        assertEquals(social().questions.size(), ((List<QuestionInfo>) next(listEvents, 1)).size());

        // The same view model now calls as another user, whose edit must come back as the fourth
        // event, an error message, with the stored text unchanged.
        backend.signIn("13900000035", "p");
        answers.editAnswer(answer.id, "改掉别人的回答", 1);
        assertEquals("只能修改自己的回答", next(answerEvents, 4));
        assertEquals("晚饭吃鸡胸肉、蔬菜和粗粮", answer.content);
    }
}
