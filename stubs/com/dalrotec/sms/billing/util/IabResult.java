/*
 * STAND-IN: part of the in-app billing stand-in (see IabHelper): a response code and its message.
 */
package com.dalrotec.sms.billing.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mResponse + " " + mMessage;
    }
}
