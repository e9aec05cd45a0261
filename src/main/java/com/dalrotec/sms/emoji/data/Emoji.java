/*
 * Plain value holder for one emoji entry from the manifest: its category type, the unicode text as
 * written there (hex code points, possibly joined by '|'), its drawable name and a description.
 */
package com.dalrotec.sms.emoji.data;

public class Emoji {
	/**
	 * Category codes matching the parsed type attribute, e.g. a type of "0x02" parses to 2, which
	 * equals EMOJI_FLOWER.
	 */
	public static final int EMOJI_SMILEY = 0x01;
	public static final int EMOJI_FLOWER = 0x02;
	public static final int EMOJI_BELL = 0x03;
	public static final int EMOJI_VEHICLE = 0x04;
	public static final int EMOJI_NUMBER = 0x05;
	private int type;
	private String unicode;
	private String drawable;
	private String desc;
	
	public Emoji() {
		
	}
	
	public Emoji(int type, String unicode, String drawable, String desc) {
		this.type = type;
		this.unicode = unicode;
		this.drawable = drawable;
		this.desc = desc;
	}
	
	public String getDrawable() {
		return drawable;
	}
	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUnicode() {
		return unicode;
	}
	public void setUnicode(String unicode) {
		this.unicode = unicode;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
