/*
 * Shows a read-only preview of a chosen fantasy team, built entirely from intent extras and match
 * data held in GlobalVariables. onCreate reads the selected players and position groups, sorts
 * players into one list per position, and computes the credits left and the player count for each
 * side. It then tints the team labels and calls AddPlayers once per position to inflate a section
 * of player cards. AddPlayers also records the captain and vice-captain ids in fields that the
 * edit button later sends to CreateTeamActivity. In overs mode it totals the question points and
 * opens PreviewQuestionActivity with the same question list.
 */
package com.sp.force11.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.Activity.OverFantasy.PreviewQuestionActivity;
import com.sp.force11.Pojo.MyTeamsPlayersGetSet;
import com.sp.force11.Pojo.Overs.PreviewQuestionsGetSet;
import com.sp.force11.Pojo.PlayerPosition;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity {
    /**
     * Replaced in onCreate by the "selectedPlayers" extra, so every later step reads the players
     * the caller passed.
     */
    ArrayList<PlayersGetSet> list = new ArrayList<>();
    ArrayList<PreviewQuestionsGetSet> questionsList = new ArrayList<>();
    /**
     * Stay null until AddPlayers finds a captain or vice-captain; they are filled before any click
     * can happen, because onCreate ends by calling AddPlayers for every group.
     */
    String CaptainId,Vice_captainId;
    ArrayList<PlayerPosition> player_position;
    GlobalVariables gv;
    TextView playerSelected,totalPlayers,homeTeamName,homeTeamCount,awayTeamName,awayTeamCount,creditsLeft;
    UserSessionManager session;
    RequestQueue requestQueue;
    ImageView team1Logo,team2Logo;
    LinearLayout allPlayersLL;
    ArrayList<String> titles;
    /**
     * Parallel to titles and player_position: index i holds the players whose position matched
     * player_position entry i.
     */
    ArrayList<ArrayList<PlayersGetSet>> listSinglePlayers;
    int totalPlayersCount,maxCredit,teamNumber;
    /**
     * Stays false unless the caller passes an "overs" extra, so the answers button is hidden by
     * default.
     */
    boolean overs = false;
    ImageView edit;
    Button allQuestions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        findViewById(R.id.edit).setVisibility(View.VISIBLE);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        session = new UserSessionManager(this);
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(this);
        String pointsValue = getIntent().getStringExtra("points");
        ((TextView) findViewById(R.id.title)).setText("Preview");
        TextView totalpoints = findViewById(R.id.total_points);
        totalpoints.setText(pointsValue);
        list = getIntent().getParcelableArrayListExtra("selectedPlayers");
        player_position = getIntent().getParcelableArrayListExtra("player_position");
        totalPlayersCount = getIntent().getExtras().getInt("totalPlayers");
        maxCredit = getIntent().getExtras().getInt("maxCredit");
        teamNumber = getIntent().getExtras().getInt("teamNumber");

        if (getIntent().hasExtra("overs")) {
            overs = getIntent().getExtras().getBoolean("overs");
        }

        allQuestions = findViewById(R.id.allQuestions);

        // Only in overs mode is "questionsList" read; otherwise questionsList stays empty and the
        // answers button is hidden, so it is never opened.
        if(overs)
        {
            double quesPoints = 0;
            questionsList = getIntent().getParcelableArrayListExtra("questionsList");
            for(PreviewQuestionsGetSet question : questionsList)
            {
                    // Points add up as doubles, so questions worth 10 and 5.5 give the label
                    // "Preview Answers - (15.5 pts)".
                    quesPoints = quesPoints + question.getActual_point();
            }
            allQuestions.setVisibility(View.VISIBLE);
            allQuestions.setText("Preview Answers - ("+quesPoints+" pts)");
        }
        else
        {
            allQuestions.setVisibility(View.GONE);
        }
        edit = findViewById(R.id.edit);

        // Edit is offered only while the match is upcoming; the teamNumber check further down can
        // still hide it, and that later check wins.
        if("upcoming".equals(gv.getMatchStatus())) {
            edit.setVisibility(View.VISIBLE);
        }
        else{
            edit.setVisibility(View.GONE);
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns each preview player into the shape CreateTeamActivity takes for editing,
                // with the captain and vice-captain booleans stored as 1 or 0.
                ArrayList<MyTeamsPlayersGetSet> PlayersFromTeam = new ArrayList<>();
                for (PlayersGetSet player : list) {
                    MyTeamsPlayersGetSet ob = new MyTeamsPlayersGetSet();
                    ob.setTeam(player.getTeam());
                    if (player.isCaptain()) {
                        ob.setCaptain(1);
                    } else {
                        ob.setCaptain(0);
                    }
                    if (player.isVicecaptain()) {
                        ob.setVicecaptain(1);
                    }
                    else
                    {
                        ob.setVicecaptain(0);
                    }
                    ob.setCredit(player.getCredit());
                    ob.setId(player.getName());
                    ob.setId(player.getPlayerid());
                    ob.setPlayingstatus(player.getPlayingstatus());
                    ob.setRole(player.getRole());
                    ob.setImage1(player.getImage());
                    ob.setPlayerimg(player.getImage());


                    PlayersFromTeam.add(ob);

                }

                // CaptainId and Vice_captainId come from the last AddPlayers pass, so they reflect
                // the flags in the lists shown on screen.
                startActivity(new Intent(PreviewActivity.this, CreateTeamActivity.class)
                        .putExtra("Edit",true)
                        .putExtra("teamNumber",teamNumber)
                        .putExtra("captain_id",CaptainId)
                        .putExtra("vicecaptain_id",Vice_captainId)
                        .putParcelableArrayListExtra("PlayersFromTeam",PlayersFromTeam)
                );

            }
        });
        allQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreviewActivity.this, PreviewQuestionActivity.class).putParcelableArrayListExtra("questionsList",questionsList));

            }
        });


       // A teamNumber of 0 always hides edit, whatever the match status; AddPlayers uses the same
       // value to show credits instead of points.
       if(teamNumber == 0)
       {
           edit.setVisibility(View.GONE);
       }

        playerSelected = findViewById(R.id.playerSelected);
        totalPlayers = findViewById(R.id.totalPlayers);
        homeTeamName = findViewById(R.id.homeTeamName);
        homeTeamCount = findViewById(R.id.homeTeamCount);
        awayTeamName = findViewById(R.id.awayTeamName);
        awayTeamCount = findViewById(R.id.awayTeamCount);
        creditsLeft = findViewById(R.id.creditsLeft);

        team1Logo = findViewById(R.id.team1Logo);
        team2Logo = findViewById(R.id.team2Logo);

        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);

        allPlayersLL = findViewById(R.id.allPlayersLL);
        listSinglePlayers = new ArrayList<>();
        titles = new ArrayList<>();

        // Creates one empty bucket and one title per position, in the caller's order, so the index
        // lines up with player_position.
        for(PlayerPosition playerPosition : player_position)
        {
            listSinglePlayers.add(new ArrayList<>());
            titles.add(playerPosition.getFull_name());
        }

        for (int i = 0; i < player_position.size(); i++) {
            for (PlayersGetSet player : list) {
                // A player joins a group when position_new matches the group's name or its code,
                // ignoring case. A player that matches no group still counts in the totals below
                // but gets no card.
                if (player.getPosition_new().equalsIgnoreCase(player_position.get(i).getName()) || player.getPosition_new().equalsIgnoreCase(player_position.get(i).getCode())) {

                    listSinglePlayers.get(i).add(player);
                }
            }
        }

        // Credits left keep their fraction: 100 minus 8.5 gives 91.5.
        double CR = maxCredit;
        int homeCount=0,awayCount=0;
        for(PlayersGetSet player : list)
        {
            CR = CR - player.getCredit();
            // Only the exact string "team2" counts as away; any other team value, "team1"
            // included, adds to homeCount.
            if(player.getTeam().equals("team2"))
            {
                awayCount++;
            }
            else
            {
                homeCount++;
            }
        }

        playerSelected.setText(String.valueOf(list.size()));
        totalPlayers.setText("/"+totalPlayersCount);
        homeTeamName.setText(gv.getTeam1_name());
        homeTeamCount.setText(String.valueOf(homeCount));
        awayTeamName.setText(gv.getTeam2_name());
        awayTeamCount.setText(String.valueOf(awayCount));
        creditsLeft.setText(String.valueOf(CR));

        // An empty colour string skips tinting and keeps the layout's defaults. Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        if(!gv.getTeam1Color().equals("")) {
            homeTeamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
            // Dark backgrounds (luminance below 0.5, for example black at 0) get white text, and
            // lighter ones get text_color, so the name stays readable.
            if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                homeTeamName.setTextColor(getResources().getColor(R.color.white));

            } else {
                homeTeamName.setTextColor(getResources().getColor(R.color.text_color));
            }
        }

        if(!gv.getTeam2Color().equals("")) {
            awayTeamName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
            if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                awayTeamName.setTextColor(getResources().getColor(R.color.white));

            } else {
                awayTeamName.setTextColor(getResources().getColor(R.color.text_color));
            }
        }
        // Clears any earlier sections before adding one per position, so sections are not
        // duplicated if this runs on a container that already holds views.
        allPlayersLL.removeAllViews();
            for (int i = 0; i < player_position.size(); i++) {

                // AddPlayers skips empty groups, so positions with no selected players leave no
                // section.
                AddPlayers(titles.get(i), listSinglePlayers.get(i));
                Log.d("list","onCreate: "+i);

            }


    }

    /**
     * Inflates one position section and fills it with a card per player. It also sets CaptainId
     * and Vice_captainId as a side effect. The list parameter hides the field of the same name, so
     * only this group's players are used here.
     */
    public void AddPlayers(String title_txt, ArrayList<PlayersGetSet> list) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.preview_single, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(title_txt);
        Log.d("list","AddPlayers: "+title_txt);
        LinearLayout playersLayout = view.findViewById(R.id.playersLayout);
        LinearLayout playersLayout1 = view.findViewById(R.id.playersLayout1);
        playersLayout.removeAllViews();
        playersLayout1.removeAllViews();
        // The first four cards go in the top row and the rest go in the second row; a group of six
        // shows four above and two below.
        for (int f = 0; f < list.size(); f++) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.preview_layout, null);

            CircleImageView image = v.findViewById(R.id.image);
            TextView name = v.findViewById(R.id.name);
            TextView credit = v.findViewById(R.id.credit);
            TextView cap = v.findViewById(R.id.cap);
            TextView vc = v.findViewById(R.id.vc);
            RatingBar starValue = v.findViewById(R.id.starValue);
            TextView playingstatus = v.findViewById(R.id.playingstatus);

            if (list.get(f).isCaptain()) {
                cap.setVisibility(View.VISIBLE);
                CaptainId = list.get(f).getPlayerid();
            } else {
                cap.setVisibility(View.GONE);
            }
            if (list.get(f).isVicecaptain()) {
                vc.setVisibility(View.VISIBLE);
                Vice_captainId = list.get(f).getPlayerid();
            } else {
                vc.setVisibility(View.GONE);
            }
            // Only the first true flag counts, checked from one star to three, and the rating bar
            // shows exactly that many filled stars.
            if (list.get(f).isStar1()) {
                starValue.setVisibility(View.VISIBLE);
                starValue.setNumStars(1);
                starValue.setRating(1);
            } else if (list.get(f).isStar2()) {
                starValue.setVisibility(View.VISIBLE);
                starValue.setNumStars(2);
                starValue.setRating(2);
            } else if (list.get(f).isStar3()) {
                starValue.setVisibility(View.VISIBLE);
                starValue.setNumStars(3);
                starValue.setRating(3);
            } else {
                starValue.setVisibility(View.GONE);
            }


            // Without an image URL the CircleImageView keeps whatever the layout gives it, and
            // Picasso is not called.
            if (list.get(f).getImage() != null && !list.get(f).getImage().equals("")) {
                Picasso.get().load(list.get(f).getImage()).into(image);
            }

            name.setText(list.get(f).getName());
            Log.d("list","AddPlayersN: "+list.get(f).getName());
            // A saved team (teamNumber not 0) shows earned points, while a team still being built
            // shows each player's credit cost.
            if(teamNumber == 0) {
                credit.setText(list.get(f).getCredit() + " Cr");
            }
            else
            {
                credit.setText(list.get(f).getPoints() + " Pts");
                Log.d("list","AddPlayersPoints: "+list.get(f).getPoints());
            }

            // The playing badge appears only for upcoming matches: status 1 is green, 0 is red,
            // and any other value hides it.
            if (gv.getMatchStatus().equals("upcoming")) {
                if (list.get(f).getPlayingstatus() == 1) {
                    playingstatus.setVisibility(View.VISIBLE);
                    playingstatus.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00CA20")));
                } else if (list.get(f).getPlayingstatus() == 0) {
                    playingstatus.setVisibility(View.VISIBLE);
                    playingstatus.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DD0000")));
                } else {
                    playingstatus.setVisibility(View.GONE);
                }
            } else {
                playingstatus.setVisibility(View.GONE);
            }

            // Cards use team1's colour only when the team is exactly "team1"; every other value
            // takes team2's colour, and the same 0.5 luminance rule picks the text colour.
            if(list.get(f).getTeam().equals("team1"))
            {
                if (!gv.getTeam1Color().equals("")) {
                    name.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    cap.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    vc.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    image.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                    if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                        name.setTextColor(getResources().getColor(R.color.white));
                        cap.setTextColor(getResources().getColor(R.color.white));
                        vc.setTextColor(getResources().getColor(R.color.white));

                    } else {
                        name.setTextColor(getResources().getColor(R.color.text_color));
                        cap.setTextColor(getResources().getColor(R.color.text_color));
                        vc.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
            }
            else
            {
                if(!gv.getTeam2Color().equals("")) {

                    name.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                    cap.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                    vc.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                    image.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                    if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                        name.setTextColor(getResources().getColor(R.color.white));
                        cap.setTextColor(getResources().getColor(R.color.white));
                        vc.setTextColor(getResources().getColor(R.color.white));

                    } else {
                        name.setTextColor(getResources().getColor(R.color.text_color));
                        cap.setTextColor(getResources().getColor(R.color.text_color));
                        vc.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
            }

            // Weight 1 on each card makes the cards in a row share the row's width, centred.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            v.setLayoutParams(params);

            if (f < 4) {
                playersLayout.addView(v);
                playersLayout.setVisibility(View.VISIBLE);
            } else {
                playersLayout1.setVisibility(View.VISIBLE);
                playersLayout1.addView(v);
            }
        }


        // A section is attached only when it has players, which is why empty positions do not
        // appear.
        if (list.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            allPlayersLL.addView(view);
        }

    }

}
