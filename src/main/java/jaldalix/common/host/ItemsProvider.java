/*
 * Supplies a list of strings on demand through one getter.
 */
package jaldalix.common.host;

import java.util.List;

public interface ItemsProvider {
    List<String> getItems();
}
