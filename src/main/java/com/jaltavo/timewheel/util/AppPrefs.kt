package com.jaltavo.timewheel.util

import java.util.UUID

/** Values the API signature needs, kept in the app's settings. */
object AppPrefs {

    /** Made once per install. */
    val deviceId: String
        get() {
            // The empty default marks "not made yet" and makes getValue read a String.
            var id = PrefsHelper.getValue("deviceId", "") as String
            if (id.isEmpty()) {
                // A UUID string has 36 characters, four of them dashes, so the id is 32 hex
                // characters.
                id = UUID.randomUUID().toString().replace("-", "")
                PrefsHelper.putValue("deviceId", id)
            }
            return id
        }

    /** Server clock minus this device's clock, in seconds. */
    var serverTimeDiff: Long
        get() = PrefsHelper.getValue("serverTimeDiff", 0L) as Long
        set(value) = PrefsHelper.putValue("serverTimeDiff", value)
}
