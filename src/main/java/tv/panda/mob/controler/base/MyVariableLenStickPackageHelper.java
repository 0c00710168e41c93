/*
 * Splits a TCP byte stream into packets framed by a 4-byte length header. execute reads exactly
 * four header bytes, turns them into a length with MathUtil.bytesToInt, then reads that many body
 * bytes and returns them. A short header, a length outside 1..65535 or an IOException makes it
 * drain the rest of the stream through readAll and return null. A stream that ends partway through
 * a body returns null without draining.
 */
package tv.panda.mob.controler.base;

import android.util.Log;

import com.blanke.xsocket.tcp.client.helper.stickpackage.AbsStickPackageHelper;

import java.io.IOException;
import java.io.InputStream;

import tv.panda.mob.controler.base.utils.MathUtil;

public class MyVariableLenStickPackageHelper implements AbsStickPackageHelper {
    @Override
    public byte[] execute(InputStream in) {
        byte[] headData = new byte[4];

        int dataLength = 0;
        try {
            int readCnt = 0;
            // read may return fewer bytes than asked for, so it loops until four bytes arrive or
            // the stream ends.
            while (readCnt < 4) {
                int count = in.read(headData, readCnt, 4 - readCnt);
                if (count < 0) {
                    break;
                }
                readCnt += count;
            }
            if (readCnt != 4) { //没读取到4个字节，说明指令有误
                readAll(in);//抛弃所有脏数据
                return null;
            }
            dataLength = MathUtil.bytesToInt(headData, 0);
            Log.d("StickPackageHelper", "dataLength:"+dataLength);
            // A header decoding to 0 or to 70000 is rejected, which caps a single packet at 65535
            // bytes.
            if (dataLength <= 0 || dataLength > 65535) {
                readAll(in);
                return null;
            }

            byte[] contentData = new byte[dataLength];

            int pos = 0;
            do {
                // Each read fills from pos onward, so partial reads add up until pos equals
                // dataLength.
                int count = in.read(contentData, pos, dataLength - pos);
                if (count < 0) { //数据流在包读完之前结束
                    return null;
                }
                pos += count;
            } while (pos != dataLength);
            return contentData;
        } catch (IOException e) {
            e.printStackTrace();
            readAll(in);//抛弃所有脏数据
            return null;
        }
    }

    private void readAll(InputStream in) {
        byte[] data = new byte[1024];
        try {
            // Blocks until end of stream, discarding everything it reads.
            while (in.read(data) != -1)
                ;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
