/*
 * Application subclass whose onCreate only defers to the base implementation.
 */
package com.dortezo.camera.hd

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
