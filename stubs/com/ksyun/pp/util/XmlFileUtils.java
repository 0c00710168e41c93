/* Stand-in for an internal class of the Kingsoft (KSYun) P2P SDK com.ksyun.pp (not served by any registry): reads a tag's text from an XML file among the app's assets; deletes files. */
package com.ksyun.pp.util;

import android.content.Context;

import org.w3c.dom.NodeList;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlFileUtils {
    /** The text of the first element named tag, or null when the asset or tag is missing. */
    public static String readXmlValue(Context context, String assetName, String tag) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tag);
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Deletes a file, or a folder with its content; the folder itself only when deleteSelf. */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }
}
