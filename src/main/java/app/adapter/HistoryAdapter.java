/*
 * Binds a list of Clasmth records to list rows, filling six text views per row from the record's
 * getters. getView builds each row from item_history_list and reads the record at the same index,
 * so getCount and the list must stay in step.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import clas.syma.th.Math.Clasmth;
import clas.syma.th.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so later changes to it appear once the list is
     * redrawn.
     */
    public List<Clasmth> items;
    public LayoutInflater inflater;
    /**
     * These fields are overwritten on every getView call, so they only point at the views of the
     * most recently built row.
     */
    public TextView method, mno, name, date, amount, status;

    public HistoryAdapter(Context context, ArrayList<Clasmth> cl) {
        items = cl;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates and fills a new row.
        View view = inflater.inflate(R.layout.item_history_list, null);
        method = view.findViewById(R.id.rec_method);
        mno = view.findViewById(R.id.rec_mno);
        date = view.findViewById(R.id.rec_date);
        amount = view.findViewById(R.id.rec_amount);
        name = view.findViewById(R.id.rec_name);
        status = view.findViewById(R.id.rec_status);

        final Clasmth cl = items.get(position);
        method.setText(cl.getMethod());
        mno.setText(cl.getPhone());
        date.setText(cl.getDate());
        name.setText(cl.getName());
        amount.setText(cl.getAmount());
        status.setText(cl.getStatus());

        return view;
    }
}
