package com.dalrotec.sms.data;

/**
 * A contact of a conversation. Views that show one are told of its changes.
 */
public class Contact {
    public interface UpdateListener {
        void onUpdate(Contact updated);
    }
}
