/*
 * Keeps the listeners that wait for the config. When onConfigLoaded runs, it marks the config
 * loaded and notifies every listener while holding the list's lock.
 */
package cn.m4399.analy

/** The config-loaded listeners of AnalyticsManager.addListener; AnalyticsManager calls onConfigLoaded once the config has loaded. */
class ListenerRegistry {
    val loader = Loader()

    class Loader {
        val listeners = ArrayList<ConfigListener>()
        var loaded = false

        fun onConfigLoaded() {
            synchronized(listeners) {
                loaded = true
                // A copy, so a listener may remove itself when told.
                for (listener in ArrayList(listeners)) {
                    // Callbacks run while the lock on listeners is held, so a listener that blocks
                    // delays every other thread that locks the list.
                    listener.callback.onConfigLoaded()
                }
            }
        }
    }
}
