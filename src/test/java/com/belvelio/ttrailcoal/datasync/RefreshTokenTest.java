/*
 * Checks which service replies count as an expired token, and that refreshToken stores a new token
 * before it answers yes. Any reply that is not expired, and a renewal that gets no token back,
 * answer no.
 */
package com.belvelio.ttrailcoal.datasync;

import com.belvelio.ttrailcoal.AppTestBase;
import com.belvelio.ttrailcoal.activity.MainActivity;
import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.constants.OnResponse;
import com.belvelio.ttrailcoal.datasync.filedownload.RefreshToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RefreshTokenTest extends AppTestBase {

    @Test
    public void onlyAnExpiredTokenReplyAsksForARefresh() {
        assertTrue(RefreshToken.isRefreshToken("[{\"result\":\"expiredtoken\"}]"));
        assertFalse(RefreshToken.isRefreshToken("[{\"result\":\"InvalidToken\"}]"));
        // A data array, an empty array and an object reply are all treated as not expired.
        assertFalse(RefreshToken.isRefreshToken("[{\"TaskID\":101.0}]"));
        assertFalse(RefreshToken.isRefreshToken("[]"));
        assertFalse(RefreshToken.isRefreshToken("{\"TotalTaskChart\":[]}"));
    }

    @Test
    public void anExpiredReplyStoresANewTokenBeforeTheRetryAndOthersAnswerNoAtOnce() {
        MainActivity main = signInToDashBoard("admin@rail.test", "Admin@123");
        String old = SharedPreferenceData.getSharedPrefer(context(), "_token_user");
        final List<Boolean> answers = new ArrayList<>();
        OnResponse<Boolean> record = new OnResponse<Boolean>() {
            @Override
            public void serviceResponse(Boolean refresh) {
                answers.add(refresh);
            }
        };
        // Replies that are not expired, including an empty string, are answered at once, before
        // any idle(), and with only a context.
        RefreshToken.refreshToken("[{\"result\":\"No Record Found\"}]", context(), record);
        RefreshToken.refreshToken("", context(), record);
        assertEquals("[false, false]", answers.toString());

        // An expired reply needs a round trip to the server; idle() lets it finish, and the stored
        // token is already different when the yes is checked.
        RefreshToken.refreshToken("[{\"result\":\"ExpiredToken\"}]", main, record);
        idle();
        assertEquals("[false, false, true]", answers.toString());
        assertNotEquals(old, SharedPreferenceData.getSharedPrefer(context(), "_token_user"));

        // a renewal that gets no token back answers no as well
        server.stop();
        server = null;
        // With the server stopped the renewal gets no token back, so the callback still runs,
        // answering false.
        RefreshToken.refreshToken("[{\"result\":\"ExpiredToken\"}]", main, record);
        idle();
        assertEquals("[false, false, true, false]", answers.toString());
    }
}
