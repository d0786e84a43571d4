/*
 * Base for models that keep a list of client objects and call back into them. Clients are held
 * through weak references, so registering does not keep them alive; cleared references are pruned
 * whenever register, unregister or notifyAllClients walks the list. For each live client,
 * notifyAllClients uses reflection to walk the class hierarchy and find an interface assignable to
 * BaseCallback. It then invokes the method whose ModelUpdateType annotation equals the update type
 * and whose parameters fit the arguments. A Handler bound to the main Looper forwards its messages
 * to the subclass's handleMsg.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.anotation.ModelUpdateType;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class GenericModel<Client> {
    /**
     * Created in the constructor on the main Looper, so every message sent through it reaches
     * handleMsg on the main thread.
     */
    protected Handler mUiHandler;
    protected List<WeakReference<Client>> mClients = new LinkedList<WeakReference<Client>>();

    private final String TYPE_NAME_PREFIX = "class ";
    private final String INTERFACE_NAME_PREFIX = "interface ";

    // 用来标注类型的自定义接口
    public interface BaseCallback {

    }

    public GenericModel() {
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                GenericModel.this.handleMsg(msg);
            }
        };
    }

    /**
     * 注册客户端
     *
     * @param client
     */
    public synchronized void register(Client client) {
        // Null is ignored. The scan drops cleared references and compares clients by identity, so
        // registering the same object twice keeps a single entry.
        if (client == null)
            return;
        // 注意Android平台的特性，因为客户端对象注册到Model后，很可能只有Model持有它的引用
        // 这样在LowMemory的情况下，它的引用会被清除，
        // 结果就是当再次需要他的时候，其实已经被清除了，这种情况要注意处理
        Iterator<WeakReference<Client>> itr = mClients.iterator();
        while (itr.hasNext()) {
            Client c = itr.next().get();
            if (c == null) {
                itr.remove();
                continue;
            }
            if (c == client) {
                return;
            }
        }
        mClients.add(new WeakReference<Client>(client));
    }

    /**
     * 注销客户端
     *
     * @param client
     */
    public synchronized void unregister(Client client) {
        // Every reference to the client is removed, not just the first, along with any cleared
        // references met on the way.
        Iterator<WeakReference<Client>> itr = mClients.iterator();
        while (itr.hasNext()) {
            Client c = itr.next().get();
            if (c == null) {
                itr.remove();
                continue;
            }

            if (c == client) {
                itr.remove();
            }
        }
    }

    /**
     * 通知所有客户端状态更新
     *
     * @param type
     * @param args
     */
    protected synchronized void notifyAllClients(final int type, final Object... args) {
        // Iterating over a copy lets cleared references be removed from mClients, and lets a
        // callback register or unregister during the loop, without breaking the iteration.
        Iterator<WeakReference<Client>> itr = new LinkedList<WeakReference<Client>>(mClients).iterator();
        while (itr.hasNext()) {
            WeakReference<Client> ref = itr.next();
            final Client c = ref.get();
            if (c == null) {
                mClients.remove(ref);
                continue;
            }

            Method[] methods;
            // A client that is not a BaseCallback instance is skipped when no matching interface
            // is found in its hierarchy.
            if (c instanceof BaseCallback) {
                methods = getClientInterface(c.getClass()).getDeclaredMethods();
            } else {
                Class<?> clientInterface = getClientInterface(c.getClass());
                if (clientInterface == null) {
                    continue;
                }
                methods = clientInterface.getDeclaredMethods();
            }


            for (Method method : methods) {
                if (method.isAnnotationPresent(ModelUpdateType.class)) {
                    ModelUpdateType updateType = method.getAnnotation(ModelUpdateType.class);
                    int methodType = updateType.updateType();
                    // Only the first declared method annotated with this type is considered for
                    // each client, because the break below ends the search whether or not that
                    // method was invoked.
                    if (methodType == type) {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        if (parameterTypes.length == args.length) {
                            boolean bSame = true;
                            for (int j = 0; j < parameterTypes.length; j++) {
                                Class<?> clss = args[j].getClass();
                                // An argument matches only if its runtime class equals the
                                // parameter type exactly, or if the parameter is primitive, in
                                // which case any boxed value is accepted. An ArrayList argument,
                                // for example, does not match a List parameter, so that method is
                                // not called.
                                if (parameterTypes[j] == clss || parameterTypes[j].isPrimitive()) {

                                } else {
                                    bSame = false;
                                    break;
                                }
                            }
                            if (bSame) {
                                try {
                                    // Invocation errors, including exceptions thrown by the client
                                    // method, are printed and do not stop delivery to the
                                    // remaining clients.
                                    method.invoke(c, args);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    protected abstract void handleMsg(Message msg);


    /**
     * Returns the first interface declared directly on classObj that is BaseCallback or extends
     * it. Otherwise it repeats the search on the superclass, and returns null once the superclass
     * is Object.
     */
    private Class<?> getClientInterface(Class<?> classObj) {
        // 查找父类的父类
        Class<?> baseClass = null;
        try {
            Class<?>[] interfaces = classObj.getInterfaces();
            int baseCallbackIndex = -1;
            for (int i = 0; i < interfaces.length; i++) {
                if (BaseCallback.class.isAssignableFrom(interfaces[i])) {
                    baseCallbackIndex = i;
                    break;
                }
            }
            if (baseCallbackIndex == -1) {
                Type superType = classObj.getSuperclass();
                Class superClass = getClass(superType);
                if (superClass == Object.class)
                    return null;
                // 递归往下继续查找
                baseClass = getClientInterface(superClass);
            } else {
                baseClass = interfaces[baseCallbackIndex];
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return baseClass;
    }

    private Class<?> getBaseClass(Type[] types) {
        Class<?> baseClass = null;
        for (int i = 0; i < types.length; i++) {
            try {
                baseClass = getClass(types[i]);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (baseClass == BaseCallback.class) {
                break;
            }
        }
        return baseClass;
    }

    private Class<?> getActualClass(Client client) {
        Class<?>[] interfaces = client.getClass().getInterfaces();
        if (interfaces == null)
            return null;
        int baseCallbackIndex = -1;
        if (baseCallbackIndex == -1)
            return null;

        Type[] types = client.getClass().getGenericInterfaces();
        Class<?> actualClass = Object.class;
        Type type = types[baseCallbackIndex];
        if (type instanceof ParameterizedType) {
            Type[] aTypes = ((ParameterizedType) type).getActualTypeArguments();
            if (aTypes == null)
                return null;

            Type actualType = aTypes[0];
            try {
                actualClass = getClass(actualType);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return actualClass;
    }

    /**
     * Type.toString for a Class gives "class a.b.C" or "interface a.b.D"; stripping the prefix
     * leaves the name Class.forName expects. A null type yields "".
     */
    private String getClassName(Type type) {
        if (type == null) {
            return "";
        }
        String className = type.toString();
        if (className.startsWith(TYPE_NAME_PREFIX)) {
            className = className.substring(TYPE_NAME_PREFIX.length());
        } else if (className.startsWith(INTERFACE_NAME_PREFIX)) {
            className = className.substring(INTERFACE_NAME_PREFIX.length());
        }
        return className;
    }

    /**
     * 获取泛型类的实际类型数组
     *
     * @param object
     * @return
     */
    private Type[] getParameterizedTypes(Object object) {
        Type superclassType = object.getClass().getGenericSuperclass();
        if (!ParameterizedType.class.isAssignableFrom(superclassType.getClass()))
            return null;

        return ((ParameterizedType) superclassType).getActualTypeArguments();
    }

    /**
     * An empty name yields null instead of calling Class.forName, which throws
     * ClassNotFoundException when the name cannot be loaded.
     */
    private Class<?> getClass(Type type) throws ClassNotFoundException {
        String className = getClassName(type);
        if (className == null || className.isEmpty()) {
            return null;
        }
        return Class.forName(className);
    }
}
