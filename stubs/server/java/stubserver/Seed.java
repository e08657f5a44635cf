/* Part of the backend stand-in (see StubServer): seed data files in stubs/server/data for what the
 * app itself never creates (one JSON file a domain), and plain text files beside them. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Seed {
    /** Folder of the seed files; the build and the tests run from the project root. */
    static final File DIR = new File(System.getProperty("shuifu.seed", "stubs/server/data"));

    private Seed() {
    }

    /** The JSON of data/NAME (e.g. "location.json"). */
    public static JsonElement json(String name) throws IOException {
        return JsonParser.parseString(text(name));
    }

    static String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8);
    }
}
