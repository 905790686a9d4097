/*
 * Stand-in for the WebView engine's part of WebChromeClient.FileChooserParams.parseResult, which
 * Robolectric can't reach as it has no WebView engine: turns the file picker's answer into the URIs
 * handed to the page, as the platform does.
 */
package host;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class FileChooserParamsStandIn {
    /** Null unless the picker answered RESULT_OK with data; else its URI, or each of its ClipData. */
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null)
            return null;
        if (data.getData() != null)
            return new Uri[] {data.getData()};
        final ClipData clip = data.getClipData();
        if (clip == null)
            return null;
        final Uri[] uris = new Uri[clip.getItemCount()];
        for (int i = 0; i < uris.length; i++)
            uris[i] = clip.getItemAt(i).getUri();
        return uris;
    }
}
