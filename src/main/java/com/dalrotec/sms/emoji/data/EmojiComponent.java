/*
 * Builds the emoji lookup tables from parsed manifest XML. For each emoji tag, process reads the
 * unicode, drawable, type and desc attributes and turns the hex unicode text into a list of code
 * points. It then files one Emoji in three maps: by category, by code-point list, and by drawable
 * name to unicode text. A later entry with the same code points or the same drawable replaces the
 * earlier one in those two maps, while the category lists keep every entry.
 */
package com.dalrotec.sms.emoji.data;

import com.dalrotec.sms.emoji.xml.Model;
import com.dalrotec.sms.emoji.xml.SimpleComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class EmojiComponent extends SimpleComponent {
	static final String LOG_TAG = "Es.Emoji";

	public static final String XML_EMOJI = "emoji";

	public static final String ATTR_UNICODE = "unicode";
	public static final String ATTR_DESC = "desc";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_DRAWABLE = "drawable";

	Map<Integer, List<Emoji>> mEmojisMap = new HashMap<Integer, List<Emoji>>();
	/**
	 * Keyed by List<Integer>, so lookups rely on list equality: a freshly built list holding the
	 * same code points finds the entry.
	 */
	Map<List<Integer>, Emoji> mCodePointMap = new HashMap<List<Integer>, Emoji>();
	Map<String,String> mEmojiCodePointMap = new HashMap<String,String>();
	
	public void addEmoji(Emoji emoji) {
		if (emoji == null)
			return;

		if (mEmojisMap.containsKey(emoji.getType())) {
			mEmojisMap.get(emoji.getType()).add(emoji);
		} else {
			List<Emoji> emojis = new ArrayList<Emoji>();
			emojis.add(emoji);
			mEmojisMap.put(emoji.getType(), emojis);
		}
	}

	public Map<Integer, List<Emoji>> getEmojis() {
		return mEmojisMap;
	}

	@Override
	public void process(Model model, XmlPullParser parser, String tag,
			int eventType) {
		if (XML_EMOJI.equalsIgnoreCase(tag)) {
			// All attributes are looked up in the namespace of the first attribute, so an emoji
			// tag must carry at least one attribute.
			String namespace = parser.getAttributeNamespace(0);
			String unicode = parser.getAttributeValue(namespace, ATTR_UNICODE);
			String drawable = parser
					.getAttributeValue(namespace, ATTR_DRAWABLE);
			String type = parser.getAttributeValue(namespace, ATTR_TYPE);
			String desc = parser.getAttributeValue(namespace, ATTR_DESC);
			List<Integer> codePoint = new ArrayList<Integer>();
			List<String> unicodes  = new ArrayList<String>();
			
			// Pairs are written as two hex values joined by '|', e.g. "1f1e8|1f1f3" gives the key
			// [0x1F1E8, 0x1F1F3], and a single value gives a one-element key.
			if (unicode.indexOf("|")!=-1){
				String[] codes = unicode.split("\\|");
				for (String code : codes){
					codePoint.add(Integer.parseInt(code,16));
					unicodes.add(code);
				}
			}
			else{
				codePoint.add(Integer.parseInt(unicode,16));
				unicodes.add(unicode);
			}

			// substring(2) drops a two-character prefix before parsing as hex, e.g. "0x04" gives
			// 4.
			Emoji emoji = new Emoji(Integer.parseInt(type.substring(2), 16),
					unicode, drawable, desc);
			
			mCodePointMap.put(codePoint, emoji);
			mEmojiCodePointMap.put(drawable, unicode);
			addEmoji(emoji);

		}

	}

}
