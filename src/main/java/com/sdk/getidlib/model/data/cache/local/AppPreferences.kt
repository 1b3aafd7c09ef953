/*
 * Persists the JWT and its expiry deadline in a private SharedPreferences file. An in-memory copy
 * of each is read once at construction, and every assignment writes through to storage.
 */
package com.sdk.getidlib.model.data.cache.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.sdk.getidlib.app.common.objects.Const

class AppPreferences(context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "preferences_name"
        private const val TOKEN_VALIDATION_TIME = "token_validation_time"
    }

    private val preferences: SharedPreferences = context.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE
    )

    var jwt: String? = preferences.getString("jwt", null)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            // commit() writes synchronously, so the value is stored before the setter returns.
            preferences.edit().putString("jwt", value).commit()
        }

    /**
     * NOT_VALID_VALUE means no deadline is stored, and clear() resets to it.
     */
    var tokenDeadTime: Long = preferences.getLong(TOKEN_VALIDATION_TIME, Const.NOT_VALID_VALUE)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            preferences.edit().putLong(TOKEN_VALIDATION_TIME,value).commit()
        }

    fun clear(){
        // Clears through the setters, so both values are persisted as well as reset in memory.
        jwt = null
        tokenDeadTime = Const.NOT_VALID_VALUE
    }

}
