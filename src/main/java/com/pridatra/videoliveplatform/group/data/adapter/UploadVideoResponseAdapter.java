/*
 * Gson TypeAdapter for UploadVideoResponse. read delegates to readUploadVideoResponse, which
 * builds the response, has it parse the JsonReader itself and reports every failure to Gson as an
 * IOException. write forwards to writeUploadVideoResponse.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

import java.io.IOException;

public class UploadVideoResponseAdapter extends TypeAdapter<UploadVideoResponse> {

  @Override
  public void write(JsonWriter out, UploadVideoResponse value) throws IOException {
    writeUploadVideoResponse(out, value);
  }

  public void writeUploadVideoResponse(JsonWriter out, UploadVideoResponse value)
      throws IOException {
  }

  /**
   * The model comes from the timeline package. Failures inside result.read are thrown as
   * IOException, so a partly filled response is never returned.
   */
  public UploadVideoResponse readUploadVideoResponse(JsonReader in) throws IOException {
    UploadVideoResponse result = new UploadVideoResponse();
    try {
      result.read(in);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
    return result;
  }

  @Override
  public UploadVideoResponse read(JsonReader reader) throws IOException {
    return readUploadVideoResponse(reader);
  }
}
