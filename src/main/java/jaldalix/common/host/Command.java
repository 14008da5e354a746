package jaldalix.common.host;

/**
 * A remote command sent through cloud messages, known by its id.
 */
public class Command {
    public final String id;

    public Command(String id) {
        this.id = id;
    }
}
