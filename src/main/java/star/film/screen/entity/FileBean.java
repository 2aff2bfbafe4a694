/*
 * One row of the file list: the file's path and the icon resource chosen for its type, given at
 * construction, plus the readable size, the parent folder and the file name, which FileManager
 * sets from the MediaStore row before the bean is shown.
 */
package star.film.screen.entity;

public class FileBean {

    private final String path;
    private final int iconId;
    private String size;
    private String dir;
    private String name;

    public FileBean(String path, int iconId) {
        this.path = path;
        this.iconId = iconId;
    }

    public String getPath() {
        return path;
    }

    public int getIconId() {
        return iconId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
