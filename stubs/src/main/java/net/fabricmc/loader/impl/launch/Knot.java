// Stand-in for Fabric Loader's launcher (not served here). `java -jar stand-in-game.jar <game dir>` puts the game
// and every mod jar in <game dir>/mods/ into one class loader, applies the @Accessor mixins that each mod's
// fabric.mod.json and mixin config name, and starts the stand-in game.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.main.Main;

public final class Knot extends URLClassLoader {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";

    /** Target class (internal name) to the accessors it gets: {accessor interface, method, descriptor, field}. */
    private final Map<String, List<String[]>> accessors = new HashMap<>();

    private Knot(URL[] urls) {
        super(urls, ClassLoader.getPlatformClassLoader());
    }

    public static void main(String[] args) throws Exception {
        // Each fabric.mod.json "mixins" entry is read as a config file name, though Fabric Loader
        // also allows an object entry with a config and an environment, which this stub cannot
        // read.
        Path gameDir = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath();
        List<URL> urls = new ArrayList<>(List.of(Knot.class.getProtectionDomain().getCodeSource().getLocation()));
        List<String> modJsons = new ArrayList<>();
        if (Files.isDirectory(gameDir.resolve("mods"))) {
            try (Stream<Path> files = Files.list(gameDir.resolve("mods"))) {
                for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).sorted().toList()) {
                    try (JarFile file = new JarFile(jar.toFile())) {
                        JarEntry modJson = file.getJarEntry("fabric.mod.json");
                        if (modJson == null) {
                            continue;
                        }
                        modJsons.add(new String(file.getInputStream(modJson).readAllBytes(), StandardCharsets.UTF_8));
                    }
                    urls.add(jar.toUri().toURL());
                }
            }
        }
        Knot loader = new Knot(urls.toArray(URL[]::new));
        for (String json : modJsons) {
            loader.readMixins(JsonParser.parseString(json).getAsJsonObject());
        }
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass(Knot.class.getName()).getMethod("launch", Path.class, List.class).invoke(null, gameDir, modJsons);
    }

    /** Runs inside the game's class loader. */
    public static void launch(Path gameDir, List<String> modJsons) throws IOException {
        List<ModContainer> mods = modJsons.stream().map(json -> new ModContainer(JsonParser.parseString(json).getAsJsonObject())).toList();
        new FabricLoader(gameDir, mods);
        System.out.println("[game] mods: " + String.join(", ", mods.stream().map(mod -> mod.getMetadata().getId()).toList()));
        Main.run();
    }

    private void readMixins(JsonObject mod) throws IOException {
        if (!mod.has("mixins")) {
            return;
        }
        for (JsonElement configName : mod.getAsJsonArray("mixins")) {
            JsonObject config;
            try (InputStream in = getResourceAsStream(configName.getAsString())) {
                config = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (String side : List.of("mixins", "client")) {
                if (config.has(side)) {
                    for (JsonElement mixin : config.getAsJsonArray(side)) {
                        readAccessors(config.get("package").getAsString() + "." + mixin.getAsString());
                    }
                }
            }
        }
    }

    private void readAccessors(String mixin) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        @SuppressWarnings("unchecked")
        List<Type> targets = (List<Type>) annotationValue(MIXIN, node.visibleAnnotations, node.invisibleAnnotations);
        for (MethodNode method : node.methods) {
            Object field = annotationValue(ACCESSOR, method.visibleAnnotations, method.invisibleAnnotations);
            for (Type target : field == null ? List.<Type>of() : targets) {
                accessors.computeIfAbsent(target.getInternalName(), t -> new ArrayList<>())
                        .add(new String[] {node.name, method.name, method.desc, (String) field});
            }
        }
    }

    private static Object annotationValue(String descriptor, List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        List<AnnotationNode> annotations = new ArrayList<>(visible == null ? List.of() : visible);
        annotations.addAll(invisible == null ? List.of() : invisible);
        for (AnnotationNode annotation : annotations) {
            if (annotation.desc.equals(descriptor)) {
                // Only the first attribute's value is read, whatever its name. So a @Mixin that
                // names its targets by string, or an @Accessor without a field name (which Mixin
                // infers from the method name), is not handled here as Mixin would handle it.
                return annotation.values.get(1);
            }
        }
        return null;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        List<String[]> added = accessors.get(name.replace('.', '/'));
        if (added == null) {
            return super.findClass(name);
        }
        ClassNode node = new ClassNode();
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        for (String[] accessor : added) {
            if (!node.interfaces.contains(accessor[0])) {
                node.interfaces.add(accessor[0]);
            }
            Type type = Type.getReturnType(accessor[2]);
            // Each accessor becomes a getter that reads the field. Mixin also turns @Accessor
            // methods into setters, which this stub does not.
            MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, accessor[1], accessor[2], null, null);
            method.visitVarInsn(Opcodes.ALOAD, 0);
            method.visitFieldInsn(Opcodes.GETFIELD, node.name, accessor[3], type.getDescriptor());
            method.visitInsn(type.getOpcode(Opcodes.IRETURN));
            node.methods.add(method);
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        return defineClass(name, bytes, 0, bytes.length);
    }
}
