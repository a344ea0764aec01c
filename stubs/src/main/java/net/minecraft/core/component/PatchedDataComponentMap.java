// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core.component;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// A mutable component map: the item's prototype (defaults) plus the values set or removed on the stack.
public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
    private final Set<DataComponentType<?>> removed = new HashSet<>();

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this.prototype = prototype;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (patch.containsKey(type)) {
            return (T) patch.get(type);
        }
        return removed.contains(type) ? null : prototype.get(type);
    }

    /**
     * A value equal to the prototype's still goes into the patch here, so maps showing the same
     * values can be unequal; Minecraft drops such entries.
     */
    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        T previous = (T) get(type);
        if (value == null) {
            patch.remove(type);
            removed.add(type);
        } else {
            removed.remove(type);
            patch.put(type, value);
        }
        return previous;
    }

    public PatchedDataComponentMap copy() {
        PatchedDataComponentMap copy = new PatchedDataComponentMap(prototype);
        copy.patch.putAll(patch);
        copy.removed.addAll(removed);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap other && prototype.equals(other.prototype) && patch.equals(other.patch)
                && removed.equals(other.removed);
    }

    @Override
    public int hashCode() {
        return Objects.hash(prototype, patch, removed);
    }
}
