/*
 * Reads an operation result flag and an accompanying Comment from a JSON object; the Comment is
 * allocated up front and filled by its own read, and other keys are skipped.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.OpResultCommentAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(OpResultCommentAdapter.class)
public class OpResultComment implements IDataInfo {
    public boolean result;
    public Comment info = new Comment();

    @Override
    public void read(JsonReader reader) throws Exception {

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("result".equals(name)) {
                try {
                    // A non-boolean result such as 1 or "true" is skipped, and result keeps its
                    // prior value.
                    result = reader.nextBoolean();
                } catch (IllegalStateException e) {
                    reader.skipValue();
                }
            } else if ("info".equals(name)) {
                // Comment.read must consume the entire info value so this loop resumes at the next
                // key.
                info.read(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
