package com.pelrorex.tryfits.common.utils;

import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ActionUtils {

    /**
     * Each action id of the plan once, in training order.
     */
    public static List<String> getActionIds(Plan plan) {
        if (plan == null || plan.getActionIds() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(new LinkedHashSet<>(plan.getActionIds()));
    }

    /**
     * Marks the plan's actions that the check answered as new; with no answer none is new.
     */
    public static Plan mergeNewActions(Plan plan, List<ActionIsNewModel> models) {
        List<String> newIds = new ArrayList<>();
        if (models != null) {
            List<String> actionIds = getActionIds(plan);
            for (ActionIsNewModel model : models) {
                if (model.isNew() && actionIds.contains(model.getActionId()) && !newIds.contains(model.getActionId())) {
                    newIds.add(model.getActionId());
                }
            }
        }
        plan.setNewActionIds(newIds);
        return plan;
    }
}
