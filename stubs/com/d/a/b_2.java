/*
 * Stand-in for the Vbyte P2P SDK (not served by any registry): the callback that receives the URL a load ends with.
 */
package com.d.a;

import android.net.Uri;

public interface b_2 {
    void a(Uri uri);
}
