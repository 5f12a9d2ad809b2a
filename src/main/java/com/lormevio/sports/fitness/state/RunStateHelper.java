package com.lormevio.sports.fitness.state;

/**
 * Run states: -1 not started, 0 running, 1 paused by hand, 2 locked, 3 paused automatically,
 * 4 locked and paused automatically.
 */
public class RunStateHelper {

    /**
     * Time and distance count while running, locked or not.
     */
    public static boolean isRunning(int state) {
        return state == 0 || state == 2;
    }
}
