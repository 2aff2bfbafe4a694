/*
 * Reads a JSON file from the app's assets as UTF-8 text and parses it into VideoModel objects with
 * VideoModel.arrayJson. On an IOException it prints the stack trace and returns an empty list, so
 * callers always get a list back, never null, and must cope with it being empty.
 */
package star.film.screen.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import star.film.screen.entity.VideoModel;

public class DataUtil {
    public static List<VideoModel> getVideo(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            //获取文件的字节数
            int length = is.available();
            //创建byte数组
            byte[] buffer = new byte[length];
            //将文件中的数据读到byte数组中
            is.read(buffer);
            is.close();
            return VideoModel.arrayJson(new String(buffer, Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

}
