package com.dalrotec.sms.ui;

/**
 * The data a conversation list row is bound to.
 */
public class ConversationListItemData {
}
