/*
 * Lists notification records in a RecyclerView, each row showing a record's notification text and
 * date from item_notification_list. onCreateViewHolder inflates a row and wraps it in a
 * NotificationHolder, which looks up its two text views once. onBindViewHolder then fills those
 * views from the record at the bound position.
 */
package app.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clas.syma.th.Math.Clasmth;
import clas.syma.th.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    public List<Clasmth> items;

    /**
     * The context argument is not stored; rows are inflated from the parent's context instead.
     */
    public NotificationAdapter(Context context, ArrayList<Clasmth> cl) {
        this.items = cl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list, parent, false);

        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NotificationHolder instances.
        NotificationHolder vh = (NotificationHolder) holder;
        final Clasmth cl = items.get(position);
        vh.dateText.setText(cl.getNotificationDate());
        vh.nameText.setText(cl.getNotification());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        public TextView nameText, dateText;

        public NotificationHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.notify_date);
            nameText = view.findViewById(R.id.notify_name);
            // LinkMovementMethod makes link spans inside the notification text respond to taps;
            // plain strings have no spans and display unchanged.
            nameText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
