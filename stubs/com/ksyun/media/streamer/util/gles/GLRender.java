/* Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): the GL renderer that filters attach to. */
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
