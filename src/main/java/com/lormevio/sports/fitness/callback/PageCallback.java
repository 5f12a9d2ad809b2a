package com.lormevio.sports.fitness.callback;

/**
 * A page that can start publishing a moment of the given type.
 */
public interface PageCallback {
    void onPublishClick(int type);
}
