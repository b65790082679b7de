/*
 * Static emoji lookup tables kept as parallel arrays. emojiNames and emojiTags each hold 20
 * entries. emojiCodes, emojiUnicodes and emojiDrawables each hold 58. So the same index is in
 * range for every array within a group, but only indices 0–19 are in range across both groups.
 */
package com.dalvario.dgq.util;

import com.dalvario.zhaogongzuowang.R;

public class Emojis {
	/**
	 * Display names, 20 entries, in the same order as the tags below.
	 */
	public static final String[] emojiNames = { "大笑", "安慰", "暴打", "闭嘴", "打嗝",
			"打招呼", "大哭", "害羞", "惊恐", "累死", "飘过", "亲亲", "生气", "收到", "我来了", "无聊",
			"再见", "送花", "晚安", "郁闷" };
	/**
	 * Text tags of the form "[zemoji_N]", with N running 1 to 20, so tag index i carries N = i +
	 * 1.
	 */
	public static final String[] emojiTags = { "[zemoji_1]", "[zemoji_2]",
			"[zemoji_3]", "[zemoji_4]", "[zemoji_5]", "[zemoji_6]",
			"[zemoji_7]", "[zemoji_8]", "[zemoji_9]", "[zemoji_10]",
			"[zemoji_11]", "[zemoji_12]", "[zemoji_13]", "[zemoji_14]",
			"[zemoji_15]", "[zemoji_16]", "[zemoji_17]", "[zemoji_18]",
			"[zemoji_19]", "[zemoji_20]"};
	/**
	 * The doubled backslash makes each entry a six-character literal text (backslash, 'u', 'e' and
	 * three hex digits), not a single escaped character. Matching must therefore be done against
	 * text that contains that escape sequence literally.
	 */
	public static final String[] emojiCodes = { "\\ue40a", "\\ue40b",
			"\\ue40c", "\\ue40d", "\\ue40e", "\\ue40f", "\\ue056", "\\ue057",
			"\\ue058", "\\ue059", "\\ue105", "\\ue106", "\\ue107", "\\ue108",
			"\\ue401", "\\ue402", "\\ue403", "\\ue404", "\\ue405", "\\ue406",
			"\\ue407", "\\ue408", "\\ue409", "\\ue410", "\\ue411", "\\ue412",
			"\\ue413", "\\ue414", "\\ue415", "\\ue416", "\\ue417", "\\ue418",
			"\\ue10b", "\\ue11a", "\\ue023", "\\ue329", "\\ue437", "\\ue11b",
			"\\ue11c", "\\ue002", "\\ue004", "\\ue515", "\\ue516", "\\ue517",
			"\\ue518", "\\ue519", "\\ue00d", "\\ue00e", "\\ue011", "\\ue41d",
			"\\ue41f", "\\ue230", "\\ue231", "\\ue420", "\\ue421", "\\ue12d",
			"\\ue30e", "\\ue045" };
	/**
	 * These are real characters from Java Unicode escapes. Most entries are a surrogate pair, so
	 * String.length() is 2, while two entries are a single char. The same value appears at index 0
	 * and index 27, so a search by value always stops at index 0.
	 */
	public static final String[] emojiUnicodes = { "\uD83D\uDE0C",
			"\uD83D\uDE28", "\uD83D\uDE37", "\uD83D\uDE33", "\uD83D\uDE12",
			"\uD83D\uDE30", "\uD83D\uDE0A", "\uD83D\uDE03", "\uD83D\uDE1E",
			"\uD83D\uDE20", "\uD83D\uDE1C", "\uD83D\uDE0D", "\uD83D\uDE31",
			"\uD83D\uDE13", "\uD83D\uDE22", "\uD83D\uDE0F", "\uD83D\uDE14",
			"\uD83D\uDE01", "\uD83D\uDE09", "\uD83D\uDE23", "\uD83D\uDE16",
			"\uD83D\uDE2A", "\uD83D\uDE1D", "\uD83D\uDE32", "\uD83D\uDE2D",
			"\uD83D\uDE02", "\uD83D\uDE25", "\uD83D\uDE0C", "\uD83D\uDE04",
			"\uD83D\uDE21", "\uD83D\uDE1A", "\uD83D\uDE18", "\uD83D\uDC37",
			"\uD83D\uDC7F", "\uD83D\uDC94", "\uD83D\uDC98", "\uD83D\uDC9D",
			"\uD83D\uDC7B", "\uD83D\uDC80", "\uD83D\uDC67", "\uD83D\uDC68",
			"\uD83D\uDC71", "\uD83D\uDC72", "\uD83D\uDC73", "\uD83D\uDC74",
			"\uD83D\uDC75", "\uD83D\uDC4A", "\uD83D\uDC4D", "\u270C",
			"\uD83D\uDE4F", "\uD83D\uDC4F", "\uD83D\uDC48", "\uD83D\uDC49",
			"\uD83D\uDC4C", "\uD83D\uDC4E", "\uD83C\uDF82", "\uD83D\uDEAC",
			"\u2615"};
	/**
	 * Drawable ids zemojis_1 to zemojis_58, in order, so index i maps to resource number i + 1.
	 */
	public static final int[] emojiDrawables = { R.drawable.zemojis_1,
			R.drawable.zemojis_2, R.drawable.zemojis_3, R.drawable.zemojis_4,
			R.drawable.zemojis_5, R.drawable.zemojis_6, R.drawable.zemojis_7,
			R.drawable.zemojis_8, R.drawable.zemojis_9, R.drawable.zemojis_10,
			R.drawable.zemojis_11, R.drawable.zemojis_12,
			R.drawable.zemojis_13, R.drawable.zemojis_14,
			R.drawable.zemojis_15, R.drawable.zemojis_16,
			R.drawable.zemojis_17, R.drawable.zemojis_18,
			R.drawable.zemojis_19, R.drawable.zemojis_20,
			R.drawable.zemojis_21, R.drawable.zemojis_22,
			R.drawable.zemojis_23, R.drawable.zemojis_24,
			R.drawable.zemojis_25, R.drawable.zemojis_26,
			R.drawable.zemojis_27, R.drawable.zemojis_28,
			R.drawable.zemojis_29, R.drawable.zemojis_30,
			R.drawable.zemojis_31, R.drawable.zemojis_32,
			R.drawable.zemojis_33, R.drawable.zemojis_34,
			R.drawable.zemojis_35, R.drawable.zemojis_36,
			R.drawable.zemojis_37, R.drawable.zemojis_38,
			R.drawable.zemojis_39, R.drawable.zemojis_40,
			R.drawable.zemojis_41, R.drawable.zemojis_42,
			R.drawable.zemojis_43, R.drawable.zemojis_44,
			R.drawable.zemojis_45, R.drawable.zemojis_46,
			R.drawable.zemojis_47, R.drawable.zemojis_48,
			R.drawable.zemojis_49, R.drawable.zemojis_50,
			R.drawable.zemojis_51, R.drawable.zemojis_52,
			R.drawable.zemojis_53, R.drawable.zemojis_54,
			R.drawable.zemojis_55, R.drawable.zemojis_56,
			R.drawable.zemojis_57, R.drawable.zemojis_58 };
}
