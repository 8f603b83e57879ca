// Stand-in for NeoForge's FMLPaths: the config folder is the system property stubs.configDir.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of(System.getProperty("stubs.configDir", "config")); }
}
