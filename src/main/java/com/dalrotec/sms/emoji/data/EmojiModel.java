/*
 * Holds the single EmojiComponent that collects parsed entries; accept passes each parse event
 * straight to it and ignores the visitor.
 */
package com.dalrotec.sms.emoji.data;

import com.dalrotec.sms.emoji.xml.Model;
import com.dalrotec.sms.emoji.xml.Visitor;

import org.xmlpull.v1.XmlPullParser;

public class EmojiModel implements Model {

	public EmojiComponent mEmojiComponent;

	public EmojiModel() {
		mEmojiComponent = new EmojiComponent();
	}

	@Override
	public void accept(Visitor visitor, XmlPullParser parser, String tag,
			int eventType) {
		if (mEmojiComponent != null) {
			mEmojiComponent.process(this, parser, tag, eventType);
		}
	}

}
