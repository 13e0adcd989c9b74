// Stand-in for blankj utilcode's (old package com.blankj.utilcode.utils) RegexUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public final class RegexUtils {

    /** Simple mainland mobile number: a 1 followed by ten digits. */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");

    private RegexUtils() {
    }

    /**
     * True when the input is an 11-digit number starting with 1; null or empty input is false.
     */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && input.length() > 0 && MOBILE_SIMPLE.matcher(input).matches();
    }
}
