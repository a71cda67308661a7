/*
 * Tests two TrackerEvent roles. The first is the event queue from getInstance: it caches events
 * until its device flag is set, then writes them, and it owns an executor whose thread is named
 * TrackerEncoder-biz. The second is a request built from a RequestBuilder, covering its printed
 * form, its copy back to a builder, and its checks on a missing url and an upgrade with a body.
 * Written events are read back from ShadowLog under the Tracker tag.
 */
package tracker

import headers.HeaderSetBuilder
import http.RequestPayload
import http.RequestUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import requests.RequestBuilder
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class TrackerEventQueueAndRequestTest {
    /**
     * Only lines containing encode() count as written events, so other Tracker log lines leave the
     * counts alone.
     */
    private fun written() = ShadowLog.getLogsForTag("Tracker").map { it.msg }.filter { "encode()" in it }

    @Test
    fun queueHoldsEventsUntilReadyThenWritesThemInOrder() {
        val queue = TrackerEvent.getInstance()
        for (n in 1..2) {
            // Inputs are given kind 7, yet the cached details report kind 1.
            queue.addToCache2(TrackerEventInput().apply { kind = 7; customKind = "click"; customData = "item$n"; data = hashMapOf("n" to n) })
        }
        // While the device flag is false, a flush writes nothing and keeps both events in user, in
        // the order added.
        queue.flushCache()
        assertTrue(written().isEmpty())
        assertEquals(listOf(1, 1), (queue.user as List<*>).map { (it as TrackerEventDetail).kind })

        (queue.device as AtomicBoolean).set(true)
        // Once the flag is true, a flush drains user. The second flush finds it empty, so exactly
        // two events are logged.
        queue.flushCache()
        queue.flushCache()
        assertTrue((queue.user as List<*>).isEmpty())
        assertEquals("TrackerEncoder-biz", (queue.app as ExecutorService).submit(Callable { Thread.currentThread().name }).get())
        val events = written()
        assertEquals(2, events.size)
        for ((i, event) in events.withIndex()) {
            // Each line carries the BIZ prefix, all five context parts and a detail. The detail's
            // customData and n match the order in which the inputs were added.
            assertTrue(event.startsWith("BIZ ,encode() TrackerEvent{"))
            for (part in listOf("TrackerEventDevice{", "TrackerEventApp{", "TrackerEventUser{", "TrackerEventEnv{", "TrackerEventNetwork{")) {
                assertTrue(part in event)
            }
            assertTrue("TrackerEventDetail{kind=1, customKind='click', customData='item${i + 1}', data={n=${i + 1}}}" in event)
        }
    }

    /**
     * Headers are added one by one, so a repeated name in another case stays a separate entry. The
     * method is left at its default, which prints as GET.
     */
    private fun builder(vararg headers: Pair<String, String>) = RequestBuilder(0).apply {
        url = RequestUrl("https://example.com/api")
        headers.forEach { (this.headers as HeaderSetBuilder).add(it.first, it.second) }
    }

    @Test
    fun requestPrintsMaskedHeadersAndCopiesIntoANewBuilder() {
        val built = builder("Accept" to "application/json", "Authorization" to "Bearer secret").apply {
            method = "POST"
            tags = linkedMapOf("trace" to "t-1")
        }
        // toString masks the Authorization value with two block characters. Tags are listed only
        // when present.
        val request = TrackerEvent(built)
        val text = "Request{method=POST, url=https://example.com/api, headers=[Accept:application/json, Authorization:\u2588\u2588], tags={trace=t-1}}"
        assertEquals(text, request.toString())

        // The copy rebuilds to the same text. Its tags equal the request's tags (read through
        // network) but are a different map object, so editing the copy leaves the request
        // untouched.
        val copy = request.newBuilder()
        assertEquals(text, TrackerEvent(copy).toString())
        assertEquals(request.network, copy.tags)
        assertNotSame(request.network, copy.tags)
    }

    @Test
    fun requestRejectsNoUrlAndAnUpgradeWithABody() {
        // A builder with no url fails at build time with IllegalStateException("url == null").
        assertEquals("url == null", assertThrows(IllegalStateException::class.java) { TrackerEvent(RequestBuilder(0)) }.message)
        // UPGRADE sits in the second of two connection headers and is uppercase, so the check
        // looks past the first entry and ignores case.
        val upgrade = builder("connection" to "keep-alive", "Connection" to "UPGRADE")
        upgrade.body = RequestPayload(byteArrayOf(1))
        // An upgrade with a one-byte body is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { TrackerEvent(upgrade) }
        // An empty body is accepted, and both headers print in insertion order.
        upgrade.body = RequestPayload(ByteArray(0))
        assertEquals("Request{method=GET, url=https://example.com/api, headers=[connection:keep-alive, Connection:UPGRADE]}", TrackerEvent(upgrade).toString())
    }
}
