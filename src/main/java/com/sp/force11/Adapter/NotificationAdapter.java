/*
 * Shows a list of notifications, binding each title to a text view and handing the creation time
 * to AppUtils.setDate_Time_text, which fills the date view. The list is held by reference, so any
 * change to it only appears after the caller notifies the adapter.
 */
package com.sp.force11.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.NotificationGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>
{
    Context context;
    /**
     * Kept as the caller's own list rather than a copy; getItemCount reads its current size.
     */
    ArrayList<NotificationGetSet> list;

    public NotificationAdapter(Context context, ArrayList<NotificationGetSet> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position)
    {
        holder.typeTV.setText(list.get(position).getTitle());
        // The raw createdAt value and the target view are both passed on, so the displayed date
        // format is decided inside AppUtils.
        AppUtils.setDate_Time_text(list.get(position).getCreatedAt(),holder.DataAndTimeTV);
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }


    /**
     * Caches the title and date views once for each recycled row.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder
    {
        TextView typeTV, DataAndTimeTV;

        public NotificationViewHolder(@NonNull View v)
        {
            super(v);
            typeTV = v.findViewById(R.id.typeTV);
            DataAndTimeTV = v.findViewById(R.id.DataAndTimeTV);
        }
    }
}
