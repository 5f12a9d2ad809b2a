package com.pelrorex.tryfits.common.play;

import android.content.Context;

/**
 * Finds the sound of a voice id among the raw resources: id 20000 is raw/voice_20000.
 */
public class ResourceMapper {

    /**
     * 0 when there is no such sound.
     */
    public static int getResId(Context context, int voiceId) {
        return context.getResources().getIdentifier("voice_" + voiceId, "raw", context.getPackageName());
    }
}
