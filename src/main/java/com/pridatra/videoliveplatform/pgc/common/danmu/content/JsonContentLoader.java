/*
 * Contract for content classes filled from a JSON object; parseInstanceContent creates an instance
 * and passes it the "content" object.
 */
package com.pridatra.videoliveplatform.pgc.common.danmu.content;

import org.json.JSONObject;

public interface JsonContentLoader{
    void loadData(JSONObject jsonData);
}
