/*
 * Turns the links in HTML-styled text into tappable spans, and handles taps on them itself. handle
 * copies the text into a SpannableStringBuilder and swaps each URLSpan for a ClickableSpan through
 * makeLinkClickable. It then sets that text on the TextView and installs a touch listener. The
 * listener maps a touch-down point to a character offset and fires the first ClickableSpan it
 * finds there. A tapped span runs deeplink processing only for URLs that match the injected
 * web-URL regex, calls the optional listener, and then opens the URL through OpenLinkAction.
 */
package com.elberex.services

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.DeeplinkProcessing

class ElberexDeeplinkHandler : DeepLinkHandler {

    override fun handle(
        textView: TextView,
        html: CharSequence,
        linkListener: (() -> Unit)?
    ) {
        // Copies the text into a mutable builder so its spans can be replaced; the touch listener
        // below also reads its spans from this same builder.
        val textStrBuilder = SpannableStringBuilder(html)
        val urls = textStrBuilder.getSpans(0, html.length, URLSpan::class.java)
        for (urlSpan in urls) {
            makeLinkClickable(textStrBuilder, urlSpan, linkListener)
        }

        textView.text = textStrBuilder

        // Dispatches taps on clickable spans manually instead of using a movement method
        textView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val action: Int = event.action
                if (v is TextView && action == MotionEvent.ACTION_DOWN) {
                    // Moves the touch point into layout coordinates by removing padding and adding
                    // scroll; for example, touch x 50 with left padding 16 and scrollX 0 gives 34.
                    val x: Int = event.x.toInt() - v.totalPaddingLeft + v.scrollX
                    val y: Int = event.y.toInt() - v.totalPaddingTop + v.scrollY
                    val layout = v.layout
                    val line: Int = layout.getLineForVertical(y)
                    val offset: Int = layout.getOffsetForHorizontal(line, x.toFloat())
                    // getOffsetForHorizontal clamps to the nearest offset, so without this check a
                    // tap in the empty space right of a line would hit a link that ends that line.
                    if (x > layout.getLineRight(line)) {
                        return false
                    } else {
                        val links =
                            textStrBuilder.getSpans(offset, offset, ClickableSpan::class.java)

                        if (links.isNotEmpty()) {
                            // Only the first span at the offset fires, and it fires on touch-down
                            // rather than on release; returning true consumes the event.
                            links[0].onClick(v)
                            return true
                        }
                    }
                }
                return false
            }
        })
    }


    private fun makeLinkClickable(
        strBuilder: SpannableStringBuilder,
        span: URLSpan,
        listener: (() -> Unit)?,
    ) {
        // The range and flags are read before the original span is removed, so the replacement
        // covers exactly the same text with the same flags.
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)

        val webUrlRegexp =
            BaseApp.getApplication().assembly.getInstance(WebUrlRegExpDeeplinkProvider::class.java).get()

        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                val url = span.url
                // Only deeplink processing depends on the regex; the listener and open(url) run
                // for every tapped link.
                if (webUrlRegexp.matches(url)) {
                    BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java).run {
                        runDeeplinkProcessing()
                    }
                }
                listener?.invoke()
                BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java).run {
                    open(url)
                }
            }
        }
        // The new span is attached before the URLSpan is removed, so no URLSpan is left on the
        // builder afterwards.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }
}
