/*
 * Writes a SHA-256 XML description of a directory tree, the format ShaXmlVerifier checks. buildDir
 * walks the tree recursively, skipping symlinks, non-regular entries and anything the ignore rules
 * match. It hashes each regular file's content and tags it with the level from the rules. Each
 * directory's hash comes from a text signature of its name and its children's names and hashes, so
 * a change anywhere changes every ancestor hash. Jackson then serialises the resulting TreeXml to
 * the output file.
 */
package com.draririo.grif.checksums;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public final class ShaXmlWriter {

    public static void main(String[] args) throws Exception {
        // Arguments beyond the third are ignored.
        if (args.length < 3) {
            System.err.println("""
Usage:
  java ShaXmlWriter <rootDir> <outputXml> <levels.properties>
""");
            System.exit(1);
        }
        generate(args[0], args[1], args[2]);
    }

    public static void generate(String rootDir, String outXML, String rulePath) throws IOException {
        final Path root = Paths.get(rootDir).toAbsolutePath().normalize();
        final Path out  = Paths.get(outXML).toAbsolutePath().normalize();
        // All three paths are made absolute and normalized; the success line prints this absolute
        // output path.
        final Path rule = Paths.get(rulePath).toAbsolutePath().normalize();
        generate(root, out, rule);
    }

    public static void generate(Path root, Path out, Path rule) throws IOException {
        // The rule file is required here; a missing one throws IOException before any hashing.
        final LevelRules rules = LevelRules.load(rule);

        final TreeXml xml = generate(root, rules);

        XmlMapper mapper = new XmlMapper();
        // NON_NULL leaves out the level attribute of files that match no rule.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // Writes pretty-printed XML, replacing any existing file at out.
        mapper.writerWithDefaultPrettyPrinter().writeValue(out.toFile(), xml);
        System.out.println("OK -> " + out);
    }

    // -------------------- Build model --------------------

    private static TreeXml generate(Path rootDir, LevelRules rules) throws IOException {
        if (!Files.isDirectory(rootDir)) {
            throw new IllegalArgumentException("rootDir n'est pas un répertoire: " + rootDir);
        }

        // root name selon ta convention : "."
        DirNode rootNode = buildDir(rootDir, ".", ".", rules);
        // buildDir returns null for a symlinked root or one matched by an ignore pattern. The
        // fallback hash of "DIR|.\n" equals the verifier's result for an empty root directory.
        if (rootNode == null) {
            // racine ignorée ou symlink : noeud vide
            rootNode = new DirNode(".");
            rootNode.sha256 = DigestUtils.sha256Hex("DIR|.\n".getBytes(StandardCharsets.UTF_8));
        }

        // Only algo and the root dir are written.
        return new TreeXml("SHA-256", rootNode);
    }

    /**
     * Construit le noeud 'dir' (nom = name), et calcule son SHA256.
     */
    private static DirNode buildDir(Path dir, String name, String relUnix, LevelRules rules) throws IOException {

        // Exemple "**/log/**"
        if (rules != null && rules.shouldIgnore(relUnix)) {
            // Directory entirely ignored => ne l'inclut pas du tout
            return null;
        }

        // On ignore les symlinks pour éviter de traverser hors-root.
        if (Files.isSymbolicLink(dir)) {
            // For subdirectories the caller has already tested the same path with shouldIgnore, so
            // the test above only changes the outcome for the root.
            return null;
        }

        // On parcourt
        List<Path> children = new ArrayList<>();
        // Directory stream order is unspecified, hence the sort below.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            for (Path c : ds) {
                // on ne prend que répertoires et fichiers réguliers
                if (Files.isSymbolicLink(c)) {
                    continue; // ignorer les symlinks
                }
                // Sockets, devices and similar entries are skipped, like symlinks, so the XML
                // lists only directories and regular files.
                if (Files.isDirectory(c) || Files.isRegularFile(c)) {
                    children.add(c);
                }
            }
        }

        // Ordre déterministe
        children.sort(Comparator.comparing(p -> p.getFileName().toString()));

        // Children are sorted by name, so both lists and the signature lines follow name order;
        // the verifier sorts the same way.
        DirNode node = new DirNode(name);

        for (Path c : children) {
            String childName = c.getFileName().toString();
            // Relative names start from the root's ".", e.g. "a" then "a/b", and are what the rule
            // globs are matched against.
            String childRelUnix = relUnix.equals(".") ? childName : (relUnix + "/" + childName);

            // ignore direct => ne pas mettre du tout pour futur contrôle
            if (rules != null && rules.shouldIgnore(childRelUnix)) {
                continue;
            }

            if (Files.isDirectory(c)) {
                DirNode dn = buildDir(c, childName, childRelUnix, rules);
                // A skipped subdirectory leaves no entry, while an empty but kept one still
                // appears with its own hash.
                if (dn != null) {
                    node.dirs.add(dn); // balise <dir> (pas de tag <contents>)
                }
            } else if (Files.isRegularFile(c)) {
                String sha = sha256OfFileHex(c);

                FileNode fn = new FileNode(childName, sha);

                // level + glob global appliqué (ou null)
                if (rules != null) {
                    fn.level = rules.levelFor(childRelUnix);
                }
                node.files.add(fn);
            }
        }

        // ---- SHA du répertoire : définition récursive ----
        final StringBuilder sig = new StringBuilder();
        // All D lines come before all F lines. Example: directory "b" holding subdir "c" with hash
        // C and file "y" with hash Y gives "DIR|b\nD|c|C\nF|y|Y\n". ShaXmlVerifier.shaDirFromSigs
        // must build the same text.
        sig.append("DIR|").append(node.name).append('\n');

        for (DirNode dn : node.dirs) {
            sig.append("D|").append(dn.name).append('|').append(dn.sha256).append('\n');
        }
        for (FileNode fn : node.files) {
            sig.append("F|").append(fn.name).append('|').append(fn.sha256).append('\n');
        }

        // The level attribute is not part of the signature, so changing rules alone does not
        // change any hash.
        node.sha256 = DigestUtils.sha256Hex(sig.toString().getBytes(StandardCharsets.UTF_8));
        return node;
    }

    private static String sha256OfFileHex(Path file) throws IOException {
        try (final InputStream in = Files.newInputStream(file)) {
            return DigestUtils.sha256Hex(in);
        }
    }

    // -------------------- XML model (Jackson) --------------------

    @JacksonXmlRootElement(localName = "tree")
    public static record TreeXml(
        @JacksonXmlProperty(isAttribute = true, localName = "algo") String algo,
        @JacksonXmlProperty(localName = "dir") DirNode dir
    ) {}

    public static final class DirNode {
        @JacksonXmlProperty(isAttribute = true, localName = "name")
        public String name;

        @JacksonXmlProperty(isAttribute = true, localName = "sha256")
        public String sha256;

        /**
         * Lists start empty so buildDir can add to them directly.
         */
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "dir")
        public List<DirNode> dirs = new ArrayList<>();

        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "file")
        public List<FileNode> files = new ArrayList<>();

        // Jackson a besoin d'un ctor vide
        public DirNode() {}

        public DirNode(String name) {
            this.name = name;
        }
    }

    public static final class FileNode {
        @JacksonXmlProperty(isAttribute = true, localName = "name")
        public String name;

        @JacksonXmlProperty(isAttribute = true, localName = "sha256")
        public String sha256;

        @JacksonXmlProperty(isAttribute = true, localName = "level")
        public String level;

        public FileNode() {}

        public FileNode(String name, String sha256) {
            this.name = name;
            this.sha256 = sha256;
        }
    }
}
