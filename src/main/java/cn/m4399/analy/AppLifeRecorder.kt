/*
 * Moves app life values from the legacy session PrefStore into KeyValueStore.DEFAULT under
 * app_life keys. Each value is copied and its legacy key is then removed, so a later run finds
 * nothing left to migrate.
 */
package cn.m4399.analy

class AppLifeRecorder {

    companion object {
        fun migrateLegacyLife(recorder: AppLifeRecorder): Unit {
            val session = KeyValueStore.DEFAULT.openSession()

            val legacy = PrefStore.sessionStore
            // Migrate the app start time
            if (legacy.hasKey("app_start_milliseconds")) {
                val key = DesCipher.encrypt("app_start_milliseconds")
                // Legacy longs are looked up under the encrypted key but read as raw longs, with
                // no value decryption. An entry that is missing at this point migrates as 0.
                val startTime = if (legacy.prefs().contains(key)) legacy.prefs().getLong(key, 0L) else 0L
                session.putLong(
                    "app_life.app_start_milliseconds",
                    startTime
                )
                legacy.remove("app_start_milliseconds")
            }
            // Migrate the last alive time
            if (legacy.hasKey("app_alive_milliseconds")) {
                val key = DesCipher.encrypt("app_alive_milliseconds")
                val aliveTime = if (legacy.prefs().contains(key)) legacy.prefs().getLong(key, 0L) else 0L
                session.putLong(
                    "app_life.app_alive_milliseconds",
                    aliveTime
                )
                legacy.remove("app_alive_milliseconds")
            }
            // migrate the end status
            if (legacy.hasKey("app_end_complete")) {
                // hasKey has already confirmed the entry exists, so PrefStore's default of true
                // for a missing key does not apply here.
                val completed = legacy.getBoolean("app_end_complete")
                session.putBoolean(
                    "app_life.app_end_completed",
                    completed
                )
                legacy.remove("app_end_complete")
            }
        }
    }
}
