package com.dordato.grand_slam_collectibles.model;

/**
 * A push message: its alert part, the payload, the type and id of what it opens, and the row id
 * and time once stored.
 */
public class NotificationObject {

    /**
     * Defaults to 0, the value before the message is stored.
     */
    private int notiId;
    /**
     * Null until set; check it before reading alert, badge or sound.
     */
    private Aps aps;
    private String payload;
    private String type;
    /**
     * Text, not a number; read it together with type.
     */
    private String id;
    private String name;
    /**
     * Null until the message is stored; kept as text.
     */
    private String createdAt;

    public int getNotiId() {
        return notiId;
    }

    public void setNotiId(int notiId) {
        this.notiId = notiId;
    }

    public Aps getAps() {
        return aps;
    }

    public void setAps(Aps aps) {
        this.aps = aps;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The "aps" part of a push message: alert text, badge count and sound.
     */
    public static class Aps {

        private String alert;
        /**
         * 0 when unset, which cannot be told apart from an explicit count of zero.
         */
        private int badge;
        private String sound;

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public int getBadge() {
            return badge;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public String getSound() {
            return sound;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }
    }
}
