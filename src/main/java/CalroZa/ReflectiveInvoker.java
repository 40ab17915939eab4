package CalroZa;

import java.lang.reflect.Method;

/**
 * Calls methods of a target object through numbered slots bound by name and parameter types.
 */
class ReflectiveInvoker {
    protected static final Class<?> intType = int.class;
    protected static final Class<?> stringType = String.class;

    private final Object instance;
    private final Method[] methods;

    public ReflectiveInvoker(Object instance, int slotCount) {
        this.instance = instance;
        methods = new Method[slotCount];
    }

    /** Binds a slot to the target's public method of that name and parameter types. */
    protected void registerMethod(int slot, String name, Class<?>[] paramTypes) throws Exception {
        methods[slot] = instance.getClass().getMethod(name, paramTypes);
        // a public method of a class that isn't public (such as a nested or anonymous one) is callable only so
        methods[slot].setAccessible(true);
    }

    /** Calls the method bound to the slot and returns its result. */
    protected Object invoke(int slot, Object... args) throws Exception {
        return methods[slot].invoke(instance, args);
    }
}
