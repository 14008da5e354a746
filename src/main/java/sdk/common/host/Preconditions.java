package sdk.common.host;

/**
 * 校验相关
 */
public final class Preconditions {

    /**
     * Static helpers only. This class is not meant to be instantiated.
     */
    private Preconditions() {
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessage the exception message to use if the check fails
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 校验
     *
     * @param expression true
     * @param errorMessageTemplate template
     * @param errorMessageArgs args
     */
    public static void checkArgumentFormat(boolean expression,
            String errorMessageTemplate,
            Object... errorMessageArgs) {
        if (!expression) {
            // The message is formatted only when the check fails. A template that does not match
            // its arguments makes String.format throw an IllegalFormatException instead.
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * 非null
     *
     * @param reference 引用
     * @param errorMessage errorMessage
     * @return T
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            // A null reference fails with IllegalArgumentException, not NullPointerException, so
            // callers that catch NullPointerException will not see it.
            throw new IllegalArgumentException(errorMessage);
        }
        return reference;
    }


    /**
     * 格式化 判断
     *
     * @param reference 引用
     * @param errorMessageTemplate template
     * @param errorMessageArgs args
     * @return T
     */
    public static <T> T checkNotNullFormat(T reference,
            String errorMessageTemplate,
            Object... errorMessageArgs) {
        if (reference == null) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
        return reference;
    }

    /**
     * 校验 index 在 [0, size) 范围内
     *
     * @param index 当前index
     * @param size 上界 (不含)
     * @param errorMessage errorMessage
     * @return int
     */
    public static int checkElementIndex(int index, int size, String errorMessage) {
        // Valid indexes run from 0 to size - 1. With size 3, index 3 or -1 throws, and a size of 0
        // or less rejects every index.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(errorMessage);
        }
        return index;
    }

    /**
     * 开放格式化
     *
     * @param index 当前index
     * @param size 上界 (不含)
     * @param errorMessageTemplate template
     * @param errorMessageArgs args
     * @return int
     */
    public static int checkElementIndexFormat(int index,
            int size,
            String errorMessageTemplate,
            Object... errorMessageArgs) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(
                    String.format(errorMessageTemplate, errorMessageArgs));
        }
        return index;
    }


    /**
     * 校验条件, 不满足时抛出 IllegalArgumentException
     *
     * @param expression boolean
     * @param errorMessage errorMessage
     */
    public static void checkCondition(boolean expression, String errorMessage) {
        // Behaves exactly like checkArgument, and both throw IllegalArgumentException.
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * check cond format
     *
     * @param expression boolean
     */
    public static void checkConditionFormat(boolean expression,
            String errorMessageTemplate,
            Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }
}
