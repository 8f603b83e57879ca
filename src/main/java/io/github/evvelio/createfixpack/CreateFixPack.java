/*
 * Holds a fixed set of switchable Create bug fixes and the config file that turns them on or off.
 * Each static field registers its fix in an insertion-ordered map keyed by config key as the class
 * initializes. On construction, the mod reads a properties file and applies any stored values over
 * the defaults, then rewrites the file with every fix. It then compares the loaded Create version
 * with each fix's fixedUpstreamIn and marks the fixes Create already contains. Callers check on(),
 * which needs both the config flag and no upstream mark.
 */
package io.github.evvelio.createfixpack;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CreateFixPack.MOD_ID)
public class CreateFixPack {

    public static final String MOD_ID = "create_fix_pack";
    public static final Logger LOGGER = LoggerFactory.getLogger("Create: Fix Pack");

    /** Every fix by its config key, in declaration order. */
    public static final Map<String, Fix> FIXES = new LinkedHashMap<>();

    /**
     * fix() runs during static initialization, so FIXES must stay declared above these fields or
     * it is still null here. Declaration order is also the order of entries in the written file.
     */
    public static final Fix CRAFTER_KEEPS_OUTPUT = fix("crafterKeepsOutput", "4510", null,
            "Mechanical crafters waiting to put their result into a full inventory no longer drop it on the ground when the world loads.");

    public static final Fix GAUGE_NO_OVER_REQUEST = fix("gaugeNoOverRequest", "9987", null,
            "Factory gauges no longer order more than their target because the packager counted items as arrived when some were taken out.");

    public static final Fix EJECTOR_TAKES_STACKS = fix("ejectorTakesStacks", "7681", null,
            "Empty weighted ejectors accept more than one item at a time, so brass funnels set to a stack can feed them.");

    /**
     * experimental() clears enabled before loadConfig runs, so these fixes start off unless the
     * file holds true for their key.
     */
    public static final Fix LINK_KEEPS_WAITING_LINKS = experimental(fix("linkKeepsWaitingLinks", "5009", null,
            "Experimental, the bug itself is not reproduced by a test yet. Redstone links in a chunk that is briefly not fully loaded are no longer dropped from their frequency for good. Turn on if receivers stop following their transmitter after chunks reload."));

    public static final Fix GAUGE_SINGLEPLAYER_ONCE = experimental(fix("gaugeSingleplayerCountOnce", "9987", null,
            "Experimental, not covered by a test. In singleplayer, arrivals at a packager are counted once instead of twice. " +
            "Turn on if gauges in singleplayer clear promises twice as fast as items arrive."));

    public static final Fix GAUGE_FORGET_WHILE_BLIND = experimental(fix("gaugeForgetStockWhileBlind", "9987", null,
            "Experimental, not covered by a test. When a packager briefly can't see its inventory, it forgets its stock record " +
            "instead of remembering it as empty, so the next look doesn't count everything as new. " +
            "Turn on if a gauge reorders everything after its inventory block was updated."));

    /** One switchable fix with its Create issue number and config description. */
    public static final class Fix {
        public final String key;
        public final String issue;
        public final String description;
        /** First Create version that fixes this bug itself, or null if it does not. */
        public final String fixedUpstreamIn;
        /**
         * Stays true unless loadConfig finds the key in the file; volatile so a change made on one
         * thread is seen by others calling on().
         */
        public volatile boolean enabled = true;
        /** Set when the running Create already contains this fix. Off thereafter. */
        volatile boolean fixedUpstream;

        Fix(String key, String issue, String fixedUpstreamIn, String description) {
            this.key = key;
            this.issue = issue;
            this.fixedUpstreamIn = fixedUpstreamIn;
            this.description = description;
        }

        /** Whether the fix applies: enabled in the config and not already fixed by Create. */
        public boolean on() {
            return enabled && !fixedUpstream;
        }
    }

    private static Fix experimental(Fix fix) {
        fix.enabled = false;
        return fix;
    }

    private static Fix fix(String key, String issue, String fixedUpstreamIn, String description) {
        Fix f = new Fix(key, issue, fixedUpstreamIn, description);
        // A second fix with the same key replaces the first map entry, so only the later one is
        // read from and written to the file.
        FIXES.put(key, f);
        return f;
    }

    public CreateFixPack() {
        // The config is applied before the version check, so a fix Create already contains can
        // still read true in the file; fixedUpstream alone turns it off.
        loadConfig(FMLPaths.CONFIGDIR.get());
        // If Create is not loaded, create stays null and no fix is marked.
        ArtifactVersion create = ModList.get().getModContainerById("create")
                .map(c -> c.getModInfo().getVersion())
                .orElse(null);
        for (Fix f : FIXES.values()) {
            if (create != null && f.fixedUpstreamIn != null
                    && create.compareTo(new DefaultArtifactVersion(f.fixedUpstreamIn)) >= 0) {
                f.fixedUpstream = true;
                LOGGER.info("Create {} fixes #{} itself; {} is off", create, f.issue, f.key);
            }
        }
    }

    // Reads the flags from the properties file, then writes the file back with
    // every fix, its description and its current value.
    static void loadConfig(Path configDir) {
        Path file = configDir.resolve(MOD_ID + ".properties");
        Properties props = new Properties();
        // A missing file keeps all defaults. A read failure is logged, and the file is still
        // rewritten below from the defaults.
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                props.load(r);
            } catch (IOException e) {
                LOGGER.warn("Could not read {}, using defaults", file, e);
            }
        }
        StringBuilder out = new StringBuilder(
                "# Create: Fix Pack. true = fixed, false = Create's own behaviour.\n"
                + "# Fixes switch themselves off on Create versions that fix the bug.\n");
        for (Fix f : FIXES.values()) {
            String v = props.getProperty(f.key);
            // parseBoolean accepts "true" in any case; any other text, such as "yes" or "1",
            // becomes false. A key absent from the file keeps its default.
            if (v != null) f.enabled = Boolean.parseBoolean(v.trim());
            // The value is written after the override, so the file shows the flag in effect, not
            // Create's upstream state.
            out.append("\n# Create #").append(f.issue).append(": ").append(f.description)
                    .append('\n').append(f.key).append('=').append(f.enabled).append('\n');
        }
        try {
            // Creates the config directory on first run; a write failure is only logged, and the
            // flags already set stay in effect.
            Files.createDirectories(configDir);
            try (Writer w = Files.newBufferedWriter(file)) {
                w.write(out.toString());
            }
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", file, e);
        }
    }
}
