/*
 * Loads the emoji manifest from assets once into a shared EmojiModel and uses its tables to
 * convert message text. convertEmoji and parseEmoji scan text by code point and replace known one-
 * or two-code-point emoji with the drawable name, bare or wrapped in [e]...[/e]. convetToHtml
 * turns those markers into ImageSpans showing emoji_<name> drawables. convertToMsg goes the other
 * way, replacing emoji ImageSpans with unicode characters via the drawable-to-unicode map and
 * convertUnicode. me must be called first, since the tables are filled only by the constructor.
 */
package com.dalrotec.sms.emoji.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dalrotec.sms.R;
import com.dalrotec.sms.emoji.EmoLog;
import com.dalrotec.sms.emoji.xml.Visitor;
import com.dalrotec.sms.emoji.xml.XmlPullParseEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
	private static final String ASSETS_EMOJI = "easy_emoji/manifest.xml";
	private static EmojiManager mMe;
	private EmojiModel mEmojiModel = null;

	/**
	 * An IOException is only printed, so the model may hold no entries, and later lookups then
	 * leave text unchanged.
	 */
	private EmojiManager(Context context) {
		XmlPullParseEngine engine = new XmlPullParseEngine();
		mEmojiModel = new EmojiModel();
		Visitor emojiVisitor = new EmojiVisitor();
		try {
			InputStream in = context.getAssets().open(ASSETS_EMOJI);
			engine.parse(in, emojiVisitor, mEmojiModel);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The instance is created lazily on the first call; the context passed on later calls is not
	 * used.
	 */
	public static EmojiManager me(Context context) {
		if (mMe == null) {
			mMe = new EmojiManager(context);
		}
		return mMe;
	}

	public EmojiModel getModel() {
		return mEmojiModel;
	}
	
	public String convertEmoji(String content){
		if (content != null && content.length() > 0) {

			Map<List<Integer>, Emoji> convertMap = mEmojiModel.mEmojiComponent.mCodePointMap;
			StringBuilder result = new StringBuilder();

			int[] codePoints = toCodePointArray(content);

			// A two-code-point match is tried before a single one, so a pair wins over its parts;
			// after a pair match, i++ skips the second code point.
			for (int i = 0; i < codePoints.length; i++) {
				List<Integer> key = new ArrayList<Integer>();
				if (i + 1 < codePoints.length) {
					key.add(codePoints[i]);
					key.add(codePoints[i + 1]);
					if (convertMap.containsKey(key)) {
						Emoji value = convertMap.get(key);
						if (value != null) {
							result.append(value.getDrawable());
						}
						i++;
						continue;
					}
				}

				key.clear();
				key.add(codePoints[i]);
				if (convertMap.containsKey(key)) {
					Emoji value = convertMap.get(key);
					if (value != null) {
						result.append(value.getDrawable());
					}

				} else {
					// Unmatched code points are appended as UTF-16 chars, so surrogate pairs come
					// out intact.
					result.append(Character.toChars(codePoints[i]));
				}
			}

			return result.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Runs the same scan as convertEmoji but wraps each match as a marker, e.g. an entry with
	 * drawable "smile" yields "[e]smile[/e]", which convetToHtml later finds.
	 */
	public String parseEmoji(String content) {
		if (content != null && content.length() > 0) {

			Map<List<Integer>, Emoji> convertMap = mEmojiModel.mEmojiComponent.mCodePointMap;
			StringBuilder result = new StringBuilder();

			int[] codePoints = toCodePointArray(content);

			EmoLog.log("Code Points." + codePoints.length);
			for (int i = 0; i < codePoints.length; i++) {
				List<Integer> key = new ArrayList<Integer>();
				if (i + 1 < codePoints.length) {
				    EmoLog.log(codePoints[i] + "|" + codePoints[i+1]);
					key.add(codePoints[i]);
					key.add(codePoints[i + 1]);
					if (convertMap.containsKey(key)) {
						Emoji value = convertMap.get(key);
						if (value != null) {
							result.append("[e]" + value.getDrawable() + "[/e]");
						}
						i++;
						continue;
					}
				}

				key.clear();
				key.add(codePoints[i]);
				if (convertMap.containsKey(key)) {
					Emoji value = convertMap.get(key);
					if (value != null) {
						result.append("[e]" + value.getDrawable() + "[/e]");
					}

				} else {
					result.append(Character.toChars(codePoints[i]));
				}
			}

			return result.toString();
		} else {
			return "";
		}
	}
	/**
	 * Uses the part after the first '_', or the whole string when there is no '_' (indexOf gives
	 * -1, so substring(0)). That part holds one hex code point or two joined by '|'; only the
	 * first two are used.
	 */
	public String convertUnicode(String emo){
	     String temp = emo.substring(emo.indexOf("_")+1); //eg(1f604)
	     String result = null;
	     if (temp.indexOf("|")==-1){//single unicode
            result = new String(Character.toChars(Integer.parseInt(temp,16)));   
         }
         else{//assemble pair  
            String[] emos = temp.split("\\|");
            char[] emo1 = Character.toChars(Integer.parseInt(emos[0],16));           
            char[] emo2 = Character.toChars(Integer.parseInt(emos[1],16));   
            // Each char array is one or two UTF-16 units long, and the two are concatenated in
            // order.
            char[] unicodeArray = new char[emo1.length + emo2.length];
            for (int k =0; k<emo1.length;k++){
               unicodeArray[k] = emo1[k];
            }
            for (int k=emo1.length; k<unicodeArray.length;k++){
               unicodeArray[k] = emo2[k-emo1.length];
            }
            result = new String(unicodeArray);   
         }

	     return result;
	}
	/**
	 * Expects each emoji span source to be "emoji_" plus a drawable name, as convetToHtml creates
	 * it, and maps that name back to the manifest unicode text.
	 */
	public String convertToMsg(CharSequence cs, Context context) {	     
	 	     
	     SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
	     ImageSpan[] spans = ssb.getSpans(0, cs.length(), ImageSpan.class);
	     for (int i=0;i<spans.length;i++){
	         ImageSpan span = spans[i]; 
             String c = span.getSource();
             // Start and end are read inside the loop, so they reflect earlier replacements, which
             // shift the positions of later spans.
             int a = ssb.getSpanStart(span);
             int b = ssb.getSpanEnd(span);
             if (c.contains("emoji")){//only process emoji
                 String e = c.substring(c.indexOf("_")+1);
                 String unicode = mEmojiModel.mEmojiComponent.mEmojiCodePointMap.get(e);
                 ssb.replace(a, b, convertUnicode(unicode));  
             }  
             
         }
	     // Spans that are not emoji keep their underlying text; only their markup is dropped.
	     ssb.clearSpans();

	     return ssb.toString();
		
	}
	/**
	 * Counts each surrogate pair as one code point, e.g. "a" followed by U+1F604 gives [0x61,
	 * 0x1F604].
	 */
	public int[] toCodePointArray(String str) {

		char[] ach = str.toCharArray();
		int len = ach.length;
		int[] acp = new int[Character.codePointCount(ach, 0, len)];
		int j = 0;

		for (int i = 0; i < len;) {
			int cp = Character.codePointAt(ach, i);
			acp[j++] = cp;
			i += Character.charCount(cp);
		}

		return acp;

	}
	
	/**
	 * Puts an ImageSpan over each [e]name[/e] marker that has an emoji_name drawable. The marker
	 * text stays under the span, and markers without a drawable remain plain text.
	 */
	public SpannableStringBuilder convetToHtml(String content,
			Context context) {
		// Non-greedy so that adjacent markers match separately.
		String regex = "\\[e\\](.*?)\\[/e\\]";
		Pattern pattern = Pattern.compile(regex);
		Resources resources = context.getResources();
		String unicode = parseEmoji(content);
		Matcher matcher = pattern.matcher(unicode);
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(unicode);

		while (matcher.find()) {
			String emo = matcher.group();
			try {
				// Takes the text between the first ']' and the last '[' of the match, which is the
				// drawable name.
				String res = emo.substring(emo.indexOf("]") + 1,
						emo.lastIndexOf("["));
				int id = resources.getIdentifier("emoji_" + res, "drawable",
						context.getPackageName());
				if (id != 0) {
					Drawable drawable = resources.getDrawable(id);
					// The size comes from two integer resources, so every emoji draws at the same
					// size.
					drawable.setBounds(
							0,
							0,
							context.getResources().getInteger(
									R.integer.ea_emoji_bounds_right),
							context.getResources().getInteger(
									R.integer.ea_emoji_bounds_bottom));
					// The source string "emoji_" + name is what convertToMsg later reads back.
					ImageSpan span = new ImageSpan(drawable, "emoji_" + res);
					sBuilder.setSpan(span, matcher.start(), matcher.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			} catch (Exception e) {
				// stop converting at the first failure
				break;
			}
		}
		return sBuilder;
	}
}
