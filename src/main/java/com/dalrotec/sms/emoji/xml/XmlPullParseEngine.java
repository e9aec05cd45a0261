/*
 * Drives an Android pull parser over a UTF-8 stream, passing each event before END_DOCUMENT to the
 * Model along with the visitor and current tag name. parse returns true on completion and false on
 * any exception.
 */
package com.dalrotec.sms.emoji.xml;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * A XMLPullParser with visitor pattern to access document easily
 * 
 * @see {@link Component} and {@link Visitor}
 */
public class XmlPullParseEngine {
	static final String TAG = "XmlPullParseEngine";
	private XmlPullParser mParser;

	public XmlPullParseEngine() {
		this.mParser = Xml.newPullParser();
	}

	public boolean parse(InputStream stream, Visitor visitor, Model model) {
		try {
			mParser.setInput(stream, "UTF-8");
			// Text after a start tag carries that tag's name; an end tag resets it to empty.
			String tag = "";

			int type = mParser.getEventType();
			// The initial START_DOCUMENT event is handed to the model too.
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					tag = mParser.getName();
				} else if (type == XmlPullParser.END_TAG) {
					tag = "";
				}

				model.accept(visitor, mParser, tag, type);
				type = mParser.next();
			}
			return true;

		} catch (Exception e) {
			return false;
		}
	}
}
