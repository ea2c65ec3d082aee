// Stand-in for the B4A runtime's Regex keyword (java.util.regex; the pattern comes first).
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
    public static String[] Split(String pattern, String text) {
        return Pattern.compile(pattern).split(text);
    }

    public static boolean IsMatch(String pattern, String text) {
        return Pattern.compile(pattern).matcher(text).matches();
    }

    public static MatcherWrapper Matcher(String pattern, String text) {
        return new MatcherWrapper(Pattern.compile(pattern).matcher(text));
    }

    /**
     * Only Find here; B4A's matcher also has Match, Group, GroupCount, GetStart and GetEnd.
     */
    public static class MatcherWrapper {
        private final java.util.regex.Matcher matcher;

        MatcherWrapper(java.util.regex.Matcher matcher) {
            this.matcher = matcher;
        }

        /** Finds the next match. */
        public boolean Find() {
            return matcher.find();
        }
    }
}
