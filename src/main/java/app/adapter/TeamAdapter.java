/*
 * Shows the team name of each Clasmth record in a RecyclerView row built from item_team_list. A
 * TeamHolder looks up the name view once at creation, and onBindViewHolder sets its text from the
 * record at the bound position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clas.syma.th.Math.Clasmth;
import clas.syma.th.R;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter {
    public List<Clasmth> items;

    public TeamAdapter(Context context, ArrayList<Clasmth> cl) {
        this.items = cl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_list, parent, false);

        return new TeamHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns TeamHolder instances.
        TeamHolder vh = (TeamHolder) holder;
        final Clasmth cl = items.get(position);
        vh.teamName.setText(cl.getTeamName());
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on each call, so whoever changes the list must notify
        // the adapter.
        return items.size();
    }

    public class TeamHolder extends RecyclerView.ViewHolder {
        public TextView teamName;

        public TeamHolder(View view) {
            super(view);
            teamName = view.findViewById(R.id.team_name);
        }
    }
}
