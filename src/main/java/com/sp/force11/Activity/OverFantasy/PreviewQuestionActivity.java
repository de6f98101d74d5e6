/*
 * Shows a read-only list of question previews under a fixed "Question Answer" title. The list
 * arrives as the "questionsList" parcelable extra of the launching intent and goes straight to
 * previewQuestionsAdapter in a vertical layout. Nothing is fetched from the network.
 */
package com.sp.force11.Activity.OverFantasy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Adapter.OverFantasy.previewQuestionsAdapter;
import com.sp.force11.Pojo.Overs.PreviewQuestionsGetSet;
import com.sp.force11.R;

import java.util.ArrayList;

public class PreviewQuestionActivity extends AppCompatActivity {

    ArrayList<PreviewQuestionsGetSet> questionsList = new ArrayList<>();
    RecyclerView questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_question);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView)findViewById(R.id.title)).setText("Question Answer");

        // getParcelableArrayListExtra returns null when the key is missing. That null then
        // replaces the empty list set on the field.
        questionsList = getIntent().getParcelableArrayListExtra("questionsList");
        questions = findViewById(R.id.questions);
        questions.setLayoutManager(new LinearLayoutManager(this));
        questions.setAdapter(new previewQuestionsAdapter(PreviewQuestionActivity.this, questionsList));
    }
}
