/*
 * Checks the emoji manager held by the application and the picker panel built on its model. The
 * text methods are traced on one fixed string, into hex codes, into [e] markers, into image spans
 * and back. The XML engine is also fed a cut-off document. The picker test builds its own layout,
 * an editor above segmented_host, and creates UIEmoji over the model's emoji map. It then steps
 * through pages, a category button and the delete button, idling the main looper after each change
 * that is applied later.
 */
package com.dalrotec.sms.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalrotec.sms.MmsApp;
import com.dalrotec.sms.R;
import com.dalrotec.sms.emoji.data.Emoji;
import com.dalrotec.sms.emoji.data.EmojiManager;
import com.dalrotec.sms.emoji.data.EmojiModel;
import com.dalrotec.sms.emoji.data.EmojiVisitor;
import com.dalrotec.sms.emoji.ui.UIEmoSegmentAdapter;
import com.dalrotec.sms.emoji.ui.UIEmoji;
import com.dalrotec.sms.emoji.xml.XmlPullParseEngine;
import com.dalrotec.sms.widget.LinePageIndicator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Emoji from the app's manager, read from the easy_emoji/manifest.xml asset: text conversion, and
 * the picker panel in an Activity that includes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
    // a smiley, the keycap pair "1" + U+20E3, and U+1D11E, which is no emoji and lies outside the BMP
    static final String TEXT = "A\uD83D\uDE00B1\u20E3\uD834\uDD1E";

    static EmojiManager manager() {
        // Every test uses the manager held by MmsApp rather than building one here.
        return MmsApp.getApplication().getEmojiManager();
    }

    @Test
    public void convertsBothWays() {
        MmsApp app = MmsApp.getApplication();
        // convertEmoji puts the lower-case hex code in place of each emoji and joins a keycap's
        // two parts with an underscore. The surrogate pair that is no emoji passes through
        // unchanged.
        assertEquals("A1f600B0031_20e3\uD834\uDD1E", manager().convertEmoji(TEXT));
        // parseEmoji gives the same codes, each wrapped in [e] and [/e].
        assertEquals("A[e]1f600[/e]B[e]0031_20e3[/e]\uD834\uDD1E", manager().parseEmoji(TEXT));
        SpannableStringBuilder html = manager().convetToHtml(TEXT, app);
        ImageSpan[] spans = html.getSpans(0, html.length(), ImageSpan.class);
        // Two spans, one per emoji; the U+1D11E pair gets none.
        assertEquals(2, spans.length);
        // The span covers the marker text, so the builder holds the parseEmoji form with images
        // laid over it.
        assertEquals("[e]1f600[/e]", html.subSequence(html.getSpanStart(spans[0]), html.getSpanEnd(spans[0])).toString());
        // The span's source is the drawable name, emoji_ followed by the code.
        assertEquals("emoji_0031_20e3", spans[1].getSource());
        assertEquals(32, spans[0].getDrawable().getBounds().right);
        // convertToMsg gives back exactly the input, so the round trip loses nothing.
        assertEquals(TEXT, manager().convertToMsg(html, app));
        // a cut-off manifest is no success
        assertFalse(new XmlPullParseEngine().parse(new ByteArrayInputStream("<emojis><emoji unicode=".getBytes()),
                new EmojiVisitor(), new EmojiModel()));
    }

    @Test
    public void unknownDrawableKeepsTheMarker() {
        // A marker naming no known drawable gets no span, and its text stays as written.
        SpannableStringBuilder html = manager().convetToHtml("x[e]nosuch[/e]", MmsApp.getApplication());
        assertEquals(0, html.getSpans(0, html.length(), ImageSpan.class).length);
        assertEquals("x[e]nosuch[/e]", html.toString());
    }

    @Test
    public void convertUnicodeForms() {
        // convertUnicode accepts a code with or without the emoji_ prefix, and keycap parts joined
        // by a vertical bar.
        assertEquals("\uD83D\uDE04", manager().convertUnicode("emoji_1f604"));
        assertEquals("\uD83D\uDE04", manager().convertUnicode("1f604"));
        assertEquals("1\u20E3", manager().convertUnicode("0031|20e3"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void typesMustMatchTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 alone does not match the keys of the model's map, and the constructor is expected
        // to throw IllegalArgumentException.
        new UIEmoSegmentAdapter(activity, new int[] { R.drawable.emoji_smiley }, new int[] { 1 },
                manager().getModel().mEmojiComponent.getEmojis());
    }

    @Test
    public void pickerPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText editor = new EditText(activity);
        root.addView(editor);
        LayoutInflater.from(activity).inflate(R.layout.segmented_host, root, true);
        activity.setContentView(root);
        Map<Integer, List<Emoji>> emojis = manager().getModel().mEmojiComponent.getEmojis();
        UIEmoji picker = new UIEmoji(activity, emojis);
        final List<Emoji> picked = new ArrayList<Emoji>();
        picker.setUIEmojiCallback(new UIEmoji.UIEmojiCallback() {
            public void emoCallback(Emoji emoji) {
                picked.add(emoji);
            }
        });
        // The picker's pages and category bar exist only after the queued work runs.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup host = (ViewGroup) activity.findViewById(R.id.segmented_host);
        ViewGroup content = (ViewGroup) host.getChildAt(0);
        ViewGroup bar = (ViewGroup) host.getChildAt(1);
        // Six category buttons; index 1 is used below for flowers and index 5 for delete.
        assertEquals(6, bar.getChildCount());

        // 22 smileys: two pages, the second holding the last one
        ViewPager pager = (ViewPager) content.findViewById(R.id.pager);
        // Pages hold 21 emoji each, so 22 smileys make two pages: 21, then 1.
        assertEquals(2, pager.getAdapter().getCount());
        GridView first = (GridView) pager.getChildAt(0);
        assertEquals(21, first.getAdapter().getCount());
        // Clicking position 0 reports the first smiley through the callback.
        first.performItemClick(null, 0, 0);
        assertEquals("1f600", picked.get(0).getDrawable());
        final List<Integer> selected = new ArrayList<Integer>();
        LinePageIndicator indicator = (LinePageIndicator) content.findViewById(R.id.indicator);
        // The listener is set on the indicator, not the pager, and still receives the pager's page
        // change.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        pager.setCurrentItem(1);
        assertEquals(1, (int) selected.get(0));
        GridView last = (GridView) pager.getChildAt(1);
        assertEquals(1, last.getAdapter().getCount());
        assertEquals("1f615", ((Emoji) last.getAdapter().getItem(0)).getDrawable());

        // three flowers on one page, the last one included
        bar.getChildAt(1).performClick();
        // Switching category rebuilds the pager, so it is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager flowers = (ViewPager) content.findViewById(R.id.pager);
        // Three flowers fit on a single page of 21.
        assertEquals(1, flowers.getAdapter().getCount());
        assertEquals(3, ((GridView) flowers.getChildAt(0)).getAdapter().getCount());

        editor.setText("ab");
        editor.setSelection(2);
        editor.requestFocus();
        // Robolectric's activity reports the focused view only once it is told of it
        shadowOf(activity).setCurrentFocus(editor);
        // Button 5 deletes the character before the cursor; with the cursor after "ab", only "a"
        // is left.
        bar.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", editor.getText().toString());

        // The panel starts shown; dismiss and show toggle isShow.
        assertTrue(picker.isShow());
        picker.dismiss();
        assertFalse(picker.isShow());
        picker.show();
        assertTrue(picker.isShow());
    }
}
