/*
 * Loads glob rules from a properties file whose keys warn, info and ignore each hold a
 * comma-separated list of patterns, and matches slash-separated relative paths against them.
 * ShaXmlWriter uses shouldIgnore to leave entries out of the XML and levelFor to tag each file.
 * ShaXmlVerifier uses only shouldIgnore, to accept extra entries it finds on disk.
 */
package com.draririo.grif.checksums;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * warn = ... : les défauts vont dans le tableau des warnings
 * info = ... : les défauts vont dans le tableau des infos
 * ignore = ... : pas de sha, pas de défaut
 */
 final class LevelRules {

    /**
     * One matcher per pattern under the key of the same name, kept in file order. An absent or
     * blank key gives an empty list, so that rule never matches.
     */
    private final List<PathMatcher> warnMatchers;
    private final List<PathMatcher> infoMatchers;
    private final List<PathMatcher> ignoreMatchers;

    private LevelRules(List<PathMatcher> warnMatchers,
                       List<PathMatcher> infoMatchers,
                       List<PathMatcher> ignoreMatchers) {

        this.warnMatchers = warnMatchers;
        this.infoMatchers = infoMatchers;
        this.ignoreMatchers = ignoreMatchers;
    }

    /**
     * Reads the file as standard Java properties. A missing or unreadable file throws IOException
     * to the caller.
     */
    static LevelRules load(Path propertiesFile) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(propertiesFile)) {
            p.load(in);
        }

        // Patterns use the default file system's glob syntax. For example "*.tmp" matches "x.tmp"
        // but not "a/x.tmp", because a single star stays within one name.
        FileSystem fs = FileSystems.getDefault();

        List<PathMatcher> warn = toMatchers(fs, p.getProperty("warn", ""));
        List<PathMatcher> info = toMatchers(fs, p.getProperty("info", ""));
        List<PathMatcher> ignore = toMatchers(fs, p.getProperty("ignore", ""));

        return new LevelRules(warn, info, ignore);
    }

    /**
     * True as soon as any ignore pattern matches. With no ignore patterns it is always false.
     */
    boolean shouldIgnore(String relUnix) {
        Path rel = relUnixToPath(relUnix);
        for (PathMatcher m : ignoreMatchers) {
            if (m.matches(rel)) return true;
        }
        return false;
    }

    /**
     * Returns "info", "warn", or null when no pattern matches. The writer's XML mapper then leaves
     * the null level out.
     */
    String levelFor(String relUnix) {
        Path rel = relUnixToPath(relUnix);
        // info prioritaire sur warn si overlap
        for (PathMatcher m : infoMatchers) {
            if (m.matches(rel)) return "info";
        }
        for (PathMatcher m : warnMatchers) {
            if (m.matches(rel)) return "warn";
        }
        return null;
    }

    private static List<PathMatcher> toMatchers(FileSystem fs, String csv) {
        List<String> items = splitCsv(csv);
        List<PathMatcher> ms = new ArrayList<>(items.size());
        for (String pat : items) {
            // Normalisation: on force des "/" (Unix)
            ms.add(fs.getPathMatcher("glob:" + normalizeGlob(pat)));
        }
        return ms;
    }

    private static List<String> splitCsv(String s) {
        if (s == null || s.isBlank()) return List.of();
        return Arrays.stream(s.split(","))
                .map(String::trim)
                .filter(x -> !x.isEmpty())
                .collect(Collectors.toList());
    }

    private static Path relUnixToPath(String relUnix) {
        // Le writer utilise "." pour la racine et des "/" dans les rel paths.
        if (relUnix.equals(".") || relUnix.isEmpty()) return Paths.get(".");
        return Paths.get(relUnix);
    }

    private static String normalizeGlob(String glob) {
        // On convertit les backslashes en slash.
        String g = glob.trim();
        // A pattern written as logs\old becomes logs/old, so it lines up with the slash-separated
        // paths being matched.
        g = g.replace("\\", "/");
        return g;
    }
}
