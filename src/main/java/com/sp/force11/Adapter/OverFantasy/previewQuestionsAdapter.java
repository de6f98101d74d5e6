/*
 * Binds the questions of one over team into preview rows, in list order. Each row shows the
 * question with a 1-based number, the given answer and the correct answer, using "-" for null or
 * empty values. The points the answer earned close the row.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Pojo.Overs.PreviewQuestionsGetSet;
import com.sp.force11.R;

import java.util.ArrayList;

/**
 * One row per question of an over team, showing the question, the user's answer, the correct
 * answer and the points it earned.
 */
public class previewQuestionsAdapter extends RecyclerView.Adapter<previewQuestionsAdapter.MyViewHolder> {

    Context context;
    ArrayList<PreviewQuestionsGetSet> list;

    public previewQuestionsAdapter(Context context, ArrayList<PreviewQuestionsGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_question_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Numbering comes from the adapter position, so position 0 reads "Q1. " followed by the
        // question text.
        holder.question.setText("Q" + (position + 1) + ". " + list.get(position).getQuestion());
        // An empty given answer means the question timed out before the user answered.
        if (list.get(position).getGiven_answer() == null || list.get(position).getGiven_answer().equals(""))
            holder.givenAnswer.setText("Your Answer : -");
        else
            holder.givenAnswer.setText("Your Answer : " + list.get(position).getGiven_answer());
        // An empty correct answer means the over has not been settled yet.
        if (list.get(position).getCorrect_answer() == null || list.get(position).getCorrect_answer().equals(""))
            holder.correctAnswer.setText("Correct Answer : -");
        else
            holder.correctAnswer.setText("Correct Answer : " + list.get(position).getCorrect_answer());
        // The points are concatenated as given, so an actual point of 4 shows "4 Points" and a
        // negative value keeps its sign.
        holder.points.setText(list.get(position).getActual_point() + " Points");
    }

    @Override
    public int getItemCount() {
        // One row per question in the list, which is held by reference and not copied.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView question, givenAnswer, correctAnswer, points;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            givenAnswer = itemView.findViewById(R.id.givenAnswer);
            correctAnswer = itemView.findViewById(R.id.correctAnswer);
            points = itemView.findViewById(R.id.points);
        }
    }
}
