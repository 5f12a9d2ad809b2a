/*
 * Wraps a list of membership products together with a hotline string and an agreement title and
 * text, all marked @Expose for Gson. Apart from toString it only has getters and setters, and it
 * is not Parcelable.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

public class VipProductsResponse {
    /**
     * The products here are VipProduct objects; the list stays null if the JSON has no products
     * key.
     */
    @Expose
    private List<VipProduct> products;
    @Expose
    private String hotline;
    @Expose
    private String agreementTitle;
    @Expose
    private String agreement;
    public List<VipProduct> getProducts() {
        return products;
    }

    public void setProducts(List<VipProduct> products) {
        this.products = products;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getAgreementTitle() {
        return agreementTitle;
    }

    public void setAgreementTitle(String agreementTitle) {
        this.agreementTitle = agreementTitle;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    @Override
    public String toString() {
        // Builds the string in steps; the products list prints each VipProduct through its own
        // toString.
        final StringBuffer sb = new StringBuffer("VipProductsResponse{");
        sb.append("products=").append(products);
        sb.append(", hotline='").append(hotline).append('\'');
        sb.append(", agreementTitle='").append(agreementTitle).append('\'');
        sb.append(", agreement='").append(agreement).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
