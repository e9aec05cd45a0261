/*
 * String constants used as analytics event names and as keys for event attributes, grouped by
 * screen: conversation list, compose, themes, settings, purchase and dialogs. Interface fields are
 * implicitly public, static and final. BillingActivity passes PURCHASE and PURCHASE_BUNDLE_KEY to
 * MobclickAgent.onEvent.
 */
package com.dalrotec.sms.analytics;

public interface AnalyticEvent {
    static final String CONVERSATION_LIST = "ConversationList";
    static final String THEMES = "Themes";
    static final String THEME_INFORMATION = "ThemeInformation";
    static final String THEME_APPLY = "ThemeApply";
    static final String SETTINGS = "Settings";
    
    static final String ADD_SUBJECT ="AddSubject";

    /**
     * PURCHASE is logged when the buy button is pressed, and PURCHASE_BUNDLE_KEY when the row
     * linking to the separate license key app is pressed.
     */
    static final String PURCHASE = "Purchase";
    static final String PURCHASE_BUNDLE_KEY = "PurchaseBundleKey";

    static final String CONVERSATION_LIST_SHARE_WITH_FRIENDS = "ConversationListShareWithFriends";
    static final String CONVERSATION_LIST_PURCHASE = "ConversationListPurchase";
    /**
     * Several values are abbreviated (RmvAds, MoreApp) and differ from their constant names, so
     * search by value when matching recorded events.
     */
    static final String CONVERSATION_LIST_REMOVE_ADMOB_PURCHASE = "ConversationListRmvAds";
    static final String CONVERSATION_LIST_MORE_APPS = "ConversationListMoreApp";
    static final String CONVERSATION_LIST_SUPPORT = "ConversationListSupport";
    
    static final String COMPOSE_MESSAGE = "ComposeMessage";
    static final String COMPOSE_MESSAGE_SEND = "ComposeMessageSend";
    static final String COMPOSE_MESSAGE_ATTACH = "ComposeMessageAttach";
    static final String COMPOSE_MESSAGE_FORWARD = "ComposeMessageForward";
    static final String COMPOSE_MESSAGE_EMOJI = "ComposeMessageEmoji";
    static final String COMPOSE_MESSAGE_SHARE_WITH_FRIENDS = "ComposeMessageShareWithFriends";
    static final String COMPOSE_MESSAGE_REMOVE_ADMOB_PUCHASE = "ComposeMessageRmvAds";
    static final String COMPOSE_MESSAGE_MORE_APPS = "ComposeMessageMoreApp";
    static final String COMPOSE_MESSAGE_SUPPORT = "ComposeMessageSupport";

    static final String DELETE_THREADS = "DeleteThreads";
    
    static final String WHATS_NEW_DIALOG = "WhatsNew";
    static final String WHATS_NEW_PURCHASE = "WhatsNewPurchase";
    
    /**
     * Lowercase like the KEY_ values, unlike the event names around it.
     */
    static final String THEME_URL = "theme_url";    

    static final String SETTINGS_PURCHASE = "SettingsPurchase";
    
    /**
     * The EV_-prefixed constants are event names for font settings, while the KEY_-prefixed values
     * below are short lowercase keys rather than event names.
     */
    static final String EV_SETTINGS_FONTS_COMPOSE_MESSAGE = "ComposeMessageFonts";
    static final String EV_SETTINGS_FONTS_CONVERSATION_LIST_SUBJECT = "ConversationListSubjectFonts";
    static final String EV_SETTINGS_FONTS_CONVERSATION_LIST_CONTACTS = "ConversationListContactsFonts";
    static final String EV_SETTINGS_FONTS_CONVERSATION_LIST_TIMESTAMP = "ConversationListTimestampFonts";
    
    static final String KEY_SETTINGS_FONTS_SIZE = "size";
    static final String KEY_SETTINGS_FONTS_STYLE = "style";
    static final String KEY_SETTINGS_FONTS_FAMILY = "family";
    
    static final String KEY_ATTACH ="attach"; 
    static final String KEY_EMOJI = "emoji";
}
