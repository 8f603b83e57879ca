// Stand-in for NeoForge's ModList: Create is loaded at the version in the system property
// stubs.createVersion, and absent while that is unset or blank.
package net.neoforged.fml;

import java.util.Optional;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public Optional<ModContainer> getModContainerById(String modId) {
        String version = System.getProperty("stubs.createVersion", "");
        if (!modId.equals("create") || version.isBlank()) return Optional.empty();
        return Optional.of(() -> () -> new DefaultArtifactVersion(version));
    }
}
