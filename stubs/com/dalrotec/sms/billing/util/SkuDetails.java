/*
 * STAND-IN: part of the in-app billing stand-in (see IabHelper): a product's details, which the
 * stand-in store never lists.
 */
package com.dalrotec.sms.billing.util;

public class SkuDetails {
}
