/*
 * Checks the mod's config file and fix switches end to end. Each start() points the stub loader at
 * this test's temporary config folder and a chosen Create version, constructs the mod through
 * Loader.main and returns what it printed to standard error. The test then reads the written
 * properties file and asks each Fix whether it is on. A test may start the mod several times, and
 * each start reads and rewrites the same file.
 */
package io.github.evvelio.createfixpack;

import static io.github.evvelio.createfixpack.CreateFixPack.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.neoforged.fml.loading.Loader;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Runs by name: only the last test changes the fixes' values. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CreateFixPackTest {

    /**
     * JUnit gives each test its own empty folder, so every test begins with no config file.
     */
    @TempDir
    Path dir;

    /** Starts the mod as the stand-in host does and returns what it logged. */
    private String start(String create) throws Exception {
        System.setProperty("stubs.configDir", dir.toString());
        // The FMLPaths and ModList stubs read these; an empty version makes Create count as
        // absent.
        System.setProperty("stubs.createVersion", create);
        // Standard error is restored in finally, so a start that throws still leaves later output
        // on the console.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Loader.main(new String[] {CreateFixPack.class.getName()});
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    private Path file() {
        return dir.resolve(MOD_ID + ".properties");
    }

    @Test
    void defaultsAreWrittenWithEachFixsIssueAndDescription() throws Exception {
        start("");
        Map<String, Boolean> defaults = Map.of("crafterKeepsOutput", true, "gaugeNoOverRequest", true,
                "ejectorTakesStacks", true, "linkKeepsWaitingLinks", false, "gaugeSingleplayerCountOnce", false,
                "gaugeForgetStockWhileBlind", false);
        assertEquals(defaults.keySet(), FIXES.keySet());
        for (Fix f : FIXES.values()) {
            // Each fix must appear as a comment line with its issue and description, directly
            // followed by its key and its default value.
            assertTrue(Files.readString(file()).contains(
                    "# Create #" + f.issue + ": " + f.description + "\n" + f.key + "=" + defaults.get(f.key) + "\n"));
        }
    }

    @Test
    void upstreamFixSwitchesTheFixOffButKeepsTheUsersValue() throws Exception {
        Fix fix = new Fix("fixedIn605", "1", "6.0.5", "Fixed in Create 6.0.5.");
        FIXES.put(fix.key, fix);
        // Trace: with Create absent, and at 6.0.4, the fix stays on. At 6.0.5, its fixed-in
        // version, it is switched off and logged, but the file keeps the user's true.
        start("");
        assertTrue(fix.on());
        start("6.0.4");
        assertTrue(fix.on());
        assertTrue(start("6.0.5").contains("Create 6.0.5 fixes #1 itself; fixedIn605 is off"));
        assertFalse(fix.on());
        assertTrue(Files.readString(file()).contains("\nfixedIn605=true\n"));
        FIXES.remove(fix.key);
    }

    @Test
    void userValuesAreKeptAndReadOrWriteFailuresAreLogged() throws Exception {
        // A folder in the file's place can't be read or written: the defaults apply.
        Files.createDirectory(file());
        String log = start("");
        assertTrue(log.contains("Could not read") && log.contains("Could not write"), log);
        assertTrue(CRAFTER_KEEPS_OUTPUT.on() && !LINK_KEEPS_WAITING_LINKS.on());
        Files.delete(file());

        // "yes" is not true, so ejectorTakesStacks reads and is written back as false, not its
        // default true; the unknown key is dropped when the file is rewritten.
        Files.writeString(file(), "crafterKeepsOutput=false\nlinkKeepsWaitingLinks=true\nejectorTakesStacks=yes\nunknown=true\n");
        start("");
        String config = Files.readString(file());
        assertTrue(config.contains("\ncrafterKeepsOutput=false\n") && config.contains("\nlinkKeepsWaitingLinks=true\n")
                && config.contains("\nejectorTakesStacks=false\n") && !config.contains("unknown"), config);
        assertTrue(!CRAFTER_KEEPS_OUTPUT.on() && LINK_KEEPS_WAITING_LINKS.on() && !EJECTOR_TAKES_STACKS.on());
    }
}
