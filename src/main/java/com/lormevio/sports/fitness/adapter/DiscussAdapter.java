/*
 * Builds one flat list of rows from a discussion response: a heading, the questions, a heading,
 * the answers, a heading and the articles. It grows the list as further article pages arrive. Each
 * row is an AdapterItem pairing its data with a view type, and that type decides both the layout
 * created and how the row is bound. Answers and articles share the article layout and
 * ArticleAdapter.bindArticle, but only articles reach addPage in MomentFeedAdapter.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SocialDiscussResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussion feed: hot questions, hot answers, then the articles, each under its heading, and
 * a loading row while the next page of articles loads.
 */
public class DiscussAdapter extends MomentFeedAdapter {
    /**
     * TYPE_LOAD_MORE is never stored in items; it only names the extra row past the end of items.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_QUESTION = 1;
    private static final int TYPE_ARTICLE = 2;
    private static final int TYPE_LOAD_MORE = 3;

    private final List<AdapterItem> items = new ArrayList<>();

    public DiscussAdapter(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public void setData(SocialDiscussResponse response) {
        // Both lists are cleared, so a new response replaces the feed rather than adding to it.
        // Answers are put into items only.
        items.clear();
        moments.clear();
        items.add(new AdapterItem(activity.getString(R.string.discuss_hot_questions), TYPE_HEADER));
        for (QuestionInfo question : response.getQuestions()) {
            items.add(new AdapterItem(question, TYPE_QUESTION));
        }
        items.add(new AdapterItem(activity.getString(R.string.discuss_hot_answers), TYPE_HEADER));
        for (MomentInfo answer : response.getAnswers()) {
            items.add(new AdapterItem(answer, TYPE_ARTICLE));
        }
        items.add(new AdapterItem(activity.getString(R.string.discuss_articles), TYPE_HEADER));
        addArticles(response.getArticles());
    }

    /** The articles go to the end; the last of them is where their next page starts. */
    public void addArticles(ArticlesInfoResponse response) {
        for (MomentInfo article : response.getMoments()) {
            items.add(new AdapterItem(article, TYPE_ARTICLE));
        }
        addPage(response.getMoments(), ArticlesRequest.articleCount);
    }

    @Override
    public int getItemCount() {
        // With 2 questions, 1 answer and 3 articles, items holds 3 headings plus 6 rows, 9 in all.
        // While loadingMore is true the count is 10 and position 9 is the loading row.
        return items.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? items.get(position).getViewType() : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading row gets item_load_more and is never bound. A heading row's layout root must
        // be a TextView, because binding casts itemView to one.
        int layout = viewType == TYPE_HEADER ? R.layout.item_discuss_header : viewType == TYPE_QUESTION ? R.layout.item_discuss_question
                : viewType == TYPE_ARTICLE ? R.layout.item_article : R.layout.item_load_more;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        View view = holder.itemView;
        if (type == TYPE_HEADER) {
            ((TextView) view).setText((String) items.get(position).data);
        } else if (type == TYPE_QUESTION) {
            QuestionInfo question = (QuestionInfo) items.get(position).data;
            ((TextView) view.findViewById(R.id.question_title)).setText(question.getTitle());
            ((TextView) view.findViewById(R.id.question_counts)).setText(activity.getString(R.string.discuss_question_counts,
                    question.getReadCount(), question.getAnswersCount()));
        } else if (type == TYPE_ARTICLE) {
            ArticleAdapter.bindArticle(view, (MomentInfo) items.get(position).data);
        }
    }
}
