/*
 * Shows referral entries in a RecyclerView, one row per entry. Each row is inflated from the
 * referral layout and shows an image, a team name, an amount and a message. The adapter reads the
 * list it was given on every bind and count, so changes to that list appear only after the owner
 * notifies the adapter.
 */
package com.sp.force11.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.ReferralsGetSet;
import com.sp.force11.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReferralsAdapter extends RecyclerView.Adapter<ReferralsAdapter.MyViewHolder> {

    Context context;
    ArrayList<ReferralsGetSet.Data> list;

    public ReferralsAdapter(Context context, ArrayList<ReferralsGetSet.Data> list) {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ReferralsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // parameters, while RecyclerView itself attaches the view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refer_earn_layout, viewGroup,false);
        return  new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralsAdapter.MyViewHolder holder, final int i) {
        // Picasso loads the image asynchronously into the row's circular image view. It rejects an
        // empty path, so loading is skipped when there is no image URL.
        if (!"".equals(list.get(i).getImage()))
            Picasso.get().load(list.get(i).getImage()).into(holder.UserImageView);
        holder.UsernameTV.setText(list.get(i).getTeam());
        // The amount gets the rupee sign and a space in front, so an amount of 50 shows as "₹ 50".
        holder.AmountTV.setText("₹ "+list.get(i).getAmount());
        holder.MessageTV.setText(list.get(i).getMessage());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four row views once per holder, so each bind only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView UsernameTV,AmountTV,MessageTV;
        CircleImageView UserImageView;

        public MyViewHolder(@NonNull View v) {
            super(v);
            UserImageView = v.findViewById(R.id.UserImageView);
            AmountTV = v.findViewById(R.id.AmountTV);
            MessageTV = v.findViewById(R.id.MessageTV);
            UsernameTV = v.findViewById(R.id.UsernameTV);
        }
    }
}
