/*
 * Hands each parse event to the given component's process, so the component decides which tags it
 * handles.
 */
package com.dalrotec.sms.emoji.data;

import com.dalrotec.sms.emoji.xml.Component;
import com.dalrotec.sms.emoji.xml.Model;
import com.dalrotec.sms.emoji.xml.Visitor;

import org.xmlpull.v1.XmlPullParser;

public class EmojiVisitor implements Visitor {

	@Override
	public void visit(Component component, Model model, XmlPullParser parser,
			String tag, int eventType) {
		component.process(model, parser, tag, eventType);
	}

}
