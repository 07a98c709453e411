/*
 * Turns text into text with clickable URLSpan subclasses and configures TextViews to deliver those
 * clicks. The clickify overloads choose a createText variant: mark the first occurrence of a
 * substring (optionally shown as replacement text), mark the whole text, or open a URL. They then
 * set the result on the view and call prepare. prepare either restyles the view (keepStyle false)
 * or only enables link clicks, and then installs CustomLinkMovementMethod. traverseInlineLinks
 * builds spans from separator-delimited segments through a callback. Span sends clicks to a
 * listener held strongly or weakly, and ClickifyUrlListener opens a URL with ACTION_VIEW.
 */
package com.seldezo.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.seldezo.core.R;
import com.seldezo.core.links.Link;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public class Clickify {
    /**
     * Makes the first occurrence of clickable clickable, shown as replaceWith; the four-argument
     * createText holds the listener weakly, so the caller must keep it alive.
     */
    public static void clickify(TextView view, boolean dark, CharSequence str, String clickable, String replaceWith, Span.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setText(createText(str, clickable, replaceWith, listener));
        prepare(view, dark);
    }

    /**
     * With keepStyle the text is built the same way, but prepare leaves the view's colours and
     * background as they are.
     */
    public static void clickify(TextView view, boolean dark, CharSequence str, String clickable, String replaceWith, Span.OnClickListener listener, boolean keepStyle) {
        if (!keepStyle) {
            clickify(view, dark, str, clickable, replaceWith, listener);
            return;
        }
        if (view == null) {
            return;
        }
        view.setText(createText(str, clickable, replaceWith, listener, true));
        prepare(view, dark, true);
    }

    /**
     * Defaults to a weakly held listener.
     */
    public static void clickify(TextView view, boolean dark, CharSequence str, String clickable, Span.OnClickListener listener) {
        clickify(view, dark, str, clickable, listener, true);
    }

    /**
     * The whole text becomes one span; clickable is not searched for, it is only the value passed
     * to the listener on click.
     */
    public static void clickify(TextView view, boolean dark, CharSequence str, String clickable, Span.OnClickListener listener, boolean weakListener) {
        if (view == null) {
            return;
        }
        view.setText(createText(str, clickable, listener, weakListener));
        prepare(view, dark);
    }

    public static void clickify(TextView view, boolean dark, CharSequence str, String url) {
        if (view == null) {
            return;
        }
        if (url == null) {
            return;
        }
        // The whole text opens url. The listener is held strongly because nothing else references
        // the ClickifyUrlListener created here, and a weak reference would let it be collected.
        view.setText(createText(str, null, new ClickifyUrlListener(url), false));
        prepare(view, dark);
    }

    public static void clickify(TextView view, boolean dark, CharSequence str, String clickable, String replaceWith, String url) {
        if (view == null) {
            return;
        }
        if (url == null) {
            return;
        }
        view.setText(createText(str, clickable, replaceWith, new ClickifyUrlListener(url), false));
        prepare(view, dark);
    }

    /**
     * keepStyle false falls back to the plain overload, which restyles the view.
     */
    public static void clickify(TextView view, boolean dark, boolean keepStyle, CharSequence str, String clickable, Span.OnClickListener listener) {
        if (!keepStyle) {
            clickify(view, dark, str, clickable, listener);
            return;
        }
        clickify(view, dark, keepStyle, str, clickable, listener, true);
    }

    /**
     * Same span building as the non-keepStyle path; only the view configuration differs.
     */
    public static void clickify(TextView view, boolean dark, boolean keepStyle, CharSequence str, String clickable, Span.OnClickListener listener, boolean weakListener) {
        if (!keepStyle) {
            clickify(view, dark, str, clickable, listener, weakListener);
            return;
        }
        if (view == null) {
            return;
        }
        view.setText(createText(str, clickable, listener, weakListener));
        prepare(view, dark, true);
    }

    public static void clickify(TextView view, boolean dark, boolean keepStyle, CharSequence str, String url) {
        if (!keepStyle) {
            clickify(view, dark, str, url);
            return;
        }
        if (view == null) {
            return;
        }
        if (url == null) {
            return;
        }
        view.setText(createText(str, null, new ClickifyUrlListener(url), false));
        prepare(view, dark, true);
    }

    /**
     * Mirrors the replace-and-open-URL overload but keeps the view's styling.
     */
    public static void clickify(TextView view, boolean dark, boolean keepStyle, CharSequence str, String clickable, String replaceWith, String url) {
        if (!keepStyle) {
            clickify(view, dark, str, clickable, replaceWith, url);
            return;
        }
        if (view == null) {
            return;
        }
        if (url == null) {
            return;
        }
        view.setText(createText(str, clickable, replaceWith, new ClickifyUrlListener(url), false));
        prepare(view, dark, true);
    }

    public static void prepare(TextView view, boolean dark) {
        prepare(view, dark, false);
    }

    /**
     * The four-argument clickify called here takes its last argument as a URL, so the whole text
     * opens clickable as a URL; the view is then made unfocusable.
     */
    public static void clickifyListViewFooter(TextView view, boolean dark, CharSequence str, String clickable) {
        if (view == null) {
            return;
        }
        clickify(view, dark, str, clickable);
        view.setFocusable(false);
    }

    private static void prepareListViewFooter(TextView view, boolean dark) {
        configure(view, dark);
    }

    private static void configure(TextView view, boolean dark) {
        // Writing the current default colour back as a single colour drops any state-dependent
        // text colours, so pressed or focused links do not recolour the text.
        int color = view.getTextColors().getDefaultColor();
        view.setLinksClickable(true);
        view.setTextColor(color);
        view.setLongClickable(false);
        view.setFocusableInTouchMode(false);
        // The dark flag picks the resource with the opposite suffix: dark uses the _light
        // highlight colour and light uses the _dark one.
        view.setHighlightColor(ContextCompat.getColor(view.getContext(), dark ? R.color.selector_background_focused_light : R.color.selector_background_focused_dark));
        view.setBackground(ResourcesCompat.getDrawable(view.getResources(), R.drawable.transparent, null));
    }

    /**
     * Only enables link clicks and the touch-mode behaviour that CustomLinkMovementMethod relies
     * on; it does not touch colours, highlight or background.
     */
    private static void configureKeepingStyle(TextView view) {
        view.setLinksClickable(true);
        view.setLongClickable(false);
        view.setFocusableInTouchMode(false);
    }

    public static void prepare(TextView view, boolean dark, boolean keepStyle) {
        if (keepStyle) {
            configureKeepingStyle(view);
        } else {
            configure(view, dark);
        }
        // If installing the movement method fails, the view keeps its text but links will not
        // respond to touches.
        try {
            view.setMovementMethod(new CustomLinkMovementMethod());
        }
        catch (Throwable t) {
        }
    }

    public static CharSequence createText(CharSequence str, String clickable, String replaceWith, Span.OnClickListener listener) {
        return createText(str, clickable, replaceWith, listener, true);
    }

    /**
     * Only the first occurrence is replaced. Example: "Read the terms now", clickable "terms",
     * replaceWith "Terms of Use" gives n = 9 and e = 14, and the result is "Read the " + "Terms of
     * Use" (span 9..21) + " now". The span reports clickable, not replaceWith, to the listener. If
     * clickable is not found, str is returned unchanged.
     */
    private static CharSequence createText(CharSequence str, String clickable, String replaceWith, Span.OnClickListener listener, boolean weakListener) {
        if (str == null || str.length() == 0) {
            return str;
        }
        // An empty or null replacement shows clickable itself.
        if (replaceWith == null || replaceWith.length() == 0) {
            replaceWith = clickable;
        }

        String temp = str.toString();
        int n = -1;

        SpannableStringBuilder b = new SpannableStringBuilder();

        if ((clickable != null) && (clickable.length() > 0)) {
            n = temp.indexOf(clickable);
            if (n == -1) {
                return str;
            }
            int e = n + clickable.length();
            if (n > 0) {
                b.append(str.subSequence(0, n));
            }
            b.append(replaceWith);
            b.setSpan(new Span(listener, clickable, weakListener, true), n, n + replaceWith.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (e < str.length()) {
                b.append(str.subSequence(e, str.length()));
            }
            return b.subSequence(0, b.length());
        }

        // With no clickable, the whole text becomes one span whose reported value is null.
        b.append(str);
        b.setSpan(new Span(listener, null, weakListener, true), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return b.subSequence(0, b.length());
    }

    @SuppressWarnings("UnusedReturnValue")
    public static CharSequence traverseInlineLinks(
        CharSequence text,
        int separator,
        boolean allowNewlines,
        Function2<Integer, String, Pair<CharSequence, Span.OnClickListener>> onLink
    ) {
        // Example with separator '|': "See |terms| and |privacy|" calls onLink(0, "terms") and
        // onLink(1, "privacy"). Each returned display text is spanned with the returned listener;
        // a null result keeps the inner text plain but still drops both separators. An unpaired
        // separator and everything after it are copied as is. The index counts every complete tag,
        // including those the callback declined.
        if (text == null || text.length() == 0) {
            return text;
        }

        String raw = text.toString();
        SpannableStringBuilder b = new SpannableStringBuilder();
        int pos = 0;
        int len = raw.length();
        int count = 0;
        while (pos < len) {
            // Ищем тег
            int tag1 = raw.indexOf(separator, pos);

            // Ищем кончающий тег
            int tag2 = tag1 < 0 ? -1 : raw.indexOf(separator, tag1 + 1);

            // Нет полного тега - дописываем остаток и выходим
            if (tag1 < 0 || tag2 < 0) {
                b.append(text.subSequence(pos, text.length()));
                break;
            }

            // Текст перед тегом копируем как есть
            b.append(text.subSequence(pos, tag1));

            // Нужно обработать тег
            Pair<CharSequence, Span.OnClickListener> result = onLink.invoke(count++, raw.substring(tag1 + 1, tag2));
            if (result != null) {
                int l = b.length();
                b.append(result.getFirst());
                // The span reports an empty string to its listener and holds the listener
                // strongly, since the callback's result has no other owner.
                b.setSpan(new Span(result.getSecond(), "", false, true), l, b.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                b.append(text.subSequence(tag1 + 1, tag2));
            }
            pos = tag2 + 1;
        }

        return b.subSequence(0, b.length());
    }

    /**
     * The callback returns display text and a URL; wrapUrlCallback turns the URL into a
     * ClickifyUrlListener.
     */
    public static CharSequence traverseInlineUrlLinks(CharSequence text, int separator, Function2<Integer, String, Pair<CharSequence, String>> onLinkUrl) {
        return traverseInlineLinks(text, separator, true, wrapUrlCallback(onLinkUrl));
    }

    private static Function2<Integer, String, Pair<CharSequence, Span.OnClickListener>> wrapUrlCallback(Function2<Integer, String, Pair<CharSequence, String>> callback) {
        return (index, url) -> {
            Pair<CharSequence, String> r = callback.invoke(index, url);
            // A null result passes through so that traverseInlineLinks leaves that tag's text
            // plain.
            if (r == null) {
                return null;
            }
            return new Pair<>(r.getFirst(), new ClickifyUrlListener(r.getSecond()));
        };
    }

    /**
     * The whole text is one span, and clickable is only the value reported to the listener.
     */
    private static CharSequence createText(CharSequence str, String clickable, Span.OnClickListener listener, boolean weakListener) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        b.append(str);
        b.setSpan(new Span(listener, clickable, weakListener, true), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return b.subSequence(0, b.length());
    }

    /**
     * Null input yields an empty string; the listener is held strongly and reports null as the
     * clicked value.
     */
    public static CharSequence createText(CharSequence sequence, Span.OnClickListener listener) {
        if (sequence == null) {
            return "";
        }
        SpannableStringBuilder b = new SpannableStringBuilder(sequence);
        b.setSpan(new Span(listener, null, false, true), 0, sequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return b.subSequence(0, b.length());
    }

    /**
     * Each Link supplies begin and end offsets into sequence, which must lie within it or setSpan
     * throws IndexOutOfBoundsException. Each span opens the link's URL and also reports that URL
     * to its listener.
     */
    public static CharSequence createText(CharSequence sequence, List<Link> links) {
        if (sequence == null) {
            return "";
        }
        if ((links == null) || links.isEmpty()) {
            return sequence;
        }
        SpannableStringBuilder b = new SpannableStringBuilder();
        b.append(sequence);
        for (int i = 0; i < links.size(); i++) {
            Link link = links.get(i);
            b.setSpan(new Span(new ClickifyUrlListener(link.getLink()), link.getLink(), false, true),
                link.getBegin(), link.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return b.subSequence(0, b.length());
    }

    /**
     * A null url returns str without any span.
     */
    public static CharSequence createText(CharSequence str, String clickable, String replaceWith, String url) {
        if (url == null) {
            return str;
        }
        return createText(str, clickable, replaceWith, new ClickifyUrlListener(url), false);
    }

    public static CharSequence createText(CharSequence str, String url) {
        return createText(str, null, null, url);
    }

    /**
     * Passes an empty URL to URLSpan; onClick is overridden, so that URL is never opened, and
     * clicks go to whichever listener was stored.
     */
    public static class Span extends URLSpan {
        public interface OnClickListener {
            void onClick(String what, View view);
        }

        /**
         * At most one of the two listener fields is set; a null listener leaves both empty, so a
         * click only invalidates the widget.
         */
        public Span(OnClickListener listener, String what, boolean weakListener, boolean underlineLinks) {
            super("");
            if (listener != null) {
                if (weakListener) {
                    this._listener = new WeakReference<>(listener);
                }
                else {
                    this._listenerHard = listener;
                }
            }
            this._what = what;
            this._underlineLinks = underlineLinks;
        }

        @Override
        public void onClick(View widget) {
            // The strong listener is checked first; a weak listener that has been collected is
            // skipped silently.
            OnClickListener hard = this._listenerHard;
            if (hard != null) {
                hard.onClick(this._what, widget);
            }
            else {
                WeakReference<OnClickListener> weak = this._listener;
                if (weak != null) {
                    OnClickListener e = weak.get();
                    if (e != null) {
                        e.onClick(this._what, widget);
                    }
                }
            }
            // Redraws the widget after every click, whether or not a listener ran.
            widget.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link color set by URLSpan and underlines only if the caller asked for it.
            ds.setUnderlineText(this._underlineLinks);
        }

        private WeakReference<OnClickListener> _listener;
        private OnClickListener _listenerHard;
        private final String _what;
        private final boolean _underlineLinks;
    }

    public static class ClickifyUrlListener implements Span.OnClickListener {
        public ClickifyUrlListener(String value) {
            this.url = value;
        }

        @Override
        public void onClick(String linkedText, View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
                // NEW_TASK lets the activity start from a context that is not an activity; any
                // failure, such as no handling app or a null URL, is swallowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
            catch (Throwable t) {
            }
        }

        private final String url;
    }

    private static class CustomLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event)
        {
            return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (widget == null) {
                return false;
            }
            // On views that are not focusable in touch mode, which configure and
            // configureKeepingStyle both arrange, ACTION_DOWN is consumed without reaching
            // LinkMovementMethod, so no link selection is drawn on press. The later ACTION_UP
            // still reaches the superclass, which fires the click.
            if (!widget.isFocusableInTouchMode() && event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
