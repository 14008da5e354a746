/*
 * Closed set of injector descriptions: none, a typed provider, or a targeted consumer.
 */
package jaldalix.optional.aweme

internal sealed class InjectorSpec {

    object EmptySpec : InjectorSpec()

    data class ProviderSpec(val type: String) : InjectorSpec()

    data class ConsumerSpec(val target: String) : InjectorSpec()

}
