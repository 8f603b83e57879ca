// Stand-in for NeoForge's mod loading. As a Java agent it boots the real Mixin, as its service, with
// the configs that META-INF/neoforge.mods.toml files name. Its main constructs the named mod class.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public class Loader extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer {

    /**
     * Mixin configs are found with a regex instead of a TOML parser, so a config key must directly
     * follow its [[mixins]] header.
     */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
    private static IMixinTransformerFactory factory;
    private static IMixinTransformer transformer;

    private record Key(String name) implements IPropertyKey {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (InputStream in = tomls.nextElement().openStream()) {
                Matcher m = MIXIN_CONFIG.matcher(new String(in.readAllBytes()));
                while (m.find()) Mixins.addConfiguration(m.group(1));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        transformer = factory.createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new Loader());
    }

    public static void main(String[] args) throws Exception {
        // Only the no-argument constructor is used; NeoForge can also pass a mod constructor its
        // event bus and container.
        Class.forName(args[0]).getConstructor().newInstance();
    }

    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader != ClassLoader.getSystemClassLoader()) return null;
        try {
            return transformer.transformClassBytes(className.replace('/', '.'), className.replace('/', '.'), bytes);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) factory = f;
        super.offer(internal);
    }

    public String getName() { return "NeoForge stand-in"; }

    public boolean isValid() { return true; }

    public IClassProvider getClassProvider() { return this; }

    public IClassBytecodeProvider getBytecodeProvider() { return this; }

    public ITransformerProvider getTransformerProvider() { return null; }

    public IClassTracker getClassTracker() { return null; }

    public IMixinAuditTrail getAuditTrail() { return null; }

    public Collection<String> getPlatformAgents() { return List.of(); }

    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }

    public URL[] getClassPath() { return new URL[0]; }

    public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /**
     * runTransformers is ignored: the node is always read from the raw class file, without other
     * transformers applied.
     */
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    public IPropertyKey resolveKey(String name) { return new Key(name); }

    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }

    public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) PROPERTIES.getOrDefault(key, defaultValue); }

    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = PROPERTIES.get(key);
        return value == null ? defaultValue : value.toString();
    }
}
