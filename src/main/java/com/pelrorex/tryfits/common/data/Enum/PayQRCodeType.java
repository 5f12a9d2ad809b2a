/*
 * Two QR-code payment types, each pairing an int code with a display name.
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum PayQRCodeType {

    alipay(1, "支付宝"),
    wxpay(2, "微信");

    int value;
    private String name;

    PayQRCodeType(int value, String aliPayName) {
        this.value = value;
        this.name = aliPayName;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps an int code back to a display name by comparing it with each constant's code; 1 gives
     * alipay's name, 2 gives wxpay's, and any other code yields null.
     */
    public static String indexToName(int index) {
        if (index == PayQRCodeType.alipay.value) {
            return PayQRCodeType.alipay.name;
        } else if (index == PayQRCodeType.wxpay.value) {
            return PayQRCodeType.wxpay.name;
        }
        return null;
    }
}
