package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * Whether an action of a plan has a newer version.
 */
public class ActionIsNewModel {
}
