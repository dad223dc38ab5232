/*
 * Collects entries passed to register in call order, keeping duplicates because the backing
 * collection is an ArrayList.
 */
package app.registry;

import java.util.ArrayList;
import java.util.Collection;

public class Registry {

    private final Collection<Entry> entries = new ArrayList<>();
    private final Collection<Object> pending = new ArrayList<>();
    private final Collection<Object> listeners = new ArrayList<>();

    public final void register(Entry entry) {
        entries.add(entry);
    }

}
