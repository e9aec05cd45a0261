/*
 * Keeps the four attribute strings of one sample conversation as they were read from the preview
 * XML, each of which may be null, and exposes a getter for each.
 */
package com.dalrotec.sms.ui;

/**
 * A sample conversation shown in the conversation list fonts preview.
 */
public class ConversationPreviewItem {
    String mName;
    String mAddr;
    /**
     * The text as written in the file, not converted to a time.
     */
    String mTimestamp;
    String mBody;

    public ConversationPreviewItem(String name, String addr, String timestamp, String body) {
        mName = name;
        mAddr = addr;
        mTimestamp = timestamp;
        mBody = body;
    }

    public String getName() {
        return mName;
    }

    public String getAddr() {
        return mAddr;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getBody() {
        return mBody;
    }
}
