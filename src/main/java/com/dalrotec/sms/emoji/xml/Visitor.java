package com.dalrotec.sms.emoji.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * The visitor of model. Could be used to parse the text.
 */
public interface Visitor {
	/**
	 * Called once per parse event for each component the model routes to it.
	 */
	public void visit(Component component, Model model, XmlPullParser parser, String tag, int event);
}
