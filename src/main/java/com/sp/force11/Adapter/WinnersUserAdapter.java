/*
 * Shows contest winners in a RecyclerView, one row per winner with a photo, team name, rank and
 * prize amount. Each UserInfo entry holds its own rank and amount, plus a nested user object that
 * supplies the image and team. Every bound entry therefore needs that nested object present.
 */
package com.sp.force11.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.MegaWinnersGetSet;
import com.sp.force11.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class WinnersUserAdapter extends RecyclerView.Adapter<WinnersUserAdapter.WinnersUserViewHolder> {

    Context context;
    ArrayList<MegaWinnersGetSet.UserInfo> list;

    public WinnersUserAdapter(Context context, ArrayList<MegaWinnersGetSet.UserInfo> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public WinnersUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // parameters.
        return new WinnersUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_user_single,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull WinnersUserViewHolder holder, int position) {
        // Image and team name come from the nested user object. Rank and amount come from the
        // entry itself. Picasso rejects an empty path, so loading is skipped when there is no
        // image URL.
        if (!"".equals(list.get(position).getUser().getImage()))
            Picasso.get().load(list.get(position).getUser().getImage()).into(holder.userImage);
        holder.userName.setText(list.get(position).getUser().getTeam());
        // The rank gets the prefix "Rank #", so rank 3 shows "Rank #3".
        holder.rank.setText("Rank #"+list.get(position).getRank());
        // No space follows the rupee sign here, so an amount of 500 shows as "₹500".
        holder.wonAmount.setText("₹"+list.get(position).getAmount());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The inner holder keeps the circular image and the three text views of a winner row.
     */
    class WinnersUserViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImage;
        TextView rank,userName,wonAmount;

        public WinnersUserViewHolder(@NonNull View v) {
            super(v);
            userImage = v.findViewById(R.id.userImage);
            rank = v.findViewById(R.id.rank);
            userName= v.findViewById(R.id.userName);
            wonAmount = v.findViewById(R.id.wonAmount);
        }
    }
}
