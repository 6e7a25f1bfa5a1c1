/*
 * Clears the build output folders, then unpacks every AAR listed in aars-main.txt and
 * aars-test.txt. Class jars go into classes for main AARs and into test-classes for the rest, each
 * library's res folder is staged with patches, and package names are collected from the library
 * manifests. Jar signature files are then removed from the merged classes, two system fonts are
 * copied into the assets folder, and one aapt package command is assembled from the app's manifest
 * and res, the staged res folders, the assets and the framework apk. The command is written to
 * aapt-cmd.txt before it runs, and a nonzero aapt exit code ends the JVM with that same code.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven: unpacks the AAR libraries (classes onto the class path, res staged for
 * Debian's aapt with the patches aapt 1 needs), then runs aapt to generate the R classes and the
 * resource apk that Robolectric loads.
 * Usage: java build/StageRes.java BASEDIR BUILDDIR APP_PACKAGE FRAMEWORK_APK
 */
public class StageRes {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path build = Path.of(args[1]);
        String appPackage = args[2];
        String framework = args[3];
        // Every run starts from empty output folders, so classes or resources from an earlier set
        // of AARs cannot stay on the class path or in the resource merge.
        for (String dir : new String[]{"classes", "test-classes", "aars", "staged-res", "generated-sources/r", "assets"}) {
            deleteTree(build.resolve(dir));
        }
        // A missing list file gives an empty set. The main list is added after the test list, so
        // an AAR named in both is kept once, and the mainAars check below sends its classes to
        // classes.
        Set<String> mainAars = readList(build.resolve("aars-main.txt"));
        Set<String> allAars = readList(build.resolve("aars-test.txt"));
        allAars.addAll(mainAars);

        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : allAars) {
            Path aarPath = Path.of(aar);
            // The name comes from the aar's two parent folders: for .../lib/2/lib-2.aar it is
            // "lib-2". This keeps different libraries and versions apart under aars and
            // staged-res.
            String name = aarPath.getParent().getParent().getFileName() + "-" + aarPath.getParent().getFileName();
            Path unpacked = build.resolve("aars").resolve(name);
            unzip(aarPath, unpacked);
            // AARs that appear only in the test list put their classes in test-classes, so they
            // stay off the main class path.
            Path classesOut = build.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            Path classesJar = unpacked.resolve("classes.jar");
            if (Files.exists(classesJar)) {
                unzip(classesJar, classesOut);
            }
            Path libs = unpacked.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> jars = Files.list(libs)) {
                    // The stream is turned into an Iterable so that an IOException thrown by unzip
                    // inside the loop propagates out of main.
                    for (Path jar : (Iterable<Path>) jars::iterator) {
                        if (jar.toString().endsWith(".jar")) {
                            unzip(jar, classesOut);
                        }
                    }
                }
            }
            Path manifest = unpacked.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Only the first package attribute in the manifest text is read. The app's own
                // package is skipped because aapt already writes its R from -M. The other packages
                // go to --extra-packages, and the LinkedHashSet drops duplicates while keeping
                // first-seen order.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find() && !m.group(1).equals(appPackage)) {
                    packages.add(m.group(1));
                }
            }
            Path res = unpacked.resolve("res");
            if (Files.isDirectory(res)) {
                Path staged = build.resolve("staged-res").resolve(name);
                stageRes(res, staged);
                // stageRes creates the staged folder only if at least one res subfolder is kept,
                // for example not when every subfolder is -v30 or higher, so an absent folder is
                // never passed to aapt.
                if (Files.isDirectory(staged)) {
                    resDirs.add(staged.toString());
                }
            }
        }
        // Drop the signatures of signed library jars: their MANIFEST no longer matches the merged folder.
        deleteTree(build.resolve("classes/META-INF/MANIFEST.MF"));
        try (Stream<Path> files = Files.list(build.resolve("classes").resolve("META-INF"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String n = f.getFileName().toString();
                // Signature files end in .SF, .RSA or .DSA. Other META-INF content, such as
                // service files, stays in the merged folder.
                if (n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA")) {
                    Files.delete(f);
                }
            }
        } catch (IOException ignored) {
            // no META-INF folder
        }

        Path genR = build.resolve("generated-sources/r");
        Files.createDirectories(genR);
        // -m makes aapt create package folders under -J. --auto-add-overlay lets later -S folders
        // add resources the earlier ones lack. The app's res comes first, so it wins over a
        // library resource with the same name.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // The library res folders follow the iteration order of allAars, so an earlier library
        // wins over a later one for a duplicate resource.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // The fonts the app loads from its assets are copies of fonts the machine has (Debian's DejaVu).
        Path fonts = build.resolve("assets/fonts");
        Path dejavu = Path.of("/usr/share/fonts/truetype/dejavu");
        Files.createDirectories(fonts);
        // Both source files must exist; otherwise Files.copy throws and the build stops before
        // aapt runs.
        Files.copy(dejavu.resolve("DejaVuSans.ttf"), fonts.resolve("ClanPro-News.otf"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(dejavu.resolve("DejaVuSans-Bold.ttf"), fonts.resolve("ClanPro-Medium.otf"), StandardCopyOption.REPLACE_EXISTING);
        cmd.add("-A");
        cmd.add(build.resolve("assets").toString());
        // -I supplies the android: resources, -J receives the R sources and -F is the resource apk
        // that gets written.
        cmd.addAll(List.of("-I", framework, "-J", genR.toString(), "-F", build.resolve("app-res.ap_").toString()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // aapt expects the extra packages as one colon-separated argument, for example
            // "a.b:c.d".
            cmd.add(String.join(":", packages));
        }
        // The file is written before aapt starts, so the exact command stays in the build folder
        // even when aapt fails.
        Files.writeString(build.resolve("aapt-cmd.txt"), String.join(" ", cmd));
        // inheritIO sends aapt's output and errors straight to this process's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed with exit code " + rc);
            System.exit(rc);
        }
    }

    /**
     * Entries are split on the platform path separator, trimmed, and dropped when blank.
     * Duplicates are dropped in first-seen order, and a missing file gives an empty set.
     */
    private static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (Files.exists(file)) {
            for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!s.isBlank()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // Normalizing before the startsWith check means entries such as "../x", which
                // would resolve outside out, are skipped.
                Path target = out.resolve(e.getName()).normalize();
                if (!target.startsWith(out)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parent folders are created for each file because an archive may list a file
                    // without a separate entry for its folder.
                    Files.createDirectories(target.getParent());
                    // Only the current entry's bytes are read from the stream. A later archive
                    // overwrites a same-named file, so when two jars carry the same class, the one
                    // unzipped last is kept.
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(p)) {
            // In reverse natural order a child path sorts before its parent, so each folder is
            // already empty when it is deleted. A path that is a single file is simply deleted.
            for (Path f : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(f);
            }
        }
    }

    /** Copies a library's res folder, leaving out -v30+ folders and patching what aapt 1 rejects. */
    private static void stageRes(Path res, Path staged) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                String name = dir.getFileName().toString();
                // Only the first -vN qualifier counts: values-v31 is skipped, while values-v21 and
                // values-night-v8 are kept. Folders without a -v qualifier are always kept.
                Matcher v = Pattern.compile("-v(\\d+)").matcher(name);
                if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                    continue;
                }
                Path outDir = staged.resolve(name);
                Files.createDirectories(outDir);
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        Path out = outDir.resolve(f.getFileName());
                        if (f.toString().endsWith(".xml")) {
                            String xml = Files.readString(f, StandardCharsets.UTF_8);
                            // Outside values folders, "@id/ references become "@+id/, so each file
                            // declares the ids it uses. Non-XML files are copied byte for byte.
                            xml = name.startsWith("values") ? patchValues(xml) : xml.replace("\"@id/", "\"@+id/");
                            Files.writeString(out, xml, StandardCharsets.UTF_8);
                        } else {
                            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    private static String patchValues(String xml) {
        // The lStar attribute reference becomes a local float attr named android_lStar, and each
        // <id name="x"/> becomes <item type="id" name="x"/>.
        xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // This line and the next strip format from attr declarations named android:..., one
        // handling format after name and the other format before name.
        xml = xml.replaceAll("(<attr[^>]*name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
        xml = xml.replaceAll("(<attr[^>]*?)\\s+format=\"[^\"]*\"([^>]*name=\"android:[^\"]+\")", "$1$2");
        // A percentage dimen becomes a fraction item: <dimen name="a">50%</dimen> turns into <item
        // name="a" type="dimen" format="fraction">50%</item>.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        return dropRepeatedStyleableAttrs(xml);
    }

    /** Keeps the first of an attr repeated inside one declare-styleable. */
    private static String dropRepeatedStyleableAttrs(String xml) {
        // (?s) lets a block span lines, and the lazy .*? ends each block at its own closing tag.
        // appendTail keeps all text outside the blocks.
        Matcher block = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (block.find()) {
            Set<String> seen = new HashSet<>();
            // An attr is matched either self-closed or with a body up to its first </attr>. seen
            // is reset for each block, so the same attr in two styleables survives in both. A
            // block holding attrs a, b, a keeps a and b, and the second a is replaced by an empty
            // string.
            Matcher attr = Pattern.compile("(?s)<attr\\s+name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block.group());
            StringBuilder inner = new StringBuilder();
            while (attr.find()) {
                // quoteReplacement keeps any $ or \ in the XML literal instead of treating it as a
                // group reference.
                attr.appendReplacement(inner, seen.add(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
            }
            attr.appendTail(inner);
            block.appendReplacement(sb, Matcher.quoteReplacement(inner.toString()));
        }
        block.appendTail(sb);
        return sb.toString();
    }
}
