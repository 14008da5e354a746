package jaldalix.common.host;

/**
 * 用于描述 Action 的结果对象
 */
public interface ActionResultProvider {
    /**
     * @return 当前 Action 的执行结果
     */
    ActionResult getResult();
}
