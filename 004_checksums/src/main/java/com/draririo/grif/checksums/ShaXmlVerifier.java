/*
 * Checks a directory tree on disk against a SHA-256 XML in the format ShaXmlWriter produces. The
 * XML is parsed by Jackson into TreeXml, DirNode and FileNode. compareDir then walks the expected
 * tree recursively, hashing each actual file and rebuilding each directory hash from the same
 * signature text the writer uses. Every problem goes into the caller's GRIFMessages rather than
 * being thrown. Each call returns a Result whose hasIssue flag flows upward and suppresses SHA
 * warnings on ancestors. The optional rules only serve to accept extra entries found on disk.
 */
package com.draririo.grif.checksums;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Vérifie une arborescence par rapport au fichier XML des empreintes SHA-256 :
 * verify(Path rootDir, Path expectedXml, Path levelRulesFile, GRIFMessages msgs)
 * Niveau de critère au niveau du contrôle des SHA par rapport au fichier PROPERTIES.
 */
public final class ShaXmlVerifier {

    // -------------------- Public API --------------------

    public static void main(String[] args) {
        // Only the root and the XML are taken here, and no rule file. As a result, every extra
        // entry on disk is reported.
        if (args.length != 2) {
            System.err.println("""
Usage:
  java ShaXmlVerifier <rootDir> <sha256Xml>
""");
            System.exit(1);
        }

        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        Path out = Paths.get(args[1]).toAbsolutePath().normalize();

        GRIFMessages msgs = new GRIFMessages();
        new ShaXmlVerifier().verify(root, out, null, msgs);

        // Messages are printed only after the whole check, each prefixed by its localized level
        // name, on standard error.
        msgs.log((level, s) -> System.err.println("[" + level.getLocalizedName() + "] " + s));
    }

    /**
     * Méthode principale et accepte la règle si donnée.
     *
     * @param rootDir le répertoire racine
     * @param xmlFile le fichier xml dans lequel sont stockées les empreintes SHA
     * @param ruleFile le nom du fichier contenant les règles d'exception de défaut
     * @param msgs la liste des messages à compléter
     */
    public void verify(Path rootDir, Path xmlFile, Path ruleFile, GRIFMessages msgs) {
        // rootDir, xmlFile and msgs must not be null; ruleFile may be.
        Objects.requireNonNull(rootDir, "rootDir");
        Objects.requireNonNull(xmlFile, "xmlFile");
        Objects.requireNonNull(msgs, "msgs");

        // A missing XML file yields one SEVERE message and nothing else is checked.
        if (!xmlFile.toFile().exists()) {
            addMessage(msgs, Level.SEVERE, xmlFile, ResChecksums.getString("ERR_MISSING_FILE"));
            return;
        }

        LevelRules rules = null;
        if (ruleFile != null) {
            // An unreadable rule file leaves rules null. The check then goes on with no ignore
            // patterns rather than failing.
            try {
                rules = LevelRules.load(ruleFile);
            } catch (IOException ex) {
                // fichier de règles illisible : vérification sans règles
            }
        }

        try {
            rootDir = rootDir.toAbsolutePath().normalize();
            xmlFile = xmlFile.toAbsolutePath().normalize();

            XmlMapper mapper = new XmlMapper();
            // Malformed XML makes readValue throw, which ends at the catch below.
            TreeXml expected = mapper.readValue(xmlFile.toFile(), TreeXml.class);
            // An XML without a root dir element is reported once and nothing is compared.
            if (expected == null || expected.dir == null) {
                addMessage(msgs, Level.SEVERE, xmlFile, ResChecksums.getString("ERR_INVALID_ROOT"));
                return;
            }

            // rootDir doit exister
            if (!Files.isDirectory(rootDir)) {
                addMessage(msgs,  Level.SEVERE, rootDir, ResChecksums.getString("ERR_ROOT_NOT_FOUND"));
                return;
            }

            // The walk starts at "." to match the name the writer gives the root node. The
            // returned Result is dropped because every problem is already in msgs.
            compareDir(expected.dir, rootDir, ".", rules, msgs);
        } catch (Throwable th) {
            // Any exception or error, including XML parsing failures, becomes an entry in msgs
            // instead of reaching the caller.
            msgs.addException(th);
        }
    }

    private void addMessage(GRIFMessages msgs, Level level, Path file, String msg) {
        addMessage(msgs, level, file.toString(), msg);
    }

    /**
     * Every message carries "SHA-256" as its source plus a path or relative name.
     */
    private void addMessage(GRIFMessages msgs, Level level, String file, String msg) {
        msgs.addMessage(new DefaultGRIFMessage(level, "SHA-256", file, msg));
    }

    // -------------------- Core --------------------

    /**
     * @return le SHA global du dossier actual, et si un défaut avait été détecté
     */
    private Result compareDir(DirNode expected, Path actualDir, String relUnix, LevelRules rules, GRIFMessages msgs) {
        // 1) Existence du répertoire
        if (!Files.exists(actualDir)) {
            // Missing, wrong-type or symlinked directories return a fixed hash of
            // "DIR|name\nMISSING_DIR\n" with hasIssue true. The parent can still build its
            // signature, but it skips its own SHA comparison.
            addMessage(msgs, Level.SEVERE, relUnix, ResChecksums.getString("ERR_MISSING_DIR"));
            return Result.missingDirSha(expected.name);
        }

        // Si le répertoire n'a pas le bon type (ex, un fichier au lieu de dossier).
        if (!Files.isDirectory(actualDir)) {
            addMessage(msgs, Level.SEVERE, relUnix, ResChecksums.getString("ERR_DIR_NOT_TYPE"));
            return Result.missingDirSha(expected.name);
        }

        // Sécurité : refuser les répertoires symlink
        if (Files.isSymbolicLink(actualDir)) {
            addMessage(msgs, Level.SEVERE, relUnix, ResChecksums.getString("ERR_SYMLINK_DIR"));
            return Result.missingDirSha(expected.name);
        }

        // 2) Entrées attendues
        final List<DirNode> expectedDirs = safeList(expected.dirs);
        // safeList copies the lists, so the sorts below leave the parsed model untouched; absent
        // elements give empty lists.
        final List<FileNode> expectedFiles = safeList(expected.files);

        // Index expected (canonique)
        expectedDirs.sort(Comparator.comparing(d -> d.name));
        // Sorting by name follows the writer's order, and recursion below then visits children in
        // that order.
        expectedFiles.sort(Comparator.comparing(f -> f.name));

        // If two expected entries share a name, the last one wins in these maps. The maps only
        // serve to recognise extra names.
        Map<String, DirNode> expDirByName = new LinkedHashMap<>();
        for (DirNode d : expectedDirs) {
            expDirByName.put(d.name, d);
        }
        Map<String, FileNode> expFileByName = new LinkedHashMap<>();
        for (FileNode f : expectedFiles) {
            expFileByName.put(f.name, f);
        }

        // 3) Vérifier la présence/normalité côté actual : pas d'entrée extra
        Set<String> actualNames = new HashSet<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(actualDir)) {
            for (Path c : ds) {
                // l'écriture impose ce filtrage, donc on accepte seulement ceux-là
                if (Files.isSymbolicLink(c)) {
                    continue;
                }
                // Only real directories and regular files are collected, the same filter the
                // writer applied. Symlinks and special entries are therefore never reported as
                // extra.
                if (Files.isDirectory(c) || Files.isRegularFile(c)) {
                    actualNames.add(c.getFileName().toString());
                }
            }
        } catch (IOException e) {
            // A directory that cannot be listed is reported with the I/O message and treated like
            // a missing one; its children are not checked.
            addMessage(msgs, Level.SEVERE, actualDir, e.getMessage());
            return Result.missingDirSha(expected.name);
        }

        // Once any child or this directory has a problem, the flag is passed up. A single changed
        // file then produces its own message without a chain of directory SHA warnings above it.
        boolean hasIssue = false;

        // 4) Dirs attendus : descendre
        List<ChildSig> dirSigs = new ArrayList<>();
        for (DirNode expChildDir : expectedDirs) {
            String childName = expChildDir.name;
            Path childPath = actualDir.resolve(childName);
            // Relative names are built with "/" from "." at the root, e.g. "a" then "a/b", the
            // same form the writer passed to the rules.
            String childRel = relUnix.equals(".") ? childName : (relUnix + "/" + childName);

            // Recursion follows the expected tree, not the disk. Directories present only on disk
            // are caught by the extra-entry loop below.
            Result r = compareDir(expChildDir, childPath, childRel, rules, msgs);
            hasIssue |= r.hasIssue;
            // The child's signature line uses the recomputed hash or the MISSING_DIR hash, so a
            // broken child always changes this directory's hash.
            dirSigs.add(new ChildSig("D", childName, r.sha));
        }

        // 5) Files attendus : sha
        List<ChildSig> fileSigs = new ArrayList<>();
        for (FileNode expFile : expectedFiles) {
            String childName = expFile.name;
            Path childPath = actualDir.resolve(childName);
            String childRel = relUnix.equals(".") ? childName : (relUnix + "/" + childName);

            // File checks take no rules. The severity comes from the level attribute of the XML
            // entry.
            Result r = compareFile(expFile, childPath, childRel, msgs);
            hasIssue |= r.hasIssue;
            fileSigs.add(new ChildSig("F", childName, r.sha));
        }

        // 6) Entrées actual en plus => erreur
        for (String name : actualNames) {
            if (!expDirByName.containsKey(name) && !expFileByName.containsKey(name)) {
                String extraRel = relUnix.equals(".") ? name : (relUnix + "/" + name);

                // ignore totalement : pas erreur
                if (rules != null && rules.shouldIgnore(extraRel)) {
                    continue;
                }
                addMessage(msgs,  Level.SEVERE, extraRel, ResChecksums.getString("ERR_ENTRY_MISSING"));
                hasIssue = true;
            }
        }

        // 7) SHA directory
        String actualDirSha = shaDirFromSigs(expected.name, dirSigs, fileSigs);

        // The directory hash is compared only when nothing below was flagged and the XML gives a
        // hash; hex case is ignored. Example: an empty directory "a" hashes "DIR|a\n" here and in
        // the writer, so the two agree.
        if (!hasIssue &&
                expected.sha256  != null &&
                !expected.sha256.equalsIgnoreCase(actualDirSha)) {
            // A directory hash mismatch is always WARNING, whatever the levels of its files.
            addMessage(msgs, Level.WARNING, relUnix, ResChecksums.msgFormat("ERR_SHA", expected.sha256, actualDirSha));
            hasIssue = true;
        }

        return new Result(actualDirSha, hasIssue);
    }

    private Result compareFile(FileNode expected, Path actualFile, String relUnix, GRIFMessages msgs) {

        // "warn", "warning" and "info", in any case and with surrounding spaces, are kept.
        // Anything else, including no attribute, gives SEVERE.
        String level = normalizeLevel(expected.level);

        if (!Files.exists(actualFile)) {
            addMessage(msgs, getLevel(level), relUnix, ResChecksums.getString("ERR_MISSING_FILE"));
            // The literal "MISSING_FILE" takes the place of a hash in the parent's signature.
            return Result.missingFileSha();
        }

        if (!Files.isRegularFile(actualFile)) {
            addMessage(msgs, getLevel(level), relUnix, ResChecksums.getString("ERR_FILE_NOT_TYPE"));
            return Result.missingFileSha();
        }

        if (Files.isSymbolicLink(actualFile)) {
            addMessage(msgs, getLevel(level), relUnix, ResChecksums.getString("ERR_SYMLINK_FILE"));
            return Result.missingFileSha();
        }

        try (InputStream in = Files.newInputStream(actualFile)) {
            // The whole file is streamed through SHA-256, giving lowercase hex.
            String actualSha = DigestUtils.sha256Hex(in);
            // With no sha256 attribute, any content is accepted and only presence and type are
            // checked.
            if (expected.sha256 != null && !expected.sha256.equalsIgnoreCase(actualSha)) {
                addMessage(msgs, getLevel(level), relUnix, ResChecksums.msgFormat("ERR_SHA", expected.sha256, actualSha));
                return new Result(actualSha, true);
            }
            return new Result(actualSha, false);
        } catch (IOException e) {
            // A read error is recorded as an exception rather than as a message at the file's
            // level.
            msgs.addException(e);
            return Result.missingFileSha();
        }
    }

    /**
     * Rebuilds the writer's signature: "DIR|name", then one "D|name|sha" line per subdirectory and
     * one "F|name|sha" line per file, each group sorted by name and each line ending in a newline.
     * Example: directory "a" holding file "x" with hash H gives "DIR|a\nF|x|H\n". The sorts mutate
     * the lists passed in.
     */
    private static String shaDirFromSigs(String dirName, List<ChildSig> dirs, List<ChildSig> files) {
        final StringBuilder sig = new StringBuilder();
        sig.append("DIR|").append(dirName).append('\n');

        dirs.sort(Comparator.comparing(c -> c.name));
        files.sort(Comparator.comparing(c -> c.name));

        // The D or F prefix comes from which list holds the entry, not from ChildSig.type.
        for (ChildSig c : dirs) {
            sig.append("D|").append(c.name).append('|').append(c.sha).append('\n');
        }
        for (ChildSig c : files) {
            sig.append("F|").append(c.name).append('|').append(c.sha).append('\n');
        }

        return DigestUtils.sha256Hex(sig.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * info maps to INFO and warn to WARNING; null, the only other value normalizeLevel returns,
     * maps to SEVERE.
     */
    private static Level getLevel(String level) {
        if ("info".equals(level)) {
            return Level.INFO;
        } else if ("warn".equals(level)) {
            return Level.WARNING;
        } else { // null ou erreur
            return Level.SEVERE;
        }
    }

    private static String normalizeLevel(String level) {
        if (level == null) {
            return null;
        }
        String l = level.trim().toLowerCase(Locale.ROOT);
        if (l.isEmpty()) {
            return null;
        }
        if (l.equals("warn") || l.equals("warning")) {
            return "warn";
        }
        if (l.equals("info")) {
            return "info";
        }
        return null;
    }

    /**
     * Always returns a new mutable list, empty for null.
     */
    private static <T> List<T> safeList(List<T> v) {
        return v == null ? new ArrayList<>() : new ArrayList<>(v);
    }

    // -------------------- XML model (Jackson) --------------------

    @JacksonXmlRootElement(localName = "tree")
    public static final class TreeXml {
        @JacksonXmlProperty(isAttribute = true, localName = "algo")
        public String algo;

        /**
         * ShaXmlWriter does not write this attribute, so it stays null for its files. Neither algo
         * nor root is checked.
         */
        @JacksonXmlProperty(isAttribute = true, localName = "root")
        public String root;

        @JacksonXmlProperty(localName = "dir")
        public DirNode dir;
    }

    public static final class DirNode {
        @JacksonXmlProperty(isAttribute = true, localName = "name")
        public String name;

        @JacksonXmlProperty(isAttribute = true, localName = "sha256")
        public String sha256;

        /**
         * Without wrapping, repeated dir and file children map straight to these lists. When there
         * are none the list stays null, which safeList handles.
         */
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "dir")
        public List<DirNode> dirs;

        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "file")
        public List<FileNode> files;
    }

    public static final class FileNode {
        @JacksonXmlProperty(isAttribute = true, localName = "name")
        public String name;

        @JacksonXmlProperty(isAttribute = true, localName = "sha256")
        public String sha256;

        // optionnel (n'est pas utilisé dans le calcul du SHA)
        @JacksonXmlProperty(isAttribute = true, localName = "level")
        public String level;
    }

    private record ChildSig(String type, String name, String sha) {}

    /**
     * Pairs the recomputed hash with whether this entry or anything below it was flagged.
     */
    private record Result(String sha, boolean hasIssue) {
        static Result missingFileSha() {
            return new Result("MISSING_FILE", true);
        }

        /**
         * This hash depends only on the directory name, so it stands in for the directory in the
         * parent's signature.
         */
        static Result missingDirSha(String dirName) {
            String s = "DIR|" + dirName + "\nMISSING_DIR\n";
            return new Result(DigestUtils.sha256Hex(s.getBytes(StandardCharsets.UTF_8)), true);
        }
    }
}
