/*
 * STAND-IN: part of the in-app billing stand-in (see IabHelper): the purchases the store holds.
 * The stand-in store lists no product details.
 */
package com.dalrotec.sms.billing.util;

import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> purchases) {
        mPurchaseMap = purchases;
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
