/*
 * Holds an image address and two titles for each button entry, plus a factory for a fixed set of
 * entries.
 */
package star.film.screen.entity;

import java.util.ArrayList;
import java.util.List;

public class BtnModel {

    public String img;
    public String title;
    public String title2;

    public BtnModel(String img, String title, String title2) {
        this.img = img;
        this.title = title;
        this.title2 = title2;
    }

    /**
     * Returns a new list on every call, with four entries in a fixed order. Each entry pairs a
     * remote image address with a category title and the same second title, and changing the
     * returned list does not affect later calls.
     */
    public static List<BtnModel> getData() {
        List<BtnModel> btnModels = new ArrayList<>();

        btnModels.add(new BtnModel("https://img.zcool.cn/community/01b37b6040db3211013ef90fea062a.jpg@2o.jpg", "科幻", "Image Cropping"));
        btnModels.add(new BtnModel("https://up.enterdesk.com/edpic/04/4e/d5/044ed5ffa44d9070ded12a57ee4a063f.jpg", "动作", "Image Cropping"));
        btnModels.add(new BtnModel("https://materials.cdn.bcebos.com/images/70047441/4744a4df41294eadbea2a31f0dbb8753.jpeg", "喜剧", "Image Cropping"));
        btnModels.add(new BtnModel("https://img1.baidu.com/it/u=961166498,466350784&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=281", "犯罪", "Image Cropping"));

        return btnModels;

    }
}
