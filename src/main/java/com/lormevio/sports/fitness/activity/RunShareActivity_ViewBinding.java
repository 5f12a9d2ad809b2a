/*
 * Binds each view field of RunShareActivity by looking up its id under a source view, failing fast
 * if a required view is missing or of the wrong type, and later clears those fields. A binder
 * holds its target until unbind, which may run only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

/**
 * Keeps the activity reference only between construction and unbind; null afterwards marks the
 * binding as cleared.
 */
public class RunShareActivity_ViewBinding implements Unbinder {
    private RunShareActivity target;

    /**
     * Uses the window's decor view as the lookup root, so every id is searched across the
     * activity's whole window.
     */
    @UiThread
    public RunShareActivity_ViewBinding(RunShareActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fields are assigned in declaration order; a missing view stops binding at that field with an
     * exception, leaving later fields unset.
     */
    @UiThread
    public RunShareActivity_ViewBinding(RunShareActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // given class; the quoted field name goes into that error message.
        target.shareBitmapView01 = Utils.findRequiredViewAsType(source, R.id.shareBitmapView01, "field 'shareBitmapView01'", LinearLayout.class);
        target.mapImageView = Utils.findRequiredViewAsType(source, R.id.mapImageView, "field 'mapImageView'", ImageView.class);
        target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv, "field 'distanceTv'", TextView.class);
        target.kmTimeTv = Utils.findRequiredViewAsType(source, R.id.kmTimeTv, "field 'kmTimeTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'durationTv'", TextView.class);
        target.caloriesTv = Utils.findRequiredViewAsType(source, R.id.caloriesTv, "field 'caloriesTv'", TextView.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
        target.shareBitmapView02 = Utils.findRequiredViewAsType(source, R.id.shareBitmapView02, "field 'shareBitmapView02'", LinearLayout.class);
        target.momentImageView = Utils.findRequiredViewAsType(source, R.id.momentImageView, "field 'momentImageView'", ImageView.class);
        target.avatarImageView02 = Utils.findRequiredViewAsType(source, R.id.avatarImageView02, "field 'avatarImageView02'", ImageView.class);
        target.nameTv02 = Utils.findRequiredViewAsType(source, R.id.nameTv02, "field 'nameTv02'", TextView.class);
        target.timeTv02 = Utils.findRequiredViewAsType(source, R.id.timeTv02, "field 'timeTv02'", TextView.class);
        target.contentTv02 = Utils.findRequiredViewAsType(source, R.id.contentTv02, "field 'contentTv02'", TextView.class);
        target.mapThumbImageView = Utils.findRequiredViewAsType(source, R.id.mapThumbImageView, "field 'mapThumbImageView'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.subTitleTv, "field 'subTitleTv'", TextView.class);
        // The share and close buttons are bound as plain View, since only click listeners are set
        // on them.
        target.qqView = Utils.findRequiredView(source, R.id.qqView, "field 'qqView'");
        target.weiboView = Utils.findRequiredView(source, R.id.weiboView, "field 'weiboView'");
        target.weichatView = Utils.findRequiredView(source, R.id.weichatView, "field 'weichatView'");
        target.friendView = Utils.findRequiredView(source, R.id.friendView, "field 'friendView'");
        target.closeView = Utils.findRequiredView(source, R.id.closeView, "field 'closeView'");
    }

    /**
     * Clearing target first makes a second call throw instead of nulling the fields again.
     */
    @Override
    @CallSuper
    public void unbind() {
        RunShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views; the fields are null
        // after this and must not be used.
        target.shareBitmapView01 = null;
        target.mapImageView = null;
        target.distanceTv = null;
        target.kmTimeTv = null;
        target.durationTv = null;
        target.caloriesTv = null;
        target.avatarImageView = null;
        target.nameTv = null;
        target.timeTv = null;
        target.contentTv = null;
        target.shareBitmapView02 = null;
        target.momentImageView = null;
        target.avatarImageView02 = null;
        target.nameTv02 = null;
        target.timeTv02 = null;
        target.contentTv02 = null;
        target.mapThumbImageView = null;
        target.titleTv = null;
        target.subTitleTv = null;
        target.qqView = null;
        target.weiboView = null;
        target.weichatView = null;
        target.friendView = null;
        target.closeView = null;
    }
}
