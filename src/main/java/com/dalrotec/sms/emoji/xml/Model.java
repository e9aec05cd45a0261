/*
 * Receives each pull-parser event from the engine, with the visitor to apply.
 */
package com.dalrotec.sms.emoji.xml;

import org.xmlpull.v1.XmlPullParser;

public interface Model {
	public void accept(Visitor visitor, XmlPullParser parser, String tag, int event);

}
