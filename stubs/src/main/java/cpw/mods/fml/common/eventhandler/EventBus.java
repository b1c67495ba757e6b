// Stand-in for FML (Forge 1.7.10): calls the @SubscribeEvent methods that take an event's class.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private final List<Object[]> listeners = new ArrayList<Object[]>(); // {target, method}

    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes().length == 1) {
                listeners.add(new Object[] {target, m});
            }
        }
        Collections.sort(listeners, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) { return priority(a).compareTo(priority(b)); }
        });
    }

    /**
     * Unlike FML, whose post returns whether a cancelable event was canceled, this returns nothing
     * and has no cancellation.
     */
    public void post(Event event) {
        for (Object[] l : new ArrayList<Object[]>(listeners)) {
            Method m = (Method) l[1];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(l[0], event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static EventPriority priority(Object[] listener) {
        return ((Method) listener[1]).getAnnotation(SubscribeEvent.class).priority();
    }
}
