package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * One timed segment of a training.
 */
public class TimerSegment {
}
