/*
 * Shows the options of one question as rows, highlighting the selected one with the
 * captain_selected background and white text. The selection is a flag on each Options object
 * rather than state in the adapter. Anyone holding the same list can read the chosen option from
 * it after taps.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.Overs.Options;
import com.sp.force11.R;

import java.util.ArrayList;

/**
 * The options of one question. Tapping an option selects it and clears the others, so at most
 * one option of the list is selected when the answer is submitted.
 */
public class answersAdapter extends RecyclerView.Adapter<answersAdapter.MyViewHolder> {

    Context context;
    ArrayList<Options> list;

    public answersAdapter(Context context, ArrayList<Options> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.answer.setText(list.get(position).getValue());
        // The flag is read on every bind, so a redraw after a tap shows the new choice.
        boolean selected = list.get(position).isSelected();
        holder.answer.setBackgroundResource(selected ? R.drawable.captain_selected : R.drawable.captain_deselected);
        holder.answer.setTextColor(selected ? context.getColor(R.color.white) : context.getColor(R.color.black));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every option first means a second tap moves the choice instead of
                // adding one.
                for (Options o : list) {
                    o.setSelected(false);
                }
                // Uses the holder's position at click time instead of the bound position, so the
                // flag lands on the row actually tapped.
                list.get(holder.getAdapterPosition()).setSelected(true);
                // A full refresh is needed because the previously selected row may be anywhere in
                // the list and must lose its highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so options added or removed by the caller appear
        // after a notify.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView answer;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answer);
        }
    }
}
