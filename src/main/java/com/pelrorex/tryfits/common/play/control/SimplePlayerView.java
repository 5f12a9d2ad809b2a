/*
 * Plays one raw video resource at a time on a TextureView, keeping the player and the drawing
 * surface apart because either may exist before the other. play creates a looping MediaPlayer that
 * starts itself once prepareAsync finishes, and the surface is attached either at play time or
 * later in onSurfaceTextureAvailable. Detaching from the window releases the player.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Shows a video from the raw resources, looping, with MediaPlayer.
 */
public class SimplePlayerView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "SimplePlayerView";
    private MediaPlayer player;
    private Surface surface;
    /**
     * Resource of the current player; play compares it to decide between resuming and restarting.
     */
    private int resId;

    public SimplePlayerView(Context context) {
        this(context, null);
    }

    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Resumes the paused video of the same resource, or starts the resource from its beginning. A
     * video that cannot be read leaves the view empty.
     */
    public void play(int resId) {
        if (player != null && this.resId == resId) {
            if (!player.isPlaying()) {
                player.start();
            }
            return;
        }
        // Releases any earlier player before the new one is made, so only one MediaPlayer is held.
        stop();
        this.resId = resId;
        player = new MediaPlayer();
        player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting here is needed because prepareAsync returns before the video is ready.
                mp.start();
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resId));
            // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + resId + ": " + e);
            // Releases the half-built player, so a later play with the same id builds a new one
            // instead of resuming it.
            stop();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
