package com.pelrorex.tryfits.common.db.entity;

/**
 * A downloaded file of a plan.
 */
public class PlanSourceData {
}
