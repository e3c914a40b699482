/*
 * Renders title strings as RecyclerView rows and marks each row with ad-task styling from stored
 * JSON and a done state from stored positions. On each bind, onBindViewHolder sets the title and
 * font and shows or hides the done area by login state. It then reads the entry at the same index
 * of the task JSON array to pick an icon letter and background. Last, it overrides these with a
 * green done look when the row's one-based position is within the computed limit. The bound values
 * sit in shared fields, so they reflect only the latest bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.PrefsStore;

import clas.syma.th.R;

import shared.gen.outline.calls.AdUtils;

import java.util.List;

import org.json.JSONArray;

public class TitleAdapter extends RecyclerView.Adapter {

    public List<String> titles;
    public Context context;
    public String json;
    public int position;
    public Typeface typeface;
    public PrefsStore prefs;
    public JSONArray ads;
    public String adTask, adType;

    public TitleAdapter(Context context, List<String> titles) {
        this.titles = titles;
        this.context = context;
        prefs = new PrefsStore(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_list, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position1) {
        TitleHolder viewHolder = (TitleHolder) holder;
        // position is one-based: the first row, with position1 0, is compared against last as 1.
        position = position1 + 1;
        typeface = Typeface.createFromAsset(context.getAssets(),"font.ttf");
        viewHolder.getTitleText().setText(titles.get(position1));
        viewHolder.getTitleText().setTypeface(typeface);

        // Each AdUtils call takes the previous result, and only the final value, last, is used
        // below.
        final int ap = AdUtils.basePosition(prefs);
        final int bp = AdUtils.offsetPosition(prefs, ap);
        final int cp = AdUtils.adjustPosition(prefs, bp);
        final int last = AdUtils.finalPosition(prefs, cp);

        json = prefs.getTaskData();

        if (prefs.isLogin()) {
            viewHolder.doneLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.doneLayout.setVisibility(View.GONE);
        }

        try {
            // If the stored text is not a JSON array, this throws and the catch logs it. The icon
            // and background then keep whatever the recycled holder last showed.
            ads = new JSONArray(json);
            if(ads.length() > position1) {
                // Only rows with their own entry in the array read adTask and adType from it;
                // other rows take the branch below.
                adTask = ads.getJSONObject(position1).getString("ad_task");
                adType = ads.getJSONObject(position1).getString("ad_type");
                viewHolder.iconText.setVisibility(View.VISIBLE);
                // Types other than banner, native or full leave the icon visible with its previous
                // text.
                if (adType.equalsIgnoreCase("banner")) {
                    viewHolder.iconText.setText("B");
                } else if (adType.equalsIgnoreCase("native")) {
                    viewHolder.iconText.setText("N");
                } else if (adType.equalsIgnoreCase("full")) {
                    viewHolder.iconText.setText("F");
                }

                if (adTask.equalsIgnoreCase("click")) {
                    viewHolder.doneLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pink));
                } else if (adTask.equalsIgnoreCase("install")) {
                    viewHolder.doneLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue));
                } else {
                    viewHolder.doneLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white));
                }
            }
            else{
                viewHolder.iconText.setVisibility(View.GONE);
                viewHolder.doneLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // items up to the completed count are shown as done
        if(position <= last)
        {
            // Example: with last at 3, rows with position1 0, 1 and 2 turn green and hide their
            // icon. This runs after the try block, so it overrides any task colour the array gave
            // those rows.
            viewHolder.doneLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green));
            viewHolder.iconText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText, iconText;
        public RelativeLayout doneLayout;

        public TitleHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.txt_title);
            doneLayout = view.findViewById(R.id.done);
            RelativeLayout linerList = view.findViewById(R.id.liner_list);
            iconText = view.findViewById(R.id.icons);
        }

        public TextView getTitleText() {
            return titleText;
        }

    }
}
