package com.lormevio.sports.fitness.adapter.base;

/**
 * Why loading a further page failed: -2 answers are NetError, -1 answers ServiceError.
 */
public enum ErrorType {
    NetError,
    ServiceError
}
