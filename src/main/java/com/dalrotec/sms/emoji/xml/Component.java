package com.dalrotec.sms.emoji.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * The object tree node to be parsed.
 */
public interface Component {
	/**
	 * Process the node current visiting. You can add your logic here or get the
	 * context data while accepted by visitor.
	 * 
	 * @param model
	 *            The model track current visiting.
	 * @param parser
	 *            The parser
	 * @param tag
	 *            tag name
	 * @param event
	 *            tag event as {@link XmlPullParser}
	 */
	public void process(Model model, XmlPullParser parser, String tag, int event);

	/**
	 * Set an visitor here. This visitor could get up-visited nodes information
	 * in parsing the whole xml document.
	 * 
	 * @param visitor
	 *            Who visit this.
	 * @param model
	 *            The context track visiting nest node.
	 * @param parser
	 *            The parser
	 * @param tagName
	 *            tag name
	 * @param tagEvent
	 *            tag event as {@link XmlPullParser}
	 */
	public void accept(Visitor visitor, Model model, XmlPullParser parser, String tagName, int tagEvent);
}
