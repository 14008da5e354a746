/*
 * Tracks the SDK lifecycle as one shared state value. Writes go through the synchronized
 * changeState, which rejects illegal transitions. Each state packs three nibbles: the low one
 * marks the phase (1 prepare, 2 init), the middle one failure 0x010 or success 0x020, and the high
 * one 0x100 means final. Accepted changes are posted to the main thread and delivered to all
 * registered listeners.
 */
package sdk.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Game SDK的状态管理器， 用来感知SDK的状态， 例如是否准备完毕，是否可用等
 *
 */
object StateManager {
    private const val TAG = "StateManager"

    interface StateListener {
        fun onStateChanged(state: State)
    }
    /**
     * SDK所处的状态， 条件变量，所有线程都可能需要获取到状态变量， 而且并非一定为主线程
     */
    enum class State(private val value: Int, val stateName: String) {
        NIL(0x000, "nil"),

        PREPARE_FAIL(0x111, "fail"),
        PREPARING(0x001, "preparing"),
        PREPARED(0x021, "prepared"),

        INIT_FAIL(0x012, "fail"),
        INITIALIZING_DID(0x002, "initializing_did"),
        INITIALIZING_AF_DID_GOT(0x002, "initializing_af_did_got"),
        INITIALIZED(0x122, "initialized");

        /**
         * For example, INITIALIZED 0x122 gives low 0x2, mid 0x20 and high 0x100.
         */
        fun lowBits() = value and MASK_STATE_LOW

        fun midBits() = value and MASK_STATE_MID

        fun highBits() = value and MASK_STATE_HIGH
    }

    private const val FLAG_NONE = 0x000
    private const val FLAG_1 = 0x001
    private const val FLAG_2 = 0x002
    // 该阶段 => 失败
    private const val FLAG_16 = 0x010
    // 该阶段 => 结束
    private const val FLAG_FINAL = 0x100
    // 该阶段 => 成功
    private const val RESULT_SUCCESS = 0x020

    private const val MASK_STATE_LOW = 0x00F
    private const val MASK_STATE_MID = 0x0F0
    private const val MASK_STATE_HIGH = 0xF00

    /**
     * Volatile lets getCurrentState and the is-checks read the latest value from any thread
     * without taking the lock.
     */
    @Volatile
    private var currentState = State.NIL
    private var mMainHandler = Handler(Looper.getMainLooper())
    /**
     * The copy-on-write set lets listeners be added or removed during dispatch without disturbing
     * an iteration in progress, and it ignores duplicates.
     */
    private val listeners = CopyOnWriteArraySet<StateListener>()

    fun getCurrentState() = currentState

    @Synchronized
    fun changeState(state: State) {
        ALogger.w(TAG, "[osdk_init]changeState, $currentState -> $state")
        if (state == currentState)
            return

        // From PREPARE_FAIL or INITIALIZED, the states with high bits 0x100, no further change is
        // accepted.
        if (currentState.highBits() == FLAG_FINAL) {
            ALogger.e(TAG, "Illegal state change on final state, current is $currentState, next is $state")
            return
        }

        // The comparison uses enum declaration order, not value. A backward move is allowed only
        // into a failure state of the current phase; for example, INITIALIZING_DID to INIT_FAIL is
        // allowed, while PREPARED to PREPARING is rejected.
        if (state < currentState && (state.midBits() != FLAG_16 || state.lowBits() != currentState.lowBits())) {
            ALogger.e(TAG, "Illegal state change order, current is $currentState, next is $state")
            return
        }

        currentState = state
        // Delivery is deferred, and each listener receives the state captured here, which may
        // already be stale by the time it runs.
        mMainHandler.post {
            listeners.forEach { it.onStateChanged(state) }
        }
    }

    fun addListener(listener: StateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: StateListener) {
        listeners.remove(listener)
    }

    fun isInitializingDid() = currentState == State.INITIALIZING_DID

    fun isInitializingAfDidGot() = currentState == State.INITIALIZING_AF_DID_GOT

    fun isInitialized() = currentState == State.INITIALIZED
}
