// Stand-in for Forge's EventBus: register(obj) finds the object's @SubscribeEvent methods by their
// parameter type, and post calls those that take the event, in phase NORMAL, until one cancels it.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private record Listener(Object target, Method method) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                listeners.add(new Listener(target, method));
            }
        }
    }

    public boolean post(Event event) {
        event.setPhase(EventPriority.NORMAL);
        for (Listener listener : new ArrayList<>(listeners)) {
            if (event.isCanceled()) {
                break;
            }
            if (listener.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.method().invoke(listener.target(), event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException cause ? cause : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCanceled();
    }

    /**
     * Forgets every handler, so the stand-in game can load the mod afresh.
     */
    public void clear() {
        listeners.clear();
    }
}
