package com.lormevio.sports.fitness.adapter.base;

/**
 * What a paged list shows in place of its rows.
 */
public enum ListState {
    Empty,
    Loading,
    NetError,
    ServiceError
}
