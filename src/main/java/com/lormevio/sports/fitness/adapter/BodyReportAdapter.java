/*
 * Draws one BodyReport as four fixed rows, or no rows until setBodyReport supplies a report. The
 * header row starts the video through the PlayerManager singleton and keeps its player view, so
 * that pause can stop it later. Each gauge row takes a name, value text, description, two gradient
 * colour strings and a progress from the report, chosen by the row's position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.EnergyView;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

/**
 * The body report as a list: a header with the looping video, the score, the comment and how many
 * users it exceeds, then one gauge row each for weight, body fat and BMI.
 */
public class BodyReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GAUGE = 1;

    private final Context context;
    private BodyReport bodyReport;
    /**
     * The player of the header row bound last; it stays null until then, which pause checks for.
     */
    private SimplePlayerView playerView;

    public BodyReportAdapter(Context context) {
        this.context = context;
    }

    public void setBodyReport(BodyReport bodyReport) {
        this.bodyReport = bodyReport;
        notifyDataSetChanged();
    }

    public void pause() {
        if (playerView != null) {
            PlayerManager.getInstance().pause(playerView);
        }
    }

    @Override
    public int getItemCount() {
        // One header plus the weight, body fat and BMI gauges.
        return bodyReport == null ? 0 : 4;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_GAUGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_body_report_header, parent, false));
        }
        return new GaugeHolder(inflater.inflate(R.layout.item_body_report_gauge, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder) holder;
            // Concatenating with the empty string makes the score text, whatever its numeric type.
            header.scoreTv.setText(bodyReport.getScore() + "");
            header.scoreDescTv.setText(bodyReport.getScoreDesc());
            header.commentTv.setText(bodyReport.getComment());
            header.exceedTv.setText(bodyReport.getExceed());
            playerView = header.playerView;
            // Every bind of the header, including the one that follows setBodyReport, calls play
            // again with the same raw video.
            PlayerManager.getInstance().play(playerView, R.raw.page_06);
            return;
        }
        GaugeHolder gauge = (GaugeHolder) holder;
        // Position 1 is weight and position 2 is body fat; any other gauge position, which can
        // only be 3, is BMI.
        switch (position) {
            case 1:
                gauge.bind(R.string.report_weight, bodyReport.getWeight() + "", bodyReport.getWeightDesc(),
                        bodyReport.getWeightStart(), bodyReport.getWeightEnd(), bodyReport.getWeightProgress());
                break;
            // The int cast truncates, so a body fat of 0.237 shows as 23, not 24.
            case 2:
                // Body fat comes as a fraction and shows as a whole percentage, as on ScoreActivity.
                gauge.bind(R.string.report_bodyfat, (int) (bodyReport.getShape() * 100) + "", bodyReport.getShapeDesc(),
                        bodyReport.getShapeStart(), bodyReport.getShapeEnd(), bodyReport.getShapeProgress());
                break;
            default:
                gauge.bind(R.string.report_bmi, bodyReport.getBmi() + "", bodyReport.getBmiDesc(),
                        bodyReport.getBmiStart(), bodyReport.getBmiEnd(), bodyReport.getBmiProgress());
                break;
        }
    }

    /**
     * Finds the header's views once per inflated row, so later binds do no lookups.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        final SimplePlayerView playerView;
        final TextView scoreTv;
        final TextView scoreDescTv;
        final TextView commentTv;
        final TextView exceedTv;

        HeaderHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.reportPlayerView);
            scoreTv = itemView.findViewById(R.id.scoreTv);
            scoreDescTv = itemView.findViewById(R.id.scoreDescTv);
            commentTv = itemView.findViewById(R.id.commentTv);
            exceedTv = itemView.findViewById(R.id.exceedTv);
        }
    }

    static class GaugeHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final EnergyView energyView;
        final TextView valueTv;
        final TextView descTv;

        GaugeHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.nameTv);
            energyView = itemView.findViewById(R.id.energyView);
            valueTv = itemView.findViewById(R.id.valueTv);
            descTv = itemView.findViewById(R.id.descTv);
        }

        /**
         * name is a string resource id, while value is already text. The colours are strings
         * parsed with Color.parseColor, which accepts forms such as #RRGGBB and throws
         * IllegalArgumentException on a string it cannot parse.
         */
        void bind(int name, String value, String desc, String startColor, String endColor, float progress) {
            nameTv.setText(name);
            valueTv.setText(value);
            descTv.setText(desc);
            energyView.setGradientColors(Color.parseColor(startColor), Color.parseColor(endColor));
            energyView.setProgress(progress);
        }
    }
}
