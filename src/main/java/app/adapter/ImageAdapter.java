/*
 * Shows each Clasmth record as a row with an image and a text label, using the layout resource
 * passed to the constructor. getView reuses rows through an ItemHolder stored as the view's tag. A
 * new row is inflated and its views are looked up once, and later binds of that row read them back
 * from the tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import clas.syma.th.Math.Clasmth;
import clas.syma.th.R;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter<Clasmth> {

    public Context context;
    public int layoutRes;
    public ArrayList<Clasmth> items;

    public ImageAdapter(Context context, int resource, ArrayList<Clasmth> objects) {
        super(context, resource, objects);
        this.layoutRes = resource;
        this.context = context;
        this.items = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;

        if(convertView == null){
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context or this cast throws.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the list adds the row itself.
            convertView = inflater.inflate(layoutRes, parent, false);


            holder = new ItemHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.text = convertView.findViewById(R.id.moretext);
            RelativeLayout layout = convertView.findViewById(R.id.back_layout);
            convertView.setTag(holder);
        }else{
            holder = (ItemHolder) convertView.getTag();
        }

        Clasmth item = items.get(position);
        d.b.a.b_2.b(context)
                .a(item.getAppLogo())
                .a(holder.image);
        holder.text.setText(item.getAppName());
        // Marking the label selected is what lets a TextView with marquee ellipsizing scroll its
        // text.
        holder.text.setSelected(true);

        return convertView;
    }


    /**
     * Caches the row's looked-up views so recycled rows skip findViewById.
     */
    public static class ItemHolder{
        public ImageView image;
        public TextView text;
    }
}
