// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

// Holds either literal text or a translation key with arguments; translations come from
// assets/<namespace>/lang/en_us.json on the classpath, the namespace being the key's second part.
public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> modifier) {
        return setStyle(modifier.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent withColor(int color) {
        return setStyle(style.withColor(color));
    }

    @Override
    public Style getStyle() {
        return style;
    }

    private String contentsText() {
        if (key == null) {
            return text;
        }
        String pattern = translation(key);
        if (args.length == 0) {
            return pattern;
        }
        Object[] plain = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray();
        try {
            // java.util.Formatter applies here, so any of its conversions work; the game's
            // translatable text accepts only %s and %n$s.
            return String.format(Locale.ROOT, pattern, plain);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    private static synchronized String translation(String key) {
        String[] parts = key.split("\\.");
        // A key whose second part is not its mod id, such as container.inventory, searches
        // assets/inventory and comes back untranslated, whereas the game finds it in its merged
        // language.
        String namespace = parts.length > 1 ? parts[1] : "minecraft";
        Map<String, String> language = LANGUAGES.computeIfAbsent(namespace, ns -> {
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                if (in == null) {
                    return Map.of();
                }
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
            } catch (Exception e) {
                return Map.of();
            }
        });
        return language.getOrDefault(key, key);
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(contentsText());
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        List<FormattedCharSequence> parts = new ArrayList<>();
        collect(Style.EMPTY, parts);
        return FormattedCharSequence.composite(parts);
    }

    private void collect(Style parent, List<FormattedCharSequence> parts) {
        Style own = style.applyTo(parent);
        parts.add(FormattedCharSequence.forward(contentsText(), own));
        for (Component sibling : siblings) {
            if (sibling instanceof MutableComponent mutable) {
                mutable.collect(own, parts);
            } else {
                parts.add(sibling.getVisualOrderText());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text)
                && Objects.equals(key, other.key) && Arrays.equals(args, other.args)
                && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
