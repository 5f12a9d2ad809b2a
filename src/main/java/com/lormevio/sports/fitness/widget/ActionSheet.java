/*
 * Builds its views in code inside the constructor. A vertical root holds an item container plus a
 * fixed cancel row, and onCreate then pins the window to the bottom at full width. setItems can be
 * called again to rebuild only the container, leaving the cancel row as it was. Every row, items
 * and cancel alike, closes the dialog when tapped.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

import java.util.List;

/**
 * A menu that rises from the bottom of the screen: one row per item and a cancel row. Tapping an
 * item closes the menu and tells the listener the item's text and position.
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onItemClick(CharSequence text, int position);
    }

    /**
     * Item rows live here apart from the cancel row, so replacing the items never touches the
     * cancel row.
     */
    private final LinearLayout itemsLayout;

    public ActionSheet(Context context) {
        super(context);
        // This has to come before setContentView, as Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The root's divider colour shows through the gaps between rows, including the 8dp band
        // above the cancel row.
        root.setBackgroundColor(getContext().getResources().getColor(R.color.widget_sheet_divider));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        TextView cancelView = newRow(context.getString(R.string.action_sheet_cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = rowParams();
        params.topMargin = dp(8);
        root.addView(cancelView, params);
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // A transparent background removes the default dialog frame. The layout and gravity then
        // stretch the sheet across the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Replaces the rows; the listener hears about the next tap.
     */
    public void setItems(final ActionSheetListener listener, List<CharSequence> items) {
        // Clearing first means a second call replaces the rows instead of adding to them.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final CharSequence text = items.get(i);
            TextView row = newRow(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(text, position);
                    }
                }
            });
            LinearLayout.LayoutParams params = rowParams();
            // A 1px gap between rows shows the divider colour behind them.
            params.topMargin = i == 0 ? 0 : 1;
            itemsLayout.addView(row, params);
        }
    }

    private TextView newRow(CharSequence text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(getContext().getResources().getColor(R.color.widget_sheet_text));
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private LinearLayout.LayoutParams rowParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
    }

    private int dp(int dp) {
        // Converts dp to whole pixels, dropping any fraction. At density 3, 50dp gives 150px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
