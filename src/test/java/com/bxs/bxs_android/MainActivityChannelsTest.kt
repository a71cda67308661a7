package com.bxs.bxs_android

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityChannelsTest {
    private val dart = DartSide()
    private val app = shadowOf(dart.activity.application)

    private fun startService(args: Map<String, Any?>): ForegroundTaskService {
        assertEquals(true, dart.call(0, "startForegroundService", args).value)
        return Robolectric.buildService(ForegroundTaskService::class.java, app.nextStartedService).create().startCommand(0, 1).get()
    }

    private fun Notification.text(key: String) = extras.get(key)

    @Test
    fun foregroundTaskShowsUpdatesAndStopsItsNotification() {
        val service = startService(mapOf("taskId" to "t1", "title" to "Backup", "content" to "Copying", "progress" to 40, "taskType" to "photos"))
        var shown = shadowOf(service).lastForegroundNotification
        assertEquals("Backup", shown.text(Notification.EXTRA_TITLE))
        assertEquals("Copying", shown.text(Notification.EXTRA_TEXT))
        assertEquals(40, shown.text(Notification.EXTRA_PROGRESS))
        assertEquals("running · photos", shown.text(Notification.EXTRA_SUB_TEXT))

        val manager = shadowOf(service.getSystemService(NotificationManager::class.java))
        assertEquals(true, dart.call(0, "updateNotification", mapOf("taskId" to "t1", "content" to "Almost", "progress" to 90)).value)
        service.onStartCommand(app.nextStartedService, 0, 2)
        shown = manager.getNotification(ForegroundTaskService.NOTIFICATION_ID)
        assertEquals("Almost", shown.text(Notification.EXTRA_TEXT))
        assertEquals(90, shown.text(Notification.EXTRA_PROGRESS))

        // Another task's stop changes nothing.
        dart.call(0, "stopForegroundService", mapOf("taskId" to "t2"))
        service.onStartCommand(app.nextStartedService, 0, 3)
        assertFalse(shadowOf(service).isStoppedBySelf)
        assertEquals(true, dart.call(0, "stopForegroundService", mapOf("taskId" to "t1")).value)
        service.onStartCommand(app.nextStartedService, 0, 4)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(manager.getNotification(ForegroundTaskService.NOTIFICATION_ID))

        for (method in listOf("startForegroundService", "updateNotification", "stopForegroundService")) {
            assertEquals(false, dart.call(0, method).value)
        }
        assertEquals(true, dart.call(0, "checkForegroundServicePermission").value)
        assertEquals(true, dart.call(0, "requestForegroundServicePermission").value)
    }

    @Test
    fun foregroundTaskEndsAfterItsTimeout() {
        val service = startService(mapOf("taskId" to "t1", "timeoutSeconds" to 5))
        shadowOf(service.mainLooper).idleFor(Duration.ofSeconds(4))
        assertFalse(shadowOf(service).isStoppedBySelf)
        shadowOf(service.mainLooper).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun batteryOptimizationsScreenAndState() {
        assertEquals(true, dart.call(0, "requestIgnoreBatteryOptimizations").value)
        val opened = app.nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, opened.action)
        assertEquals("package:com.bxs.bxs_android", opened.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.flags)

        assertEquals(false, dart.call(0, "isIgnoringBatteryOptimizations").value)
        shadowOf(dart.activity.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations("com.bxs.bxs_android", true)
        assertEquals(true, dart.call(0, "isIgnoringBatteryOptimizations").value)
    }

    @Test
    fun proxyOrVpnFromTheActiveNetworkAndProxyProperty() {
        val connectivity = dart.activity.getSystemService(ConnectivityManager::class.java)!!
        assertEquals(false, dart.call(1, "isProxyOrVpnEnabled").value)

        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, vpn)
        assertEquals(true, dart.call(1, "isProxyOrVpnEnabled").value)

        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        System.setProperty("http.proxyHost", "localhost")
        try {
            assertEquals(true, dart.call(1, "isProxyOrVpnEnabled").value)
        } finally {
            System.clearProperty("http.proxyHost")
        }
    }

    @Test
    fun distributionInfoFromMetaDataAndSignature() {
        var info = dart.call(2, "getDistributionInfo").value as Map<*, *>
        assertEquals("android_direct", info["channelId"])
        assertEquals("com.bxs.bxs_android", info["packageName"])
        assertEquals(Build.BRAND, info["deviceBrand"])
        assertEquals(Build.MODEL, info["deviceModel"])
        assertEquals(Build.VERSION.RELEASE, info["osVersion"])
        assertNull(info["signatureMd5"])

        val installed = shadowOf(dart.activity.packageManager).getInternalMutablePackageInfo("com.bxs.bxs_android")
        installed.applicationInfo!!.metaData = Bundle().apply { putString("com.bxs.android.CHANNEL_ID", "  ") }
        assertEquals("android_direct", (dart.call(2, "getDistributionInfo").value as Map<*, *>)["channelId"])
        installed.applicationInfo!!.metaData = Bundle().apply { putString("com.bxs.android.CHANNEL_ID", " huawei ") }
        installed.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("01020304"))) }
        info = dart.call(2, "getDistributionInfo").value as Map<*, *>
        assertEquals("huawei", info["channelId"])
        assertEquals("08d6c05a21512a79a1dfeb9d2a8f262f", info["signatureMd5"])
    }

    @Test
    fun unknownMethodsAnswerNotImplemented() {
        for (handlerId in 0..3) {
            assertTrue(dart.call(handlerId, "noSuchMethod").notImplemented)
        }
    }
}
