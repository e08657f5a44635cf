package com.bc.shuifu.widget.sortListView;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into a pinyin spelling for sorting and filtering. Each Chinese character of
 * the GB2312 first level (the common characters, ordered by pinyin there) becomes the lower-case
 * initial of its pinyin, found from its GB2312 position; every other character stays as it is.
 * So the first letter of the result decides a name's A–Z index, e.g. "张三" gives "zs".
 */
public class CharacterParser {

    /** GB2312 position (zone * 100 + place) where each initial's characters start. */
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser instance;

    /** The shared parser. */
    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** The spelling of the text: pinyin initials for Chinese characters, other characters kept. */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            char initial = c < 0x80 ? 0 : initialOf(c);
            sb.append(initial != 0 ? initial : c);
        }
        return sb.toString();
    }

    /** The pinyin initial of a GB2312 first-level character, or 0. */
    private char initialOf(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int pos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        if (pos < BOUNDS[0] || pos >= BOUNDS[BOUNDS.length - 1]) {
            return 0;
        }
        for (int i = 0; i < INITIALS.length; i++) {
            if (pos < BOUNDS[i + 1]) {
                return INITIALS[i];
            }
        }
        return 0;
    }
}
