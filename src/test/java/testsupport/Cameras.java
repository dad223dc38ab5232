package testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes a cameras file for the simulated camera services and points their setting at it. */
public final class Cameras {
    private Cameras() {
    }

    public static File use(String property, String json) {
        try {
            File file = File.createTempFile("cameras", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            System.setProperty(property, file.getAbsolutePath());
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
