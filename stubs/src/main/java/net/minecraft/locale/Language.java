// Stand-in for Minecraft 1.21.1 net.minecraft.locale.Language: en_us strings from assets/*/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> strings = new HashMap<>();

    private Language() {}

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }

    /** Resource reload: reads every assets/NAMESPACE/lang/en_us.json of the given namespaces from the classpath. */
    public static void load(Iterable<String> namespaces) {
        try {
            for (String ns : namespaces) {
                Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        // Values are kept raw, whereas Minecraft rewrites numeric format codes
                        // such as %d to %s when loading.
                        json.entrySet().forEach(e -> INSTANCE.strings.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read language files", e);
        }
    }
}
