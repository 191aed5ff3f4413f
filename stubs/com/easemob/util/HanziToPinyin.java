// Stand-in for the chat SDK's pinyin helper, which no registry serves: it hands on to pinyin4j. Each
// character becomes one token; a Chinese character's target is its pinyin in capitals, any other
// character's target is the character itself.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {
	private static final HanziToPinyin INSTANCE = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;
		public int type;
		public String source;
		public String target;
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (char c : input.toCharArray()) {
			Token t = new Token();
			t.source = String.valueOf(c);
			t.target = t.source;
			// Here each ASCII letter becomes its own LATIN token. The SDK's helper merges a run of
			// Latin letters into a single token.
			t.type = c < 128 && Character.isLetter(c) ? Token.LATIN : Token.UNKNOWN;
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyin != null && pinyin.length > 0) {
					t.type = Token.PINYIN;
					t.target = pinyin[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			tokens.add(t);
		}
		return tokens;
	}
}
