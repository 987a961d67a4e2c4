/*
 * Loads the face table before each test, then checks three conversions. Bracketed codes in text
 * get image spans over the code. A face picked from the first panel page is typed into the sibling
 * chat editor at its cursor. An emoji character maps to a slash code and back, and renders as an
 * image.
 */
package com.fenroza.yunshang.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    private Application app;

    @Before
    public void loadFaceTable() {
        app = RuntimeEnvironment.getApplication();
        // getExpressionString and getEmojiLists read the table this call fills, so every test here
        // depends on it.
        FaceConversionUtil.getInstace().getFileText(app);
    }

    @Test
    public void knownFaceCodesBecomeTheirImagesOthersStayText() {
        SpannableString text = FaceConversionUtil.getInstace().getExpressionString(app, new SpannableString("hi[微笑]x[没有这个]"));

        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The span covers the whole bracketed code after "hi", offsets 2 to 6: the opening
        // bracket, two characters and the closing bracket.
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
        assertEquals(R.drawable.emoji_001, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
        // Only spans are added; the characters of both codes, known or unknown, are left as they
        // were.
        assertEquals("hi[微笑]x[没有这个]", text.toString());
    }

    @Test
    public void aFaceChosenInThePanelGoesIntoTheChatInputAsItsCode() {
        LinearLayout root = new LinearLayout(app);
        EditText editor = new EditText(app);
        editor.setId(R.id.embedded_text_editor);
        editor.setText("好");
        // Puts the cursor after the one character, so the inserted code starts at offset 1.
        editor.setSelection(1);
        FaceRelativeLayout faces = new FaceRelativeLayout(app, null);
        root.addView(editor);
        root.addView(faces);
        GridView page = new GridView(app);
        page.setAdapter(new FaceAdapter(app, FaceConversionUtil.getInstace().getEmojiLists().get(0)));

        // Position 0 of the first page is the same code that maps to emoji_001 in the test above.
        faces.onItemClick(page, null, 0, 0);

        Spanned typed = editor.getText();
        assertEquals("好[微笑]", typed.toString());
        assertEquals(1, typed.getSpans(0, typed.length(), ImageSpan.class).length);
    }

    @Test
    public void emojiCharsTravelAsCodesAndShowAsImages() {
        String typed = "a\u263A";

        assertEquals("a/e01", SwitcheSpan.getSmileStr(typed));
        assertEquals(typed, SwitcheSpan.getSmileUniCode("a/e01"));
        Spanned shown = SwitcheSpan.setChangeEmoji(app, typed, 20);
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, shown.getSpanStart(spans[0]));
        assertEquals(R.drawable.emoji_001, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
    }
}
