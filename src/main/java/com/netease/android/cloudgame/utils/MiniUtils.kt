/*
 * Installs, launches and checks for game packages on behalf of a mini-game host app, and also
 * reads a few settings and manifest values. An install goes either to the system installer through
 * an ACTION_VIEW intent (installApk) or to VersionUtil's installer. The callbacks from VersionUtil
 * (InstallCallback, and the queryPackage callback in installThenLaunch) fall back to launchApp or
 * installApk when they report failure. Many branches first check AttractFlowHolder flags; when
 * those are on, the code uses the APK file and install checks from SettingKeys instead. Copies of
 * APKs with a rewritten channel are written as temp files into an "enhance" folder under the
 * external files directory.
 */
package com.netease.android.cloudgame.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.View

import androidx.annotation.AnyThread
import androidx.core.content.FileProvider

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.plugin.R
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.ApkChanneling
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.NoOpClickListener
import com.netease.ncg.hex.DialogFactory
import com.netease.ncg.hex.AppPackageUtil
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.JsonUtils
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.PackageInstallCallback
import com.netease.ncg.hex.SettingKeys
import com.netease.ncg.hex.VersionUtil
import com.netease.ncg.hex.VirtualAppInstaller

import java.io.File
import java.util.HashMap

import kotlin.jvm.JvmStatic

class MiniUtils {

    companion object {

        /** Marks the user's gift pack as read, under the key the welfare list and its badge read. */
        @JvmStatic
        fun setHasFetchedWelfare(context: Context, giftPackId: String?, userId: String?) {
            // The key joins userId and giftPackId after the prefix, so user "u1" and pack "g2"
            // give KEY_MINI_WELFARE_HAS_READ_u1_g2. A null id is concatenated as the text "null".
            context.getSharedPreferences("welfare_read", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_MINI_WELFARE_HAS_READ_" + userId + "_" + giftPackId, true).apply()
        }

        /**
         * Hands apk to the system package installer, and returns at once if the file is missing or
         * context is null. First, unless the mini config disables it, it compares the device
         * channel with the channel stored in the APK. When they differ, it writes a copy carrying
         * the device channel to temp_cg_mini_game_apk under apkFilePath.
         */
        @JvmStatic
        fun installApk(context: Context?, apk: File) {
            if (!apk.exists() || context == null) return

            if (!GameConfigHolder.getBoolean("mini", "disable_local_edit_channel", false)) {
                val fetchChannel = DevicesUtils.getChannel(context)
                // A read failure gives "", so device channel "abc" against "" counts as a mismatch
                // and a rewrite is attempted.
                val apkChannel = try {
                    ApkChanneling.getChannel(apk, -15322781)
                } catch (e: Exception) {
                    HexUtils.logErrorException("checkAndChangeMergeChannel, fail getChannel ", e, "MiniUtils")
                    ""
                }

                HexUtils.appendAndLogInfo(HexUtils.newBuilderWithThree("checkAndChangeMergeChannel, targetChannel: ", fetchChannel, ", apkChannel: ").append(apkChannel).append(", apkFilePath: "), apkFilePath, "MiniUtils")

                // The rewrite is skipped when apkFilePath is null or empty, because the temp copy
                // would have no folder to go into.
                if (fetchChannel != apkChannel && !apkFilePath.isNullOrEmpty()) {
                    val tempFile = File(apkFilePath, "temp_cg_mini_game_apk")
                    try {
                        ApkChanneling.changeChannel(apk, tempFile, fetchChannel, true, true, -15322781)
                    } catch (e: Exception) {
                        HexUtils.logErrorException("checkAndChangeMergeChannel, fail changeChannel ", e, "MiniUtils")
                    }
                    // Logs the source APK's channel again together with the temp copy's size; a
                    // temp file that was never created reports length 0.
                    try {
                        XLogHelper.info("MiniUtils", HexUtils.newBuilderFrom("checkAndChangeMergeChannel, apkChannel: ").append(ApkChanneling.getChannel(apk, -15322781)).append(", ").append(tempFile.length()).toString())
                    } catch (e: Exception) {
                        HexUtils.logErrorException("checkAndChangeMergeChannel, fail getChannel ", e, "MiniUtils")
                    }
                }
            }


            XLogHelper.info("MiniUtils", (HexUtils.newBuilderFrom("defaultInstall, absolutePath = ").append(apk.absolutePath)).toString())

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uriForFile = try {
                    XLogHelper.info("MiniUtils", "defaultInstall, current packageName : ${context.packageName}")
                    // The authority from AppPackageUtil.getPackageName2() has to match a
                    // FileProvider declared in the manifest. getUriForFile throws
                    // IllegalArgumentException when the file lies outside that provider's
                    // configured paths.
                    FileProvider.getUriForFile(context, AppPackageUtil.getPackageName2(), apk)
                } catch (ex: IllegalArgumentException) {
                    // the file provider cannot serve this file, fall back to a plain file uri
                    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                    // Replacing the VM policy with an empty one removes the file-URI exposure
                    // check, which is what lets this plain file Uri get through startActivity.
                    Uri.fromFile(apk)
                } catch (throwable: Throwable) {
                    // Any other error stops the install here, and no intent is sent.
                    XLogHelper.error("MiniUtils", throwable)
                    return
                }

                // Failures here, such as no activity handling the intent, are swallowed, so the
                // caller gets no sign that the installer never opened.
                try {
                    val lIntent = Intent("android.intent.action.VIEW")
                    lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The read grant lets the installer open the content Uri; without it the
                    // installer cannot read the APK.
                    lIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    lIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
                    context.startActivity(lIntent)
                } catch (ignore: Exception) {
                }
            } else {
                try {
                    val lIntent = Intent("android.intent.action.VIEW")
                    lIntent.setDataAndType(Uri.parse("file://${apk.path}"), "application/vnd.android.package-archive")
                    lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(lIntent)
                } catch (ignore: Exception) {
                }
            }

        }

        /**
         * Starts the package's launcher activity. Nothing happens for a null or empty name, a null
         * context, or when PackageManager returns no launch intent, as for a package with no
         * launcher activity. NEW_TASK is required because context may not be an Activity.
         */
        @JvmStatic
        fun launchApp(context: Context?, pkgName: String?) {
            if (pkgName == null || pkgName.isEmpty() || context == null) return
            val lLauncherIntent = context.packageManager.getLaunchIntentForPackage(pkgName)
            lLauncherIntent?.let {
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                context.startActivity(it)
            }
        }

        /**
         * Under the attract flow this only tries to launch pkgName and never installs. Otherwise a
         * package that PackageManager can see is launched. If it cannot see it, merge install is
         * on and VersionUtil reports the package, installThenLaunch runs with apk. Every other
         * case ends in launchApp, which does nothing when there is no launch intent.
         */
        @JvmStatic
        fun launchOrInstall(context: Context?, apk: File, pkgName: String?) {
            if (AttractFlowHolder.isAttractFlowAndroidEnabled()) {
                if (pkgName != null && pkgName.isNotEmpty() && context != null) {
                    val startIntent = context.packageManager.getLaunchIntentForPackage(pkgName)
                    startIntent?.let {
                        it.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(it)
                    }
                }
            } else {
                if (isPackageInstalled(context, pkgName)) {
                    launchApp(context, pkgName)
                } else {
                    if (VersionUtil.isMergeInstallEnabled()) {
                        if (VersionUtil.isPackageInstalled(pkgName ?: "")) {
                            installThenLaunch(context, apk, pkgName)
                        } else {
                            launchApp(context, pkgName)
                        }
                    } else {
                        launchApp(context, pkgName)
                    }
                }
            }
        }

        /**
         * In attract-flow download mode the package name comes from the mini config key, with ""
         * as the default; otherwise it is the APK package from GameConfigHolder.
         */
        @JvmStatic
        fun getAttractPkgName(): String? {
            return if (AttractFlowHolder.isAttractFlowDownloadType()) {
                AttractFlowHolder.getConfigOrEmpty("mini", "attract_flow_a_pkg_name", "")
            } else {
                GameConfigHolder.getApkPackage()
            }
        }

        /**
         * Outside the attract flow, VersionUtil is asked first and PackageManager second. On the
         * PackageManager path the host's own package counts as not installed, so pkgName equal to
         * context.packageName returns true only when VersionUtil reports it.
         */
        @JvmStatic
        fun isAppInstalled(context: Context?, pkgName: String?): Boolean {
            if (AttractFlowHolder.isAttractFlowAndroidEnabled()) {
                return SettingKeys.isAppInstalled(context, pkgName)
            } else {
                if (pkgName == null || pkgName.isEmpty() || context == null) return false
                if (VersionUtil.isPackageInstalled(pkgName)) {
                    return true
                }
                try {
                    if (context.packageName != null && context.packageName == pkgName) {
                        return false
                    }
                    context.packageManager.getApplicationInfo(pkgName, 0)
                    return true
                } catch (ignore: PackageManager.NameNotFoundException) {
                    return false
                }
            }
        }

        /**
         * Asks PackageManager only and never VersionUtil; NameNotFoundException means false. The
         * host's own package name always answers false here.
         */
        @JvmStatic
        fun isPackageInstalled(context: Context?, pkgName: String?): Boolean {
            try {
                if (context?.packageName != null && context.packageName == pkgName) {
                    return false
                }
                context?.run {
                    packageManager?.getApplicationInfo(pkgName, 0)
                }
                return true
            } catch (ignore: PackageManager.NameNotFoundException) {
                return false
            }
        }

        /**
         * Asks VersionUtil.queryPackage about pkgName and acts only on a failure result. It
         * launches the app if PackageManager can see it, and otherwise sends apk to the system
         * installer. On success the callback does nothing.
         */
        @JvmStatic
        fun installThenLaunch(context: Context?, apk: File, pkgName: String?) {
            if (pkgName == null || pkgName.isEmpty() || context == null) return

            VersionUtil.queryPackage(context, pkgName, object : VirtualAppInstaller.InstallCallback {
                override fun onInstallFinished(success: Boolean, code: Int) {
                    if (!success) {
                        if (isPackageInstalled(context, pkgName)) {
                            launchApp(context, pkgName)
                        } else {
                            installApk(context, apk)
                        }
                    }
                }

            })
        }

        /**
         * Installs a game package along one of several paths. Under the attract flow it ignores
         * apk and installs the downloaded APK from SettingKeys through the system installer.
         * Before that, when pkgName is the hard-coded cloud-game package, it writes a copy stamped
         * with attribution JSON. Otherwise, with merge install on, it goes through
         * VersionUtil.installFromPath, falling back to callback or installApk. With merge install
         * off, the host's own package or a null pkgName goes straight to callback or installApk.
         * Any other package goes to VersionUtil only while VersionUtil does not report it as
         * installed.
         */
        @JvmStatic
        @Suppress("unused")
        @AnyThread
        fun installPackage(context: Context?, apk: File, pkgName: String? = null, callback: (() -> Unit)? = null) {
            if (!apk.exists() || context == null) return

            if (AttractFlowHolder.isAttractFlowAndroidEnabled()) {
                if (SettingKeys.getApkFile().exists()) {
                    val downloadApkFile = SettingKeys.getApkFile()
                    if (downloadApkFile.exists()) {
                        if (pkgName == "com.netease.android.cloudgame") {
                            // The JSON holds the user id, a fixed game code and the host's version
                            // name. It is passed to changeChannel as the channel value of the
                            // copy.
                            val attractInfo = HashMap<String, Any?>()
                            attractInfo["micro_user_id"] = AccountPrefUtil.getInstance().getUserId()
                            attractInfo["micro_game_code"] = "dzpd_mini_1"
                            attractInfo["micro_version"] = CGApp.appInfo.versionName
                            val attractData = JsonUtils.toJson(attractInfo)
                            XLogHelper.info("AttractFlowDownloadUtils", "getAttractInfo, jsonStr: $attractData")
                            XLogHelper.info("AttractFlowDownloadUtils", "insertAttractInfo, attractInfo: $attractData")
                            val enhanceDir = CGApp.application.getExternalFilesDir(null)?.absolutePath?.let {
                                HexUtils.newBuilderFrom(it).append(File.separator).toString().let {
                                    HexUtils.concatTwo(it, "enhance")
                                }
                            }
                            // The copy is written only when the external files directory exists.
                            // It is named "temp_" plus SettingKeys.apkFileName and goes into the
                            // enhance folder; the install below still uses downloadApkFile.
                            if (!enhanceDir.isNullOrEmpty()) {
                                val targetDir = CGApp.application.getExternalFilesDir(null)?.absolutePath?.let {
                                    HexUtils.newBuilderFrom(it).append(File.separator).toString().let {
                                        HexUtils.concatTwo(it, "enhance")
                                    }
                                }
                                val tempName = HexUtils.newBuilderFrom("temp_").append(SettingKeys.apkFileName).toString()
                                val tempFile = File(targetDir, tempName)
                                try {
                                    ApkChanneling.changeChannel(downloadApkFile, tempFile, attractData, true, true, -573780787)
                                } catch (e: Exception) {
                                    HexUtils.logErrorException("insertAttractInfo, fail, ", e, "AttractFlowDownloadUtils")
                                }
                                try {
                                    XLogHelper.info("AttractFlowDownloadUtils", HexUtils.newBuilderFrom("insertAttractInfo, apkChannel: ").append(ApkChanneling.getChannel(downloadApkFile, -573780787)).append(", ").append(tempFile.length()).toString())
                                } catch (e: Exception) {
                                    HexUtils.logErrorException("insertAttractInfo, fail getChannel, ", e, "AttractFlowDownloadUtils")
                                }
                            }
                        }
                        XLogHelper.info("AttractFlowDownloadUtils", (HexUtils.newBuilderFrom("defaultInstall, absolutePath = ").append(downloadApkFile.absolutePath).append(", pkgName: ").append(pkgName)).toString())
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val uriForFile = try {
                                XLogHelper.info("AttractFlowDownloadUtils", "defaultInstall, current packageName : ${context.packageName}")
                                FileProvider.getUriForFile(context, AppPackageUtil.getPackageName2(), downloadApkFile)
                            } catch (ex: IllegalArgumentException) {
                                // the file provider cannot serve this file, fall back to a plain file uri
                                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                                Uri.fromFile(downloadApkFile)
                            } catch (throwable: Throwable) {
                                XLogHelper.error("AttractFlowDownloadUtils", throwable)
                                return
                            }

                            try {
                                val lIntent = Intent("android.intent.action.VIEW")
                                lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                lIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                lIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
                                context.startActivity(lIntent)
                            } catch (ignore: Exception) {
                            }
                        } else {
                            try {
                                val lIntent = Intent("android.intent.action.VIEW")
                                lIntent.setDataAndType(Uri.parse("file://${downloadApkFile.path}"), "application/vnd.android.package-archive")
                                lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(lIntent)
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                }
            } else {
                if (VersionUtil.isMergeInstallEnabled()) {
                    // Failure fallback handed to PackageInstallCallback. A caller-supplied
                    // callback replaces the system-installer fallback instead of running alongside
                    // it.
                    val onFailInstall: () -> Unit = {
                        if (callback != null) {
                            callback()
                        } else {
                            installApk(context, apk)
                        }
                    }
                    VersionUtil.installFromPath(apk.absolutePath, PackageInstallCallback(onFailInstall, context, pkgName))
                } else {
                    // The host's own package skips VersionUtil and goes straight to callback or
                    // installApk.
                    if (context.packageName == pkgName) {
                        if (callback != null) {
                            callback()
                        } else {
                            installApk(context, apk)
                        }
                    } else {
                        if (pkgName != null) {
                            // If VersionUtil already reports the package, nothing is installed and
                            // callback is not called.
                            if (!VersionUtil.isPackageInstalled(pkgName)) {
                                VersionUtil.installFromPath(apk.absolutePath, InstallCallback(pkgName, apk, callback, context))
                            }
                        } else {
                            if (callback != null) {
                                callback()
                            } else {
                                installApk(context, apk)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Computed lazily, once per process, from the external files directory path plus a
         * separator and "enhance". It is null when getExternalFilesDir returns null, which makes
         * installApk skip the channel rewrite.
         */
        private val apkFilePath: String? by lazy {
            CGApp.application.getExternalFilesDir(null)?.absolutePath?.let {
                HexUtils.newBuilderFrom(it).append(File.separator).toString().let {
                    HexUtils.concatTwo(it, "enhance")
                }
            }
        }

        /**
         * Reads game_apk_md5 from the host app's own manifest meta-data; a missing key yields "".
         */
        @JvmStatic
        fun getGameApkMd5(): String {
            val packageManager : PackageManager = CGApp.application.packageManager
            val applicationInfo : ApplicationInfo = packageManager.getApplicationInfo(CGApp.application.packageName, PackageManager.GET_META_DATA)
            return applicationInfo.metaData.getString("game_apk_md5") ?: ""
        }

        /**
         * Same lookup as getGameApkMd5, but for the game_package_name meta-data key.
         */
        @JvmStatic
        fun getGamePackageName(): String {
            val packageManager : PackageManager = CGApp.application.packageManager
            val applicationInfo : ApplicationInfo = packageManager.getApplicationInfo(CGApp.application.packageName, PackageManager.GET_META_DATA)
            return applicationInfo.metaData.getString("game_package_name") ?: ""
        }

        /**
         * Handles the result of VersionUtil.installFromPath on installPackage's path without merge
         * install. It clears the shared VersionUtil.installing flag first, so the flag is reset on
         * every outcome.
         */
        class InstallCallback(private val pkgName: String, private val apk: File, private val callback: (() -> Unit)?, private val context: Context)
            : VirtualAppInstaller.InstallCallback {
            override fun onInstallFinished(success: Boolean, code: Int) {
                VersionUtil.installing = false
                if (!success) {
                    // Code 6 only shows the no-space toast. Any other failure falls back to
                    // callback, or to installApk when no callback was given.
                    if (code != 6) {
                        if (callback == null) installApk(context, apk) else callback.invoke()
                    } else {
                        EnhanceUtils.showToast(R.string.general_va_install_no_space)
                    }
                } else {
                    // On success, unless the mini config turns the prompt off, a dialog is shown
                    // on the Activity that getActivityFromContext returns; if it returns null,
                    // nothing is shown.
                    if (!GameConfigHolder.getBoolean("mini", "complete_package_install_redmine_no_pop_up", false)) {
                        val realContext = getActivityFromContext(context)
                        realContext?.run {
                            // The confirm button runs InstallDialogClickListener and the other
                            // button does nothing; setCanceledOnTouchOutside(false) keeps a tap
                            // outside from closing the dialog.
                            val dialog = DialogFactory.createStartAlignedDialog(this, "", "您已安装正式版游戏，是否进入正式版？", "确定", "继续游戏", InstallDialogClickListener(this@InstallCallback), NoOpClickListener.instance)
                            dialog.autoDismiss = false
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }
                    }
                }
            }

            /**
             * Reuses the outer callback's context, apk and pkgName to run installThenLaunch, which
             * launches or installs only if VersionUtil.queryPackage reports failure.
             */
            class InstallDialogClickListener(private val installCallback: InstallCallback) : View.OnClickListener {
                override fun onClick(v: View?) {
                    installThenLaunch(installCallback.context, installCallback.apk, installCallback.pkgName)
                }
            }
        }
    }
}
