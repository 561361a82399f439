package Util.Txt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Tool to find the best common pattern (substring) within a collection of strings.
 * <p>
 * Strategy:
 * <ul>
 *   <li>generates token-aligned candidate substrings bounded by separators;</li>
 *   <li>counts how many strings contain each candidate substring;</li>
 *   <li>returns the candidate with highest score = length * occurrences.</li>
 * </ul>
 * The best candidate is NOT required to be the longest substring present on every item.
 */
public class CommonPatternFinder {
    /**
     * Finds the best common pattern in a list of strings.
     *
     * Strategy:
     * build candidate substrings aligned on token boundaries and keep the one
     * with the highest score (length * number of items containing it).
     *
     * Returns an empty string if no pattern is found.
     */
    public static String findBestPattern(Collection<String> names) {
        // Defaults: the pattern must appear in at least half the items, with '_' as separator.
        return findBestPattern(names, 0.5, '_');
    }

    /**
     * Removes trailing and leading token delimiters.
     *
     * Delimiters: {@code _}, {@code -}, {@code .}, {@code ' '}
     *
     * Only leading and trailing delimiters are removed, iteratively:
     * "___A_B_" => "A_B"
     */
    public static String trimTokenDelimiters(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }

        int start = 0;
        int end = s.length();

        // Both loops stop when start meets end, so an all-delimiter string such as "__" becomes
        // "".
        while (start < end && isTokenDelimiter(s.charAt(start))) {
            start++;
        }

        while (end > start && isTokenDelimiter(s.charAt(end - 1))) {
            end--;
        }

        return s.substring(start, end);
    }

    // Recognized delimiters: underscore, hyphen, dot, space
    private static boolean isTokenDelimiter(char c) {
        return c == '_' || c == '-' || c == '.' || c == ' ';
    }

    /**
     * Finds the best common pattern in a collection of strings.
     *
     * <p>The strategy is:
     * <ol>
     *   <li>generate token-aligned candidate substrings bounded by {@code separator};</li>
     *   <li>for each candidate, count how many strings contain it;</li>
     *   <li>keep candidates contained in at least {@code max(2, ceil(size * minRatio))} strings;</li>
     *   <li>pick the candidate maximizing {@code score = length * supportCount}</li>
     * </ol>
     *
     * <p>The returned pattern is <b>not</b> necessarily the longest common substring
     * present in all strings.
     *
     * <p>If no candidate reaches the support threshold, returns an empty string.
     *
     * @param names a collection of strings to analyze; {@code null} or empty input yields an empty string
     * @param minRatio the minimum ratio of strings containing the pattern, between 0 and 1 (e.g., 0.5 for 50%)
     * @param separator the character used to guide token-aligned candidate generation, typically {@code '_'}
     * @return an optimal pattern or an empty string if none found
     */
    public static String findBestPattern(Collection<String> names, double minRatio, char separator) {
        if (names == null || names.isEmpty()) {
            return "";
        }

        // Nulls and blank items are dropped and the rest trimmed; the threshold uses this filtered
        // size.
        List<String> words = names.stream()
                .filter(Objects::nonNull)
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .toList();

        if (words.isEmpty()) {
            return "";
        }

        // Never below 2, so a pattern found in only one item never qualifies. E.g. 5 words at 0.5
        // gives ceil(2.5) = 3.
        int threshold = Math.max(2, (int) Math.ceil(words.size() * minRatio));
        Map<String, Integer> counts = new HashMap<>();
        Set<String> alreadyEvaluated = new HashSet<>();

        for (String word : words) {
            for (String candidate : buildTokenAlignedCandidates(word, separator)) {

                // A candidate produced by several words is counted once. Its support is the number
                // of words containing it, each word counting at most once.
                if (!alreadyEvaluated.add(candidate)) {
                    continue;
                }

                int count = 0;
                for (String other : words) {
                    if (other.contains(candidate)) {
                        count++;
                    }
                }

                if (count >= threshold) {
                    // Only candidates reaching the threshold are kept, so an empty map yields "".
                    counts.put(candidate, count);
                }
            }
        }

        String best = "";
        int bestCount = 0;
        int bestScore = -1;

        for (var e : counts.entrySet()) {
            String candidate = e.getKey();
            int count = e.getValue();
            // E.g. "_Rien" found in 3 words scores 5 * 3 = 15.
            int score = candidate.length() * count;

            // HashMap order is arbitrary; the full tie-break chain in isBetter makes the result
            // independent of it.
            if (isBetter(candidate, count, score, best, bestCount, bestScore)) {
                best = candidate;
                bestCount = count;
                bestScore = score;
            }
        }

        return best;
    }

    /**
     * Generates all token-aligned, separator-bounded substrings contained in a string,
     * with a minimum length of 3.
     *
     * <p>Cut positions are built from string boundaries and each separator occurrence.
     * For every start position before an end position, substring candidates are kept
     * only when they:
     * <ul>
     *   <li>have length at least 3;</li>
     *   <li>contain the separator character.</li>
     * </ul>
     *
     * <p>Examples:
     * <ul>
     *   <li>{@code "A_Rien"} gives {@code "_Rien"}, {@code "A_Rien"}</li>
     *   <li>{@code "X_A_"} gives {@code "X_A"}, {@code "X_A_"}, {@code "_A_"}</li>
     * </ul>
     *
     * @param word input string to slice
     * @param separator separator char to use for candidate generation
     * @return a set of token-aligned candidate substrings
     */
    private static Set<String> buildTokenAlignedCandidates(String word, char separator) {
        Set<Integer> boundaries = new LinkedHashSet<>();

        // Cut points are both string ends, each separator position and the position just after it.
        // The set removes duplicates, such as a trailing separator's end.
        boundaries.add(0);
        for (int i = 0; i < word.length(); i++) {
            if (word.charAt(i) == separator) {
                boundaries.add(i);

                if (i + 1 < word.length()) {
                    boundaries.add(i + 1);
                }
            }
        }
        boundaries.add(word.length());
        List<Integer> points = new ArrayList<>(boundaries);
        Collections.sort(points);

        Set<String> result = new HashSet<>();

        for (int i = 0; i < points.size(); i++) {
            for (int j = i + 1; j < points.size(); j++) {
                int start = points.get(i);
                int end = points.get(j);

                if (start < end) {
                    String candidate = word.substring(start, end);

                    // A word without the separator yields no candidates, e.g. "ABC" gives none.
                    if (candidate.length() >= 3 && candidate.indexOf(separator) >= 0) {
                        result.add(candidate);
                    }
                }
            }
        }

        return result;
    }

    // Selects the better candidate: highest score, then count, then longer, then alphabetical
    private static boolean isBetter(String candidate, int candidateCount, int candidateScore,
            String best, int bestCount, int bestScore) {
        // The first candidate is always accepted.
        if (best.isEmpty()) {
            return true;
        }

        if (candidateScore != bestScore) {
            return candidateScore > bestScore;
        }

        if (candidateCount != bestCount) {
            return candidateCount > bestCount;
        }

        if (candidate.length() != best.length()) {
            return candidate.length() > best.length();
        }

        // On a complete tie the lexicographically smaller string wins.
        return candidate.compareTo(best) < 0;
    }
}
