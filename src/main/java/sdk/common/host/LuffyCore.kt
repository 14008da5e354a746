package sdk.common.host

/**
 * The Luffy store's update and listener side.
 */
interface LuffyCore : RemoteConfigManager
