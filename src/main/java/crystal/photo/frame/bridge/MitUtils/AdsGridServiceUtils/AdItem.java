/*
 * Holds one advertised app's name, package and icon URL, plus a static list that the ad loaders
 * replace with their parsed results so other code can read the latest ads through getItems. The
 * list starts empty, and each field starts as an empty string.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    public static ArrayList<AdItem> items;
    static {
        items = new ArrayList<AdItem>();
    }

    String appName, packageName, iconUrl;
    public AdItem() {
        appName = "";
        packageName = "";
        iconUrl = "";
    }
    public static ArrayList<AdItem> getItems() {
        return items;
    }
    public static void setItems(ArrayList<AdItem> itemList) {
        items = itemList;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
