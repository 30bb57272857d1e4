// Build helper (run by the pom): Maven puts no .aar on a classpath, so this unpacks each AAR's
// classes.jar into a classes folder, and any res/ it has into <res folder>/<aar name>/res for aapt.
// Usage: java Aars.java <aar folder> <classes folder> [<aar folder> <classes folder>...] <res folder>
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class Aars {
    public static void main(String[] args) throws IOException {
        Path res = Paths.get(args[args.length - 1]);
        // Arguments go in folder pairs before the last one, which is the res folder and is never
        // read as a pair. With a1 c1 a2 c2 res, i takes 0 and 2 only.
        for (int i = 0; i + 1 < args.length - 1; i += 2) {
            File[] aars = new File(args[i]).listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles gives null when the folder is missing or unreadable; that folder is then
            // skipped.
            for (File aar : aars == null ? new File[0] : aars) {
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        if (e.getName().equals("classes.jar")) {
                            unzip(new ZipInputStream(zip.getInputStream(e)), Paths.get(args[i + 1]));
                        } else if (e.getName().startsWith("res/") && !e.isDirectory()) {
                            // Each AAR gets a folder named after its file, so same-named res files
                            // from two AARs stay apart.
                            copy(zip.getInputStream(e), res.resolve(aar.getName().replace(".aar", "")).resolve(e.getName()));
                        }
                    }
                }
            }
        }
    }

    static void unzip(ZipInputStream in, Path out) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) copy(in, out.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // Existing files are overwritten, so a class found in two jars ends up as the copy
        // unpacked last.
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
