package clas.syma.th;

import android.app.Application;
import android.content.Intent;

import d.d.b1;
import d.d.c1;
import d.d.e1;
import d.d.f1;
import d.d.x1;

import org.json.JSONObject;

/**
 * Application entry point. Its onCreate runs once per process, before any activity starts, so the
 * handlers below are attached before any screen exists.
 */
public class YourApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        x1.h oSInit=x1.f(this);
                // The received and opened handlers are passed in before the final a() call.
                oSInit.a(new YourApp.ReceivedHandler());
                oSInit.a(new YourApp.OpenedHandler());
                oSInit.a(x1.p.Notification);
                oSInit.a(true);
                oSInit.a();

    }

/**
 * Reads the fields of a received notification. "customkey" is looked up only when the notification
 * carries additional data.
 */
public class ReceivedHandler implements x1.o {
    @Override
    public void a(b1 notification) {
        JSONObject data = notification.a.f;


        // The message texts below are built but not used.
        String popupLog = "-" + data;
         f1 payload =notification.a;
        String message = payload.d;
        String bigPicture = payload.i;
        String url=payload.o;
        String largeIcon = payload.j;
        String sound=payload.e;
        String groupKey=payload.g;
        String groupMessage=payload.h;
       String grpId= payload.a;
        String fromProjectNumber= payload.t;
        String badgeIconType = payload.m;
        String smallIconAccentColor= payload.l;
        int payloadNumber= payload.n;
        String rawPayload= payload.r;
        String launchUrl= payload.p;
        if (data != null) {
            String customKey = data.optString("customkey", null);
            if (customKey != null) {
                String customKeyLog = "customkey set with value: " + customKey;
            }
        }
    }
    }
    /**
     * Every opened notification ends by launching HomePage. The "openURL" extra comes from the
     * notification data and is null when the data or key is absent.
     */
    public class OpenedHandler implements x1.n {
        @Override
        public void a(e1 result) {
            // The following can be used to open an Activity of your choice.
            c1.a_2 actionType = result.b.a;
            f1 notification = result.a.a;

            String notificationID = notification.k;
            JSONObject data = notification.f;
            String openURL = null;

            if (data != null) {
                String customKey = data.optString("customkey", null);
                openURL = data.optString("openURL", null);

                if (customKey != null) {
                    String customKeyLog = "customkey set with value: " + customKey;
                }

                if (openURL != null) {
                    String openUrlLog = "openURL to webview with URL value: " + openURL;
                }
            }

            if (actionType == c1.a_2.ActionTaken) {
                String pressedLog = "Button pressed with id: " + result.b.b;

                if (result.b.b.equals("id1")) {
                    String buttonLog = "button id called: " + result.b.b;
                } else {
                    String buttonLog = "button id called: " + result.b.b;
                }
            }

            Intent intent = new Intent(getApplicationContext(), HomePage.class);
            // NEW_TASK is required because this starts an activity from the application context,
            // not an activity. REORDER_TO_FRONT brings an existing HomePage forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("openURL", openURL);
            String openUrlExtraLog = "openURL = " + openURL;
            startActivity(intent);

        }
    }

}
