/*
 * Holds one recipient together with its delivery status text.
 */
package com.dalrotec.sms.ui;

public class DeliveryReportItem {
    String recipient;
    String status;

    public DeliveryReportItem(String recipient, String smsStatus) {
        this.recipient = recipient;
        this.status = smsStatus;
    }
}
