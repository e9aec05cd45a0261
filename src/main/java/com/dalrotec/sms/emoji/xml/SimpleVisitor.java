/*
 * Passes each visit straight to the component's process method, adding no logic of its own.
 */
package com.dalrotec.sms.emoji.xml;

import org.xmlpull.v1.XmlPullParser;

public class SimpleVisitor implements Visitor {
	public void visit(Component component, Model model, XmlPullParser parser, String tag, int event) {
		component.process(model, parser, tag, event);
	}
}
