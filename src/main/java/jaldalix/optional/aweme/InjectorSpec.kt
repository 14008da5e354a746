package jaldalix.optional.aweme

/**
 * Sealed, so a when over a spec covers exactly these cases.
 */
internal sealed class InjectorSpec {

    object EmptySpec : InjectorSpec()

    data class Provider(val type: String) : InjectorSpec()

    data class Consumer(val target: String) : InjectorSpec()

}
