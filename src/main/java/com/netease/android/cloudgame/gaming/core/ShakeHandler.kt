/*
 * Streams accelerometer readings to the game runtime as command 26, once registerSensor has
 * subscribed this listener.
 */
package com.netease.android.cloudgame.gaming.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.getRuntime
import com.netease.ncg.hex.XLogHelper

class ShakeHandler(val context: Context): SensorEventListener {
    var sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    var isListening: Boolean = false
    /**
     * isListening is set before the sensor lookup. If there is no sensor manager or no
     * accelerometer, later calls still return early and do not try again.
     */
    fun registerSensor() {
        if (isListening) {
            return
        }
        isListening = true
        sensorManager?.let { manager ->
            manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                manager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent?) {
        // Needs at least three axis values; null or shorter events are dropped. Sends x, y and z
        // together with the event's accuracy and its nanosecond timestamp.
        if (event != null && (event.values?.size ?: 0) > 2) {
            val gx = event.values[0]
            val gy = event.values[1]
            val gz = event.values[2]
            val accuracy = event.accuracy
            val timestamp = event.timestamp
            CGApp.runWithFlagEnabled {
                XLogHelper.infoTagged("ShakeHandler","sensor change: gx = $gx, gy = $gy, gz = $gz, accuracy = $accuracy, timestamp = $timestamp")
            }

            EnhanceUtils.getRuntime(context)
                    .sendCommand(26, gx, gy, gz, accuracy, timestamp)
        }
    }
}
