package com.norrotra.vegetablesouprecipes.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the platform reports a connected network, so screens can hide their banner ads
 * offline.
 */
object CheckInternetConnection {
    fun isInternetConnectionAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
