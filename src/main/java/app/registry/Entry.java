/*
 * Typed entries identified by an int id and a name, holding one fixed value. Each entry hands
 * itself to the register method of the object from RegistryHub.get() while it is being built.
 */
package app.registry;

@Deprecated
public abstract class Entry<T> {

    @Deprecated
    public static class BooleanEntry extends Entry<Boolean> {
        public BooleanEntry(int id, String name, Boolean value) {
            super(id, name, value);
        }
    }

    private final int id;
    private final String name;
    private final T value;

    /**
     * Private, so only nested subclasses such as BooleanEntry can extend Entry; registering inside
     * the constructor means no entry exists without having been registered.
     */
    private Entry(int id, String name, T value) {
        this.id = id;
        this.name = name;
        this.value = value;
        RegistryHub.get().register(this);
    }

    @Deprecated
    public static BooleanEntry create(int id, String name, Boolean value) {
        return new BooleanEntry(id, name, value);
    }

}
