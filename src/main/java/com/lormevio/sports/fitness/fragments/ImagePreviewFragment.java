/*
 * Shows one image in a zoomable photo view, loaded by Glide from a path passed in the fragment
 * arguments. newInstance puts the path in the arguments and onCreate reads it back. onCreateView
 * then inflates the layout, finds the photo view and starts the load. A caller can use
 * releaseImage to cancel the request and free what Glide holds for the view.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.photoview.PhotoView;
import com.pelrorex.tryfits.common.utils.LogUtils;

public class ImagePreviewFragment extends Fragment {
    private static final String TAG = "ImagePreviewFragment";
    private PhotoView photoView;
    /**
     * Argument key that newInstance writes the path under and readArguments reads it from.
     */
    private static final String IMAGE_PATH_KEY = "IMAGE_PATH";
    private String imagePath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview_layout, container, false);
        photoView = (PhotoView) view.findViewById(R.id.touch_image_view);
        loadImage();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so imagePath is already set when loadImage starts the
        // request.
        readArguments(getArguments());
    }

    private void readArguments(Bundle arguments) {
        imagePath = arguments.getString(IMAGE_PATH_KEY);
    }

    /**
     * Keeps the original source data in Glide's disk cache and scales the image to fit inside the
     * view with its aspect ratio kept. The placeholder shows until the image is ready.
     */
    public void loadImage() {
        Glide.with(this)
                .load(imagePath)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_thumb_icon)
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        LogUtils.log(TAG, "onException " + e + ", model = " + model);
                        // Returning false here and in onResourceReady leaves Glide's normal
                        // handling in place, so these callbacks only log.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtils.log(TAG, "onResourceReady  model = " + model.toString());
                        return false;
                    }
                })
                .into(photoView);
    }

    public void releaseImage() {
        // The view is null until onCreateView has run, and before that there is no request to
        // clear.
        if (photoView != null) {
            Glide.clear(photoView);
        }
    }

    /**
     * Putting the path in the arguments rather than a field lets it survive when the framework
     * recreates the fragment.
     */
    public static ImagePreviewFragment newInstance(final String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_PATH_KEY, imagePath);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
