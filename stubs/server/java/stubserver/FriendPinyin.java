/*
 * Part of the backend stand-in (see StubServer): the lower-case "pinyin" key the contact lists sort
 * and group by. No pinyin dictionary is at hand, so each Chinese character gives its initial letter
 * (found by the JDK's Chinese collator), letters and digits stay, anything else gives "#".
 */
package stubserver;

import java.text.Collator;
import java.util.Locale;

public final class FriendPinyin {
    private static final String BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final Collator ZH = Collator.getInstance(Locale.CHINA);

    private FriendPinyin() {
    }

    /** Key of the text, never empty ("#" when there is nothing to key on). */
    public static String of(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                if (c < 128) {
                    if (Character.isLetterOrDigit(c)) sb.append(Character.toLowerCase(c));
                } else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                    int k = -1;
                    for (int i = 0; i < BOUNDS.length(); i++) {
                        if (ZH.compare(String.valueOf(c), String.valueOf(BOUNDS.charAt(i))) >= 0) k = i;
                    }
                    sb.append(k < 0 ? '#' : LETTERS.charAt(k));
                }
            }
        }
        return sb.length() == 0 ? "#" : sb.toString();
    }
}
