/*
 * Holds one entry of a file listing and classifies it by extension. Once fileName is set,
 * setFlagAndIcon takes the suffix from the last dot and tests it against fixed extension groups in
 * a set order, storing a numeric type flag and an icon resource. The extension groups are static
 * lists shared by all instances, each filled by its private check method on first use.
 */
package star.film.screen.entity;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import star.film.screen.R;

public class HomeFileModel {

    private String fileName;
    private String folderPath;
    private String count; //文件夹数量
    private String time;
    private File file;//点击某个具体文件
    /**
     * Values 1 to 10 come from setFlagAndIcon; flag 1 is shared by archives and by an empty name.
     */
    private int flag; //文件类型标志
    private int icon; //资源加载的图标

    /**
     * Static and shared across instances; each list is filled on the first call of its matching
     * check.
     */
    private static final ArrayList<String> ZIP = new ArrayList<>();
    private static final ArrayList<String> VIDEO = new ArrayList<>();
    private static final ArrayList<String> MUSIC = new ArrayList<>();
    private static final ArrayList<String> PICTURE = new ArrayList<>();

    public HomeFileModel() {
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Must run after setFileName, because fileName is the only input it reads to decide the type.
     */
    public void setFlagAndIcon(){
        // A null or empty name gets flag 1 with the unknown icon and skips all suffix checks.
        if (TextUtils.isEmpty(fileName)){
            setFlag(1);
            setIcon(R.mipmap.ic_file_unknown);
            return;
        }

        int index = fileName.lastIndexOf(".");
        // Requiring index > 0 means a name with no dot, or whose only dot is the first character
        // as in ".hidden", counts as having no extension and gets flag 10.
        if (index > 0){
            // The suffix keeps its leading dot: "Clip.MP4" gives ".MP4", which isVideo matches
            // ignoring case, so the flag becomes 6.
            String postfix = fileName.substring(index);
            // The checks run in this order and the first match wins, so an extension found in two
            // groups takes the earlier flag.
            if (isZip(postfix)){
                setFlag(1);
                setIcon(R.mipmap.ic_iswj);
            }else if (postfix.equalsIgnoreCase(".PDF")){
                setFlag(2);
                setIcon(R.mipmap.ic_file_pdf);
            }else if (postfix.equalsIgnoreCase(".doc") || postfix.equalsIgnoreCase(".docx")){
                setFlag(3);
                setIcon(R.mipmap.ic_file_word);
            }else if (postfix.equalsIgnoreCase(".ppt") || postfix.equalsIgnoreCase(".pptx")){
                setFlag(4);
                setIcon(R.mipmap.ic_file_ppt);
            }else if (postfix.equalsIgnoreCase(".xls") || postfix.equalsIgnoreCase(".xlsx")){
                setFlag(5);
                setIcon(R.mipmap.ic_file_excel);
            }else if (isVideo(postfix)){
                setFlag(6);
                setIcon(R.mipmap.ic_file_video);
            }else if (isMusic(postfix)){
                setFlag(7);
                setIcon(R.mipmap.ic_file_music);
            }else if (postfix.equalsIgnoreCase(".txt")){
                setFlag(8);
                setIcon(R.mipmap.ic_file_text);
            }else if (isPicture(postfix)){
                // Pictures set only the flag. The icon keeps whatever value it had, which is 0 on
                // a new instance unless setIcon was called.
                setFlag(9);
            }else {
                setFlag(10);
                setIcon(R.mipmap.ic_file_unknown);
            }
        }else {
            setFlag(10);
            setIcon(R.mipmap.ic_file_unknown);
        }
    }

    /**
     * Compares the whole suffix with each entry, ignoring case; a suffix matches only an entry
     * equal to it including the dot.
     */
    private boolean isZip(String suffix) {
        if (ZIP.isEmpty()){
            ZIP.add(".7z");
            ZIP.add(".zip");
            ZIP.add(".tar");
            ZIP.add("7z");
            ZIP.add(".xz");
            ZIP.add("bzip2");
            ZIP.add("gzip");
            ZIP.add(".rar");
        }
        for (String entry : ZIP) {
            if (entry.equalsIgnoreCase(suffix)){
                return true;
            }
        }
        return false;
    }

    private boolean isVideo(String suffix) {
        if (VIDEO.isEmpty()){
            VIDEO.add(".avi");
            VIDEO.add(".mov");
            VIDEO.add(".rmvb");
            VIDEO.add(".rm");
            VIDEO.add(".flv");
            VIDEO.add(".mp4");
            VIDEO.add(".3gp");
        }
        for (String entry : VIDEO) {
            if (entry.equalsIgnoreCase(suffix)){
                return true;
            }
        }
        return false;
    }

    private boolean isMusic(String suffix) {
        if (MUSIC.isEmpty()){
            MUSIC.add(".mpeg");
            MUSIC.add(".mp3");
            MUSIC.add(".mpeg-4");
            MUSIC.add(".midi");
            MUSIC.add(".wma");
            MUSIC.add(".flac");
            MUSIC.add(".m4a");
            MUSIC.add(".mid");
            MUSIC.add(".xmf");
            MUSIC.add(".ogg");
            MUSIC.add(".wav");
        }
        for (String entry : MUSIC) {
            if (entry.equalsIgnoreCase(suffix)){
                return true;
            }
        }
        return false;
    }

    private boolean isPicture(String suffix) {
        if (PICTURE.isEmpty()){
            PICTURE.add(".gif");
            PICTURE.add(".png");
            PICTURE.add(".jpg");
            PICTURE.add(".jpeg");
            PICTURE.add(".webp");
            PICTURE.add(".bmp");
        }
        for (String entry : PICTURE) {
            if (entry.equalsIgnoreCase(suffix)){
                return true;
            }
        }
        return false;
    }
}
