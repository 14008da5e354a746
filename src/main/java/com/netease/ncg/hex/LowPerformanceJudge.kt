/*
 * Judges once per process whether the device counts as low-performance and keeps the answer in a
 * shared nullable cache. It takes per-core maximum CPU frequencies from DevicesUtils, or reads
 * them through cat over sysfs, and folds them into one score. That score and the SDK level are
 * checked against configured limits, a check that is off unless config turns it on. If that does
 * not flag the device, a GPU level from the OpenGL ES version and a configured model list decide.
 */
package com.netease.ncg.hex

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.utils.DevicesUtils
import java.io.IOException
import java.io.InputStream

object LowPerformanceJudge {

    /**
     * Null means not yet judged; once set, every later call returns it unchanged, so only
     * resetting it to null forces a new judgement.
     */
    @JvmField
    var lowPerformanceCache: Boolean? = null

    @JvmStatic
    fun isLowPerformance(context: Context?): Boolean {
        // A null context returns false without filling the cache.
        context ?: return false
        if (lowPerformanceCache == null) {
            val buildSdkVersion = Build.VERSION.SDK_INT
            var cpuMaxFreqs = DevicesUtils.cpuMaxFreqs
            if (cpuMaxFreqs == null) {
                // 获取CPU个数
                val mProcessors = Runtime.getRuntime().availableProcessors()
                // The array is sized and published before reading, so if the read fails it stays
                // all zeros, which the score treats as invalid.
                DevicesUtils.cpuMaxFreqs = IntArray(mProcessors)
                if (mProcessors > 0) {
                    // Index 0 is the command and index i names the file of core i-1, so with 4
                    // processors cat reads cpu0 through cpu3 in order.
                    val c = Array(mProcessors + 1) {
                        if (it == 0) "/system/bin/cat"
                        else
                            String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", it - 1)
                    }
                    var ins: InputStream? = null
                    var process: Process? = null
                    val sb = StringBuilder()
                    try {
                        val pb: ProcessBuilder = ProcessBuilder(*c)
                        process = pb.start()
                        ins = process.inputStream
                        val re = ByteArray(512)
                        var num: Int
                        while (ins.read(re).also { num = it } != -1) {
                            val res = String(re, 0, num)
                            sb.append(res)
                        }
                        XLogHelper.infoFormat("DevicesUtils", "get cpu frequency: %s", sb.toString())
                        val lines = sb.toString().trim().split("\n")
                        // 解析失败时沿用上一个成功解析的值
                        var freq = 0
                        // Output line i fills slot i, converted from kHz to MHz; lines past the
                        // array are dropped and an unparseable line repeats the last good value.
                        lines.forEachIndexed { index, freqStr ->
                            try {
                                freq = freqStr.toInt()
                            } catch (e: NumberFormatException) {
                                XLogHelper.error(String.format("parse cpu frequency fail, value = %s", freqStr))
                            }
                            if (index < DevicesUtils.cpuMaxFreqs.size) {
                                DevicesUtils.cpuMaxFreqs[index] = freq / 1000
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        try {
                            ins?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        process?.destroy()
                    }
                }
                cpuMaxFreqs = DevicesUtils.cpuMaxFreqs
            }
            // Non-positive slots are filled with the mean of valid ones, then scaled up for fewer
            // cores. Example [2000,2000,0,0]: total 4000, fill 4000*2/2+4000=8000, rate 1+8/4=3,
            // score 3*8000/16=1500. No valid slot gives 0.
            val cpuScore = cpuMaxFreqs.let {
                val size = it.size
                if (size >= 1) {
                    var invalidCount = 0
                    var totalFreq = 0
                    // 计算可用频率的总和
                    it.forEach { freq ->
                        if (freq > 0) totalFreq += freq
                        else invalidCount++
                    }
                    if (size - invalidCount != 0) {
                        // 计算缺省率，将缺省频率通过平均值填补
                        val averageScoreWithoutDefeatRate =
                            totalFreq * invalidCount / (size - invalidCount) + totalFreq
                        val averageScore = averageScoreWithoutDefeatRate.toFloat()
                        val scoreRate: Float = 1 + 8.0f / size
                        // 算出不同核数得分
                        (scoreRate * averageScore).toInt() / 16
                    } else 0
                } else 0
            }
            XLogHelper.infoFormat(
                "PerformanceUtils",
                "buildSdkVersion = %d, cpuScore = %d",
                buildSdkVersion,
                cpuScore
            )

            var lowPerformance = false
            // Defaults to true, so the SDK and CPU check runs only when config sets it false.
            val disableJudgeLowPerformance = GameConfigHolder.getBoolean(
                "mini",
                "disable_judge_low_performance",
                true
            )
            if (!disableJudgeLowPerformance) {
                val limitSystemVersion = GameConfigHolder.getIntOrDefault(
                    "mini",
                    "limit_system_version",
                    26
                )
                val limitCpuSpeed = GameConfigHolder.getIntOrDefault(
                    "mini",
                    "limit_cpu_speed", 1800
                )
                XLogHelper.infoFormat(
                    "PerformanceUtils",
                    "serverConfig:buildSdkVersion = %d, cpuScore = %d",
                    limitSystemVersion,
                    limitCpuSpeed
                )
                // All three must hold; a score of 0 never flags. Example: SDK 24 under 26 and
                // score 1500 under 1800 flags the device.
                lowPerformance =
                    buildSdkVersion < limitSystemVersion && cpuScore > 0 && cpuScore < limitCpuSpeed
            }

            if (!lowPerformance) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val cfg = am.deviceConfigurationInfo
                // 0x30000 is OpenGL ES 3.0; level 1 means older or unknown, 2 means 3.0 or newer,
                // 3 adds the extension pack.
                val deviceLevel = if (cfg != null && cfg.reqGlEsVersion >= 0x30000) {
                    if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_OPENGLES_EXTENSION_PACK)) 3 else 2
                } else 1
                val deviceModel = Build.MODEL
                val deviceInList = if (deviceModel.isNullOrBlank()) false else {
                    val modelList = CustomizeSettings.getString2(
                        "judge_low_performance_phone",
                        "dzpd_mini_1"
                    )?.split(Regex("[,，]")) ?: listOf()
                    modelList.any { it.equals(deviceModel, ignoreCase = true) }
                }
                XLogHelper.infoFormat(
                    "PerformanceUtils", "device level is %d, " +
                            "device in server list: %b", deviceLevel, deviceInList
                )
                // Reached only when still false, so this step can only raise the result, through
                // level 1 or a listed model.
                lowPerformance = deviceLevel == 1 || deviceInList
            }
            lowPerformanceCache = lowPerformance
        }
        return lowPerformanceCache!!
    }

}
