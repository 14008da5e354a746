package jaldalix.common.host;

/**
 * 用于描述 Action 对象
 */
public interface Action extends ActionResultProvider {
    /**
     * @return Action name.
     */
    String getName();
}
