/*
 * A plain mutable holder of string fields with a getter and setter for most of them, used as one
 * row of server data by two screens. The history screen fills name, method, phone, amount, date
 * and status from each entry of its response, and the notification screen fills only the
 * notification text and its date. Fields no screen sets stay null, and no setter checks or changes
 * its value. The package and team fields have setters, but pack_name and teamPhone can be read
 * only through their public fields.
 */
package clas.syma.th.Math;

public class Clasmth {

    /**
     * The h_ fields are set by the history screen and read by its list adapter through the
     * getters; on an object built for a notification they stay null.
     */
    public String h_date, h_name, h_method, app_logo, app_link, h_phone, app_name;
    /**
     * Only notification and notification_date are set by the notification screen; id, detail and
     * title have no setter or getter and can be reached only as public fields.
     */
    public String h_amount, h_status, notification, notification_date, id, detail, title;

    public static String tag = "i7f9";
    /**
     * No getter reads this field, so readers must use the field itself.
     */
    public String pack_name;
    public String teamName;
    public String teamPhone;

    public String getAppLink() {
        return app_link;
    }

    public String getAppLogo() {
        return app_logo;
    }

    public String getAppName() {
        return app_name;
    }

    public String getAmount() {
        return h_amount;
    }

    public String getDate() {
        return h_date;
    }

    public String getMethod() {
        return h_method;
    }

    public String getName() {
        return h_name;
    }

    public String getPhone() {
        return h_phone;
    }

    public String getStatus() {
        return h_status;
    }

    public String getNotification() {
        return notification;
    }

    public String getNotificationDate() {
        return notification_date;
    }

    public void setPackName(String pack_name) { this.pack_name = pack_name; }

    /**
     * getTeamName further down is the only team getter; teamPhone has a setter but no getter.
     */
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamPhone(String teamPhone) {
        this.teamPhone = teamPhone;
    }

    public void setAppLink(String app_link) {
        this.app_link = app_link;
    }

    public void setAppLogo(String app_logo) {
        this.app_logo = app_logo;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    public void setAmount(String h_amount) {
        this.h_amount = h_amount;
    }

    public void setDate(String h_date) {
        this.h_date = h_date;
    }

    public void setMethod(String h_method) {
        this.h_method = h_method;
    }

    public void setName(String h_name) {
        this.h_name = h_name;
    }

    public void setPhone(String h_phone) {
        this.h_phone = h_phone;
    }

    public void setStatus(String h_status) {
        this.h_status = h_status;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setNotificationDate(String notification_date) {
        this.notification_date = notification_date;
    }

    public String getTeamName() {
        return teamName;
    }

}
