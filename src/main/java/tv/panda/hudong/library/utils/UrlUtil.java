/*
 * Reads an image's width and height from size markers in its URL's file name and returns them as
 * {width, height}. The result stays {0, 0} when the URL fails to parse or has no markers. The URL
 * is parsed with OkHttp's HttpUrl and the last path segment is taken. Everything from its first
 * dot is dropped, then the numbers after "_w" and "_h" are read in whichever order they appear.
 */
package tv.panda.hudong.library.utils;

import java.util.List;

import okhttp3.HttpUrl;

public class UrlUtil {
    public static int[] getSize(String url) {
        int[] sizes = {0, 0};
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> pathSegments = httpUrl.pathSegments();
            if (pathSegments == null || pathSegments.size() <= 0) {
                return sizes;
            }
            // A URL ending in "/" has an empty last segment, which the blank check below turns
            // into {0, 0}.
            String imageName = pathSegments.get(pathSegments.size() - 1);
            if (imageName != null && !imageName.trim().equals("")) {
                System.out.println(imageName);
                if (imageName.contains(".")) {
                    imageName = imageName.split("\\.")[0];
                }

                // Worked example: "pic_w200_h100.jpg" becomes "pic_w200_h100". Splitting on "_w"
                // and taking index 1 gives "200_h100", and splitting that on "_h" gives
                // {"200","100"}, so the result is {200, 100}.
                if (imageName.contains("_w") && imageName.contains("_h")) {
                    String wflag = "_w";
                    String hflag = "_h";
                    // When "_h" comes first, the flags are swapped so the first split still cuts
                    // at the earlier marker: "pic_h100_w200" yields {"100","200"}.
                    if (imageName.indexOf("_w") > imageName.indexOf("_h")) {
                        wflag = "_h";
                        hflag = "_w";
                    }

                    String[] tmpArr = imageName.split(wflag)[1].split(hflag);

                    // If only the first number parses, it is kept and the other size stays 0.
                    try {
                        if (wflag.equals("_w")) {
                            sizes[0] = Integer.valueOf(tmpArr[0]).intValue();
                            sizes[1] = Integer.valueOf(tmpArr[1]).intValue();
                        } else {
                            // height comes first in the name: tmpArr is {height, width}
                            sizes[0] = Integer.valueOf(tmpArr[1]).intValue();
                            sizes[1] = Integer.valueOf(tmpArr[0]).intValue();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sizes;
    }
}
