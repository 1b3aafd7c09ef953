package com.sdk.getidlib.model.data.cache.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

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
            // commit() writes synchronously, so the token is on disk before the setter returns.
            preferences.edit().putString("jwt", value).commit()
        }

    /**
     * -1 means no deadline is stored, and clear() resets to it.
     */
    var tokenDeadTime: Long = preferences.getLong(TOKEN_VALIDATION_TIME, -1)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            preferences.edit().putLong(TOKEN_VALIDATION_TIME,value).commit()
        }

    /**
     * Goes through the setters, so both values are also cleared on disk.
     */
    fun clear(){
        jwt = null
        tokenDeadTime = -1L
    }

}
