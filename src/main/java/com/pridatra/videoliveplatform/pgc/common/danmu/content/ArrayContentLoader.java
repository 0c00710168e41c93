/*
 * Contract for content classes filled from a JSON array; parseArrayContent creates an instance and
 * passes it the "content" array.
 */
package com.pridatra.videoliveplatform.pgc.common.danmu.content;

import org.json.JSONArray;

public interface ArrayContentLoader {
    void loadArray(JSONArray jsonArray);
}
