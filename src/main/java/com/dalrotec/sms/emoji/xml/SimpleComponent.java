package com.dalrotec.sms.emoji.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * This is simple implement of {@link Component}. It could handle various xml
 * documents.
 * 
 */
public abstract class SimpleComponent implements Component {
	/**
	 * Double dispatch: hands itself to the visitor, which decides how to process it.
	 */
	public void accept(Visitor visitor, Model model, XmlPullParser parser, String tag, int event) {
		visitor.visit(this, model, parser, tag, event);
	}
}
