/*
 * Starts a fresh host activity for each case from an intent whose extras become the interstitial's
 * arguments, then reads the web view's shadow to see what it loaded. Every case ends by checking
 * the identifiers the host recorded as closed.
 */
package com.evdenor.manager.iam.ui

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    private val page = "<p>Sale</p>"
    /**
     * The host appends an identifier on each close, so this one-item list means exactly one close.
     */
    private val closedOnce = listOf("PIOMessageInterstitialFragment")

    private fun show(intent: Intent?) =
        Robolectric.buildActivity(InterstitialExample::class.java, intent).setup().get()

    /**
     * Relies on the fragment's root being a ViewGroup whose first child is the web view.
     */
    private fun web(example: InterstitialExample) = shadowOf((example.fragment.requireView() as ViewGroup).getChildAt(0) as EvdeNorWebView)

    @Test fun urlIsLoadedBeforeContentAndContentAloneAsHtml() {
        val both = show(Intent().putExtra("url", URL("https://127.0.0.1/m")).putExtra("content", page))
        assertEquals("https://127.0.0.1/m", web(both).lastLoadedUrl)
        assertNull(web(both).lastLoadDataWithBaseURL)
        val html = show(Intent().putExtra("content", page))
        assertEquals(page, web(html).lastLoadDataWithBaseURL.data)
        assertEquals("text/html", web(html).lastLoadDataWithBaseURL.mimeType)
        assertTrue(both.closed.isEmpty() && html.closed.isEmpty())
    }

    @Test fun nothingToShowOrNoArgumentsAsksToClose() {
        // A null intent gives no arguments, while an extra under another key gives arguments with
        // neither url nor content; both must close once.
        for (intent in listOf(Intent().putExtra("other", 1), null)) {
            val example = show(intent)
            assertEquals(closedOnce, example.closed)
            assertFalse(example.fragment.isAdded)
        }
    }

    @Test fun closeButtonTappedLinkAndLoadErrorEachClose() {
        // Each event reaches the fragment's own close path: a click on the root's second child, a
        // link the web view client takes over, and a host lookup error.
        val events = listOf<(InterstitialExample) -> Unit>(
            { (it.fragment.requireView() as ViewGroup).getChildAt(1).performClick() },
            { assertTrue(web(it).webViewClient.shouldOverrideUrlLoading(null, "https://127.0.0.1/x")) },
            { @Suppress("DEPRECATION") web(it).webViewClient.onReceivedError(null, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://127.0.0.1/m") })
        for (event in events) {
            val example = show(Intent().putExtra("content", page))
            event(example)
            // The host removes the fragment with commit, which runs later, so the looper is
            // drained before isAdded is read.
            shadowOf(example.mainLooper).idle()
            assertEquals(closedOnce, example.closed)
            assertFalse(example.fragment.isAdded)
        }
    }
}
