/*
 * Pins the CommonFunctions helpers: replacing blank or null-like text with a fallback,
 * capitalising, taking a file's type from its name and mapping it to an icon, and turning a
 * service reply into a dialog. Replies about tokens, and text that is not JSON, show no dialog.
 */
package com.belvelio.ttrailcoal.commonutill;

import android.app.Activity;

import com.belvelio.ttrailcoal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

    @Test
    public void checkStringReplacesOnlyBlankOrNullText() {
        // Null, whitespace, the word NULL with padding and (null) all count as blank, while other
        // text comes back unchanged, padding included.
        assertEquals("N/A", CommonFunctions.checkString(null, "N/A"));
        assertEquals("N/A", CommonFunctions.checkString("  ", "N/A"));
        assertEquals("N/A", CommonFunctions.checkString(" NULL ", "N/A"));
        assertEquals("N/A", CommonFunctions.checkString("(null)", "N/A"));
        assertEquals(" a ", CommonFunctions.checkString(" a ", "N/A"));
        assertEquals("", CommonFunctions.capitalFirstLetter(null));
        assertEquals("Track renewal", CommonFunctions.capitalFirstLetter("track renewal"));
        // With both arguments blank the result is true; one argument with text makes it false.
        assertTrue(CommonFunctions.isEmpty("", null));
        assertFalse(CommonFunctions.isEmpty("", "x"));
    }

    @Test
    public void fileTypesAndTheirIcons() {
        // The type is the text after the last dot, trimmed of trailing space, with its case kept.
        assertEquals("PDF", CommonFunctions.getFileType("a.b.PDF "));
        // PDF in upper case, png sharing the image icon, and rtf sharing the text icon show how
        // types are grouped; an unknown type such as zip gets the default document icon.
        assertEquals(R.drawable.ic_pdfs, CommonFunctions.getDocIcon("PDF"));
        assertEquals(R.drawable.ic_jpg, CommonFunctions.getDocIcon("png"));
        assertEquals(R.drawable.ic_txts, CommonFunctions.getDocIcon("rtf"));
        assertEquals(R.drawable.ic_document_teal, CommonFunctions.getDocIcon("zip"));
    }

    @Test
    public void parseResultShowsTheServicesMessageButNotTokenReplies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is set before parseResult builds any dialog from this activity.
        activity.setTheme(R.style.AppTheme);
        CommonFunctions.parseResult("[{\"result\":\"expiredtoken\"}]", activity);
        CommonFunctions.parseResult("[{\"result\":\"InvalidToken\"}]", activity);
        CommonFunctions.parseResult("not json", activity);
        // None of the three replies above showed a dialog; only the plain service message does.
        assertNull(ShadowDialog.getLatestDialog());
        CommonFunctions.parseResult("[{\"result\":\"No Record Found\"}]", activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
