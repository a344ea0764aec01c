// Stand-in for NeoForge 21.1.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    // type is null for addListener(Consumer): its event type is only known when a post reaches it.
    private record Listener(Class<?> type, Consumer<Event> action) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : clazz.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(params[0], event -> invoke(method, receiver, event)));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(clazz.getName() + " has no " + (isClass ? "static" : "instance")
                    + " @SubscribeEvent methods");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // NeoForge finds the consumer's event type when it is added, but here the type stays null
        // and each post tries the consumer, skipping casts to the wrong event type.
        listeners.add(new Listener(null, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(eventType, (Consumer<Event>) consumer));
    }

    @Override
    public <T extends Event> T post(T event) {
        // Listeners run in the order they were added, with no priorities or cancellation, unlike
        // NeoForge's EventPriority ordering.
        for (Listener listener : listeners) {
            if (listener.type() != null) {
                if (listener.type().isInstance(event)) {
                    listener.action().accept(event);
                }
                continue;
            }
            try {
                listener.action().accept(event);
            } catch (ClassCastException e) {
                if (!isWrongEventType(e)) {
                    throw e;
                }
            }
        }
        return event;
    }

    // A lambda's parameter cast fails in a hidden frame, so the trace starts here (or at a bridge
    // accept called from here); a cast failing inside the listener's own body starts deeper.
    private static boolean isWrongEventType(ClassCastException e) {
        StackTraceElement[] trace = e.getStackTrace();
        String self = EventBus.class.getName();
        return trace.length > 0 && (trace[0].getClassName().equals(self)
                || trace.length > 1 && trace[0].getMethodName().equals("accept") && trace[1].getClassName().equals(self));
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        }
    }
}
