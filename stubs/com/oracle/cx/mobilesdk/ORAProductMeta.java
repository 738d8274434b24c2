// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// a product event's type and its parallel lists.
package com.oracle.cx.mobilesdk;

public class ORAProductMeta {
    private final String type;
    private final String[] productSubTotal;
    private final String[] productUnit;
    private final String[] productId;
    private final String[] productSku;

    public ORAProductMeta(String type, String[] productSubTotal, String[] productUnit, String[] productId, String[] productSku) {
        this.type = type;
        this.productSubTotal = productSubTotal;
        this.productUnit = productUnit;
        this.productId = productId;
        this.productSku = productSku;
    }

    public String getType() {
        return type;
    }

    public String[] getProductSubTotal() {
        return productSubTotal;
    }

    public String[] getProductUnit() {
        return productUnit;
    }

    public String[] getProductId() {
        return productId;
    }

    public String[] getProductSku() {
        return productSku;
    }
}
