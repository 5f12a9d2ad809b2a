/*
 * Three TV VIP plans, each with a position index 0 to 2 and a day count of 365, 183 or 31.
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum TVVipType {

    year(0, 365),
    halfYear(1, 183),
    month(2, 31);

    private int value;
    private int index;

    /**
     * The constructor takes the index first and the day count second, the reverse of the field
     * order.
     */
    TVVipType(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public int getValue() {
        return value;
    }

    /**
     * Finds the plan whose index matches and returns its day count; for example 1 gives 183, and
     * any unknown index gives 0.
     */
    public static int indexToType(int index) {
        if (index == TVVipType.year.index) {
            return TVVipType.year.value;
        } else if (index == TVVipType.halfYear.index) {
            return TVVipType.halfYear.value;
        } else if (index == TVVipType.month.index) {
            return TVVipType.month.value;
        } else {
            return 0;
        }
    }
}
