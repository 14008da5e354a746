/*
 * Checked exception that carries no message or cause of its own.
 */
package jaldalix.common.host;

public final class CommandException extends Exception {
    public CommandException() {
    }
}
