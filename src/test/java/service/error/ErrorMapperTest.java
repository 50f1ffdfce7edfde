/*
 * Feeds ErrorMapper.toKnownError one sample of each failure kind and checks the error code, the
 * class or the very instance it returns. The second test switches the device offline first.
 */
package service.error;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import service.exception.ApiException;
import service.exception.KnownError;
import service.exception.UnknownError;

/**
 * Any failure becomes the error the screens know: HTTP errors a service outage, I/O errors a
 * network error or, offline, no connection; known errors and wrapped API errors pass through.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMapperTest {

    @Test
    public void failuresMapToTheirCodes() {
        // Response.error builds a failed Retrofit response with status 503 and a plain-text body,
        // and HttpException wraps it as a failed call would.
        HttpException http = new HttpException(Response.error(503, ResponseBody.create(MediaType.get("text/plain"), "down")));
        assertTrue(ErrorMapper.toKnownError(http).hasCode(ErrorCode.SERVICE_UNAVAILABLE));
        // Robolectric starts with a connected active network, so a plain I/O error maps to
        // NETWORK_ERROR here.
        assertTrue(ErrorMapper.toKnownError(new IOException("reset")).hasCode(ErrorCode.NETWORK_ERROR));
        assertTrue(ErrorMapper.toKnownError(new IllegalStateException("bug")) instanceof UnknownError);
        // A null failure maps to null rather than to an unknown error.
        assertNull(ErrorMapper.toKnownError(null));

        ApiException outOfDate = new ApiException(ErrorCode.APP_OUT_OF_DATE, null, "update", true, null, null);
        assertSame(outOfDate, ErrorMapper.toKnownError(outOfDate));
        // A wrapped ApiException is taken from the RuntimeException's cause and returned as the
        // same instance.
        assertSame(outOfDate, ErrorMapper.toKnownError(new RuntimeException(outOfDate)));
        KnownError known = new KnownError("known", null);
        assertSame(known, ErrorMapper.toKnownError(known));
    }

    @Test
    public void ioFailureOfflineIsNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same kind of IOException that gave NETWORK_ERROR above maps
        // to NO_CONNECTION.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(ErrorMapper.toKnownError(new IOException("unreachable")).hasCode(ErrorCode.NO_CONNECTION));
    }
}
