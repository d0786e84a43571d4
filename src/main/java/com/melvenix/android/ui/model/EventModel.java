/*
 * Acts as a process-wide event bus. Each callback is registered under an event class read by
 * reflection from the type argument of its ICallback implementation. postEvent delivers an event
 * only to callbacks registered under its exact runtime class. Listeners are held through
 * WeakReferences, and collected ones are pruned during register, unregister and delivery. The
 * public methods synchronize on the instance from getInstance, so callbacks run on the posting
 * thread while that lock is held.
 */
package com.melvenix.android.ui.model;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventModel {
    private final String TAG = "EventModel";
    private final boolean DEBUG = false;
    /**
     * Maps each event class to its listeners. register's identity check keeps any one listener
     * from appearing twice under a class.
     */
    private Map<Class<?>, List<WeakReference<ICallback>>> mEventTypeMap = new HashMap<Class<?>, List<WeakReference<ICallback>>>();

    private static volatile EventModel mInstance = null;

    /**
     * Type.toString gives a plain class as "class " followed by its name, and this prefix is
     * stripped so Class.forName gets the bare name.
     */
    private final String TYPE_NAME_PREFIX = "class ";

    public interface ICallback<AcceptEvent> {
        void onEvent(AcceptEvent event);
    }

    /**
     * Walks backward so that removing dead references does not skip entries. It returns at the
     * first identity match, so an already registered client is not added again, and dead entries
     * below that match are left for a later pass.
     */
    private synchronized void register(ICallback client, Class<?> clss) {
        if (client != null) {
            if (mEventTypeMap.containsKey(clss)) {
                List<WeakReference<ICallback>> clientList = mEventTypeMap.get(clss);
                for (int i = clientList.size() - 1; i >= 0; i--) {
                    ICallback callback = clientList.get(i).get();
                    if (callback == client) {
                        return;
                    } else if (callback == null) {
                        clientList.remove(i);
                        continue;
                    }
                }
                clientList.add(new WeakReference<ICallback>(client));
            } else {
                List<WeakReference<ICallback>> clientList = new ArrayList<WeakReference<ICallback>>();
                clientList.add(new WeakReference<ICallback>(client));
                mEventTypeMap.put(clss, clientList);
            }
        }
    }

    /**
     * If no event class can be resolved, the client is not registered and nothing signals this.
     */
    public synchronized void register(ICallback client) {
        if (client != null) {
            Class<?> actualClass = getActualClass(client);
            if (actualClass != null) {
                register(client, actualClass);
            }
        }
    }


    /**
     * getInterfaces lists only the interfaces declared directly by the client's own class. A
     * client that gets ICallback only through a superclass therefore yields null. For example, a
     * class declaring ICallback<LoginEvent> resolves to LoginEvent, and one declaring raw
     * ICallback resolves to Object.
     */
    private Class<?> getActualClass(ICallback client) {
        // get infc index
        Class<?>[] infcs = client.getClass().getInterfaces();
        if (infcs == null) {
            return null;
        }
        int infcIndex = -1;
        for (int i = 0; i < infcs.length; i++) {
            if (infcs[i] == ICallback.class) {
                infcIndex = i;
                break;
            }
        }
        if (infcIndex == -1) {
            return null;
        }
        Class clss = null;

        // get generic classes
        Type types[] = client.getClass().getGenericInterfaces();

        if (types[infcIndex] instanceof ParameterizedType) {
            Type actualTypeArguments[] = ((ParameterizedType) types[infcIndex]).getActualTypeArguments();
            if (actualTypeArguments == null) {
                return null;
            }
            // For a type argument such as List<String>, the name includes the angle brackets, so
            // Class.forName fails and the client resolves to null.
            Type acceptType = actualTypeArguments[0];
            try {
                clss = getClass(acceptType);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            clss = Object.class;
        }

        return clss;
    }

    private String getClassName(Type type) {
        if (type == null) {
            return "";
        }
        String className = type.toString();
        if (className.startsWith(TYPE_NAME_PREFIX)) {
            className = className.substring(TYPE_NAME_PREFIX.length());
        }
        return className;
    }

    private Type[] getParameterizedTypes(Object object) {
        Type superclassType = object.getClass().getGenericSuperclass();
        if (!ParameterizedType.class.isAssignableFrom(superclassType.getClass())) {
            return null;
        }
        return ((ParameterizedType) superclassType).getActualTypeArguments();
    }

    /**
     * Returns null for an empty name, which register treats as unresolvable.
     */
    private Class getClass(Type type)
            throws ClassNotFoundException {
        String className = getClassName(type);
        if (className == null || className.isEmpty()) {
            return null;
        }
        return Class.forName(className);
    }

    /**
     * Removes only the first identity match, pruning dead references passed on the way down.
     */
    private void unregister(ICallback client, Class<?> clss) {
        if (mEventTypeMap.containsKey(clss)) {
            List<WeakReference<ICallback>> clientList = mEventTypeMap.get(clss);
            for (int i = clientList.size() - 1; i >= 0; i--) {
                ICallback callback = clientList.get(i).get();
                if (callback == null) {
                    clientList.remove(i);
                    continue;
                } else if (callback == client) {
                    clientList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * When the class cannot be resolved, it searches every list and stops after removing the first
     * match. Dead references are pruned only in the lists scanned up to that point.
     */
    public synchronized void unregister(ICallback client) {
        if (client != null) {
            Class<?> actualClass = getActualClass(client);
            if (actualClass == null) {
                Iterator<List<WeakReference<ICallback>>> iterator = mEventTypeMap.values().iterator();
                while (iterator.hasNext()) {
                    List<WeakReference<ICallback>> clients = iterator.next();
                    for (int i = clients.size() - 1; i >= 0; i--) {
                        ICallback callback = clients.get(i).get();
                        if (callback == client) {
                            clients.remove(i);
                            return;
                        } else if (callback == null) {
                            clients.remove(i);
                        }
                    }
                }
                return;
            }
            unregister(client, actualClass);
        }
    }


    /**
     * Walks backward, so the most recently registered listener gets the event first, and dead
     * references are dropped along the way.
     */
    private void notifyAll(Object event) {
        if (mEventTypeMap.containsKey(event.getClass())) {
            List<WeakReference<ICallback>> clientList = mEventTypeMap.get(event.getClass());
            for (int i = clientList.size() - 1; i >= 0; i--) {
                ICallback callback = clientList.get(i).get();
                if (callback == null) {
                    clientList.remove(i);
                    continue;
                } else {
                    callback.onEvent(event);
                }
            }
        }
    }

    /**
     * A null event throws NullPointerException when notifyAll reads its class.
     */
    public synchronized void postEvent(Object event) {
        notifyAll(event);
    }


    /**
     * Double-checked locking on a volatile field. The local copy means the fast path reads the
     * field only once after the instance exists.
     */
    public static EventModel getInstance() {
        EventModel eventModel = mInstance;
        if (eventModel == null) {
            synchronized (EventModel.class) {
                eventModel = mInstance;
                if (eventModel == null) {
                    mInstance = eventModel = new EventModel();
                }
            }
        }
        return eventModel;
    }

}
