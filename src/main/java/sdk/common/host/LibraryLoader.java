/*
 * Abstracts loading a library by its name, so callers can supply the mechanism.
 */
package sdk.common.host;

public interface LibraryLoader {

    void loadLibrary(String libName);
}
