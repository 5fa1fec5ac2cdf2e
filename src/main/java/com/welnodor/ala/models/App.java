/*
 * Holds one promoted app read from the other-apps JSON list: four strings, an app id and three
 * boolean flags, each set through its own setter.
 */
package com.welnodor.ala.models;

/**
 * One app of the other-apps JSON list that ContentActivity fetches.
 */
public class App {
    /**
     * String fields stay null until their setter runs, and the flags default to false.
     */
    private String title;
    private String description;
    private String icon;
    private String background;
    private String appId;
    private boolean useInBanner;
    private boolean useInInterstitiel;
    private boolean usePopup;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUseInBanner(boolean useInBanner) {
        this.useInBanner = useInBanner;
    }

    public boolean isUseInInterstitiel() {
        return useInInterstitiel;
    }

    public void setUseInInterstitiel(boolean useInInterstitiel) {
        this.useInInterstitiel = useInInterstitiel;
    }

    public boolean isUsePopup() {
        return usePopup;
    }

    public void setUsePopup(boolean usePopup) {
        this.usePopup = usePopup;
    }
}
