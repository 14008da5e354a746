package jaldalix.common.host;

/**
 * 判断是否接受指令
 */
public interface CommandAcceptor {
    /**
     * @param command 进行判断的指令
     * @return 是否接受此指令
     */
    boolean accepts(Command command);
}
