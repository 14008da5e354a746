/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package jaldalix.optional.applog;

public interface AppLogMarker {
}
