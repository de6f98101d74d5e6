/*
 * Shows a contest's prize table. onCreate takes a priceCardGetSet list from the fragment
 * arguments, and onCreateView either hands it to the nested PriceCardAdapter or, when the list is
 * empty, shows the noPriceCard message instead. The adapter turns each card into one row holding a
 * rank label and a prize text.
 */
package com.sp.force11.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.priceCardGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;

import java.util.ArrayList;

/**
 * "Winnings" tab of the contest detail screens: the prize for each rank range of the contest. The
 * list comes in argument "price_list"; min_position and max_position are 1-based and inclusive.
 */
public class PriceCardFragment extends Fragment {

    /**
     * Starts empty so that, when no list arrives, onCreateView still sees size zero and shows the
     * empty message instead of failing on null.
     */
    ArrayList<priceCardGetSet> price_list = new ArrayList<>();

    RecyclerView priceCardRV;
    TextView noPriceCard;

    public PriceCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks keep the empty default when the fragment has no arguments or no price_list
        // entry.
        if (getArguments() != null && getArguments().getParcelableArrayList("price_list") != null) {
            price_list = getArguments().getParcelableArrayList("price_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_price_card, container, false);

        priceCardRV = v.findViewById(R.id.priceCardRV);
        noPriceCard = v.findViewById(R.id.noPriceCard);
        priceCardRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        // On an empty list no adapter is attached, so the RecyclerView stays blank next to the
        // visible noPriceCard text.
        if (price_list.size() > 0) {
            noPriceCard.setVisibility(View.GONE);
            priceCardRV.setAdapter(new PriceCardAdapter(price_list));
        } else {
            noPriceCard.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * One row per prize card: "#1" or "#2 - 5" and the prize of each rank in that range.
     */
    static class PriceCardAdapter extends RecyclerView.Adapter<PriceCardAdapter.PriceViewHolder> {
        ArrayList<priceCardGetSet> list;

        PriceCardAdapter(ArrayList<priceCardGetSet> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PriceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.price_card_single, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PriceViewHolder holder, int position) {
            priceCardGetSet card = list.get(position);

            // The range form is used only when max_position exceeds min_position. For example, min
            // 2 and max 5 give "#2 - 5", while min 1 and max 1 give "#1". A max below min also
            // shows only the min.
            if (card.getMax_position() > card.getMin_position()) {
                holder.rankRange.setText("#" + card.getMin_position() + " - " + card.getMax_position());
            } else {
                holder.rankRange.setText("#" + card.getMin_position());
            }

            // A card without a price (a gift prize) shows its prize name instead.
            if (card.getPrice() == null || card.getPrice().equals("")) {
                holder.prizeValue.setText(card.getPrize_name() == null ? "" : card.getPrize_name());
            } else {
                // Any non-empty price is formatted through AppUtils.StringifyNumber and gets a
                // rupee sign in front.
                holder.prizeValue.setText("₹" + AppUtils.StringifyNumber(card.getPrice()));
            }
        }

        @Override
        public int getItemCount() {
            // One row per card, with no header or footer rows.
            return list.size();
        }

        static class PriceViewHolder extends RecyclerView.ViewHolder {
            TextView rankRange, prizeValue;

            PriceViewHolder(@NonNull View itemView) {
                super(itemView);
                rankRange = itemView.findViewById(R.id.rankRange);
                prizeValue = itemView.findViewById(R.id.prizeValue);
            }
        }
    }
}
