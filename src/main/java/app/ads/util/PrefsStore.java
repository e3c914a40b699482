package app.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// The app's settings and session values, kept in one SharedPreferences file.
public class PrefsStore {
    public SharedPreferences preferences;
    public String imToolKey = "im_tool", userIdKey = "user_id", userNameKey = "user_name", userPhoneKey = "user_phone",
            userRefCodeKey = "user_ref_code", isLoginKey = "is_login", taskDataKey = "task_data";

    public PrefsStore(Context context) {
        preferences = context.getSharedPreferences("clas_prefs", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return preferences.getString(key, "");
    }

    private String count(String key) {
        return preferences.getString(key, "0");
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean isLogin() {
        return preferences.getBoolean(isLoginKey, false);
    }

    public String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserId() { return get(userIdKey); }
    public String getUserName() { return get(userNameKey); }
    public String getCount() { return count("clas_t_cnt"); }
    public void setSuccVideo(String value) { put("clas_t_cnt", value); }
    public String getClickCount() { return count("clas_c_cnt"); }
    public String getViewCount() { return getCount(); }
    public String getInstallCount() { return count("clas_i_cnt"); }
    public String getStepCount() { return count("clas_s_cnt"); }
    public String getOthers() { return get("others"); }
    public void setOthers(String value) { put("others", value); }
    public String getUlae() { return get("ulae"); }
    public void setUlae(String value) { put("ulae", value); }
    public String getBsky() { return get("bsky"); }
    public void setBsky(String value) { put("bsky", value); }
    public void setCollections(String value) { put("collections", value); }
    public void setAppId(String value) { put("app_id", value); }
    public String getFbBannerCode() { return get("fb_banner"); }
    public void setFbBanner(String value) { put("fb_banner", value); }
    public String getFbInterCode() { return get("fb_inter"); }
    public void setFbIntr(String value) { put("fb_inter", value); }
    public String getFbNativeCode() { return get("fb_native"); }
    public void setFbNtv(String value) { put("fb_native", value); }
    public void setFbVdo(String value) { put("fb_video", value); }
    public void setAdDsply(String value) { put("ad_display", value); }
    public void setVersion(String value) { put("version", value); }
    public void setHide(String value) { put("hide_telegram", value); }
    public void setTelegram(String value) { put("telegram", value); }
    public void setMoreData(String value) { put("more_data", value); }
    public String getTaskData() { return get(taskDataKey); }
    public void setTaskData(String value) { put(taskDataKey, value); }
}
