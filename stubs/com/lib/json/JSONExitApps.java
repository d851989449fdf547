// Stand-in for one app of the ad service's exit list (the service is not rebuilt here).
package com.lib.json;

public class JSONExitApps {

    private final String name, shortDescription, icon, banner, packageName, appId;

    public JSONExitApps(String name, String shortDescription, String icon, String banner, String packageName,
            String appId) {
        this.name = name;
        this.shortDescription = shortDescription;
        this.icon = icon;
        this.banner = banner;
        this.packageName = packageName;
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getPackage() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }
}
