// Stand-in for the app's backend: one handler per /api/ endpoint, answering in the JSON shape the app's callers read,
// computed from the Store and the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Store.Contest;
import stubserver.Store.FTeam;
import stubserver.Store.Join;
import stubserver.Store.Match;
import stubserver.Store.Over;
import stubserver.Store.Player;
import stubserver.Store.Question;
import stubserver.Store.Refusal;
import stubserver.Store.Txn;
import stubserver.Store.User;

final class Api {

    interface Handler { JsonObject handle(BackendServer.Req r); }

    /** Endpoints that need no Authorization header. */
    static final Set<String> OPEN = Set.of("login_register", "verifyotp", "faq_question", "viewplayerstate", "getmainbanner");

    final Store s;
    final Map<String, Handler> routes = new HashMap<>();

    Api(Store s) {
        this.s = s;
        on("login_register", this::loginRegister);
        on("verifyOtp", this::verifyOtp);
        on("editprofile", this::editProfile);
        on("imageUploadUser", this::imageUpload);

        on("getmatchlist", r -> matchList(false));
        on("newjoinedmatches", r -> joinedMatches(r.user, "upcoming", false));
        on("livematches", r -> joinedMatches(r.user, "live", false));
        on("all-completed-matches", r -> joinedMatches(r.user, "completed", false));
        on("getallplayers/*", r -> allPlayers(r, false));
        on("getMyTeams", this::myTeams);
        on("createTeam", this::createTeam);
        on("viewteam", r -> viewTeam(r, false));
        on("getPlayerInfo", this::playerInfo);
        on("getAllNewContests", r -> contestList(r.user, s.classicContests(match(r.p("matchkey")).key)));
        on("myjoinedcontests", r -> joinedContests(r.user, s.classicContests(match(r.p("matchkey")).key)));
        on("myleaderboard", this::leaderboard);
        on("liveRanksLeaderboard", this::liveLeaderboard);
        on("matchlivescore", this::matchLiveScore);
        on("scoreCard", r -> scoreCard(r, false));
        on("viewPlayerState", this::playerStats);
        on("getUsableBalance", r -> usableBalance(r, false));
        on("joinleague", this::joinLeague);
        on("switchteams", this::switchTeams);

        on("getBalanceWallet", this::wallet);
        on("requestAddCash", this::requestAddCash);
        on("pastAddCash", this::pastAddCash);
        on("mytransactions", this::transactions);
        on("withdraw", this::withdraw);
        on("GetBankDetails", this::bankDetails);
        on("uploadIdProof", this::uploadIdProof);
        on("getpandetails", this::panDetails);
        on("getReferDetails", this::referDetails);
        on("userAllReferList", this::referTree);
        on("megawinners", this::megaWinners);
        on("getnotification", this::notifications);
        on("getVersion", this::version);
        on("faq_question", r -> data(s.faq));
        on("getmainbanner", this::banners);

        on("overfantasy/getMatchList", r -> matchList(true));
        on("overfantasy/getMatchOverList/*", r -> overList(r, false));
        on("overfantasy/getJoinedMatchOvers/*", r -> overList(r, true));
        on("overfantasy/getallplayers/*", r -> allPlayers(r, true));
        on("overfantasy/createTeam", this::createOverTeam);
        on("overfantasy/getAllOverContest", r -> contestList(r.user, overContestsOf(r)));
        on("overfantasy/myoverjoinedcontests", r -> joinedContests(r.user, overContestsOf(r)));
        on("overfantasy/newjoinedmatches", r -> joinedMatches(r.user, "upcoming", true));
        on("overfantasy/livematches", r -> joinedMatches(r.user, "live", true));
        on("overfantasy/allCompletedMatches", r -> joinedMatches(r.user, "completed", true));
        on("overfantasy/myleaderboard", this::leaderboard);
        on("overfantasy/liverankleaderboard", this::liveLeaderboard);
        on("overfantasy/scoreCard", r -> scoreCard(r, true));
        on("overfantasy/viewteam", r -> viewTeam(r, true));
        on("overfantasy/getUsableBalance", r -> usableBalance(r, true));
        on("overfantasy/joinleague", this::joinOverLeague);
    }

    private void on(String path, Handler h) { routes.put(path.toLowerCase(Locale.ROOT), h); }

    /** The handler for a path below /api/ (case-insensitive; a last segment may be a {matchkey}). */
    Handler route(String path, BackendServer.Req r) {
        String key = path.toLowerCase(Locale.ROOT);
        Handler h = routes.get(key);
        if (h == null && key.contains("/")) {
            int cut = path.lastIndexOf('/');
            h = routes.get(key.substring(0, cut) + "/*");
            if (h != null) r.pathArg = path.substring(cut + 1);
        }
        return h;
    }

    // ================================================================== envelopes and small helpers

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = ok(message);
        o.add("data", data);
        return o;
    }

    static JsonObject data(JsonElement data) { return ok("Success", data); }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    static JsonPrimitive num(double d) {
        d = Store.round2(d);
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return new JsonPrimitive((long) d);
        return new JsonPrimitive(d);
    }

    static String trim(String v) { return v == null ? "" : v.trim(); }

    Match match(String key) {
        Match m = key == null ? null : s.matches.get(key);
        if (m == null) throw new Refusal("Match not found");
        return m;
    }

    String vs(Match m) { return s.sides.get(m.team1).name + " vs " + s.sides.get(m.team2).name; }

    int pageInt(String v, int def) {
        try { return Integer.parseInt(trim(v)); } catch (NumberFormatException e) { return def; }
    }

    // ================================================================== auth and profile

    JsonObject loginRegister(BackendServer.Req r) {
        String mobile = trim(r.p("mobile"));
        String refer = trim(r.p("referCode"));
        if (!mobile.matches("[6-9]\\d{9}")) return fail("Please enter a valid mobile number");
        User u = s.userByMobile(mobile);
        if (u == null && !refer.isEmpty() && s.userByReferCode(refer) == null) return fail("Invalid refer code");
        Store.Pending p = s.newOtp(mobile, u == null ? refer : "", u == null);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        d.addProperty("tempUser", p.tempId);
        d.addProperty("otp_length", 4);
        return ok("OTP sent to " + mobile, d);
    }

    JsonObject verifyOtp(BackendServer.Req r) {
        String mobile = trim(r.p("mobile"));
        Store.Pending p = s.pending.get(mobile);
        if (p == null || !p.otp.equals(trim(r.p("otp")))) return fail("Invalid OTP");
        s.pending.remove(mobile);
        User u = s.userByMobile(mobile);
        if (u == null) u = s.register(mobile, p.referCode);
        if (r.p("appid") != null) u.appid = r.p("appid");
        JsonObject d = profile(u);
        d.addProperty("auth_key", s.issueToken(u));
        return ok("OTP verified", d);
    }

    JsonObject profile(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("userid", u.id);
        d.addProperty("username", u.username);
        d.addProperty("team", u.team);
        d.addProperty("teamfreeze", u.teamfreeze);
        d.addProperty("email", u.email);
        d.addProperty("mobile", u.mobile);
        d.addProperty("image", s.userImage(u));
        d.addProperty("refercode", u.refercode);
        d.addProperty("pincode", u.pincode);
        d.addProperty("dob", u.dob);
        d.addProperty("state", u.state);
        walletFields(d, u);
        d.addProperty("mobile_verify", u.mobileVerify);
        d.addProperty("email_verify", u.emailVerify);
        d.addProperty("bank_verify", u.bankVerify);
        d.addProperty("pan_verify", u.panVerify);
        return d;
    }

    void walletFields(JsonObject d, User u) {
        d.addProperty("totalamount", Store.money(u.balance + u.winning + u.bonus));
        d.addProperty("bonus", Store.money(u.bonus));
        d.addProperty("winning", Store.money(u.winning));
        d.addProperty("balance", Store.money(u.balance));
    }

    String checkTeamName(String team, User u) {
        if (team.length() < 3 || team.length() > 20) return "Team name must be 3 to 20 characters";
        if (!team.matches("[A-Za-z0-9_ ]+")) return "Team name can have only letters, digits, spaces and _";
        if (s.teamNameTaken(team, u)) return "This team name is already taken";
        return null;
    }

    JsonObject editProfile(BackendServer.Req r) {
        User u = r.user;
        if (r.params.containsKey("dob") || r.params.containsKey("state")) {
            String team = trim(r.p("team"));
            String err = checkTeamName(team, u);
            if (err != null) return fail(err);
            Calendar dob = Store.parseDate(r.p("dob"), "M/d/yyyy");
            if (dob == null) return fail("Please enter a valid date of birth");
            if (!Store.adult(dob)) return fail("You must be 18 years or older to play");
            String state = trim(r.p("state"));
            if (state.isEmpty()) return fail("Please select your state");
            u.team = team;
            u.dob = trim(r.p("dob"));
            u.state = state;
            return ok("Welcome " + team + "! Your profile is ready");
        }
        String username = trim(r.p("username")), email = trim(r.p("email")), mobile = trim(r.p("mobile")), pincode = trim(r.p("pincode"));
        if (username.isEmpty()) return fail("Please enter your name");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return fail("Please enter a valid email address");
        if (!mobile.matches("[6-9]\\d{9}")) return fail("Please enter a valid mobile number");
        User other = s.userByMobile(mobile);
        if (other != null && other != u) return fail("This mobile number is used by another account");
        if (!pincode.matches("\\d{6}")) return fail("Please enter a valid pincode");
        String team = r.p("team");
        if (team != null && !trim(team).equals(u.team)) {
            if (u.teamfreeze) return fail("Team name can be changed only once");
            String err = checkTeamName(trim(team), u);
            if (err != null) return fail(err);
            u.team = trim(team);
        }
        if (team != null) u.teamfreeze = true;
        if (!email.equalsIgnoreCase(u.email)) u.emailVerify = 0;
        u.username = username;
        u.email = email;
        u.mobile = mobile;
        u.pincode = pincode;
        return ok("Profile updated successfully");
    }

    JsonObject imageUpload(BackendServer.Req r) {
        Store.FileData f = r.files.get("image");
        if (f == null || f.bytes.length == 0) return fail("Please select an image");
        String name = "user_" + r.user.id + "_" + s.nextId("") + ".jpg";
        s.files.put(name, f);
        r.user.image = name;
        JsonObject d = new JsonObject();
        d.addProperty("image_url", s.fileUrl(name));
        return ok("Profile picture updated", d);
    }

    // ================================================================== matches

    JsonObject matchJson(Match m, boolean over) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.key);
        o.addProperty("matchkey", m.key);
        o.addProperty("seriesname", m.seriesname);
        o.addProperty("series", m.series);
        o.addProperty("team1name", s.sides.get(m.team1).name);
        o.addProperty("team2name", s.sides.get(m.team2).name);
        o.addProperty("teamfullname1", s.sides.get(m.team1).fullname);
        o.addProperty("teamfullname2", s.sides.get(m.team2).fullname);
        o.addProperty("team1logo", s.sideLogo(m.team1));
        o.addProperty("team2logo", s.sideLogo(m.team2));
        double mega = 0;
        for (Contest c : s.contests.values())
            if (c.matchkey.equals(m.key) && (c.overId != null) == over) mega = Math.max(mega, c.winAmount);
        o.addProperty("mega", Store.money(mega));
        o.addProperty("playing11_status", m.lineups ? 1 : 0);
        o.addProperty("time_start", Store.time(m.start));
        o.addProperty("match_status", m.state);
        return o;
    }

    JsonObject matchList(boolean over) {
        List<Match> list = new ArrayList<>();
        for (Match m : s.matches.values()) {
            if (!over && m.state.equals("upcoming")) list.add(m);
            if (over && !m.state.equals("completed"))
                for (String oid : m.overIds) if (s.overs.get(oid).state.equals("notstarted")) { list.add(m); break; }
        }
        list.sort(Comparator.comparingLong(m -> m.start));
        JsonArray arr = new JsonArray();
        for (Match m : list) arr.add(matchJson(m, over));
        JsonObject d = new JsonObject();
        d.add("upcomingMatches", arr);
        return data(d);
    }

    static String finalStatus(String state) {
        switch (state) {
            case "live": return "pending";
            case "review": return "isReviewed";
            case "completed": return "completed";
            default: return "notstarted";
        }
    }

    /** Classic: split by match state. Quick: split by the state of the joined overs. */
    JsonObject joinedMatches(User u, String kind, boolean over) {
        List<Match> list = new ArrayList<>();
        Map<Match, String> status = new HashMap<>();
        for (String key : s.userMatchKeys(u, over)) {
            Match m = s.matches.get(key);
            String st = m.state;
            if (over) {
                // a quick match is listed under the state of each over the user joined (it may be in several lists)
                st = null;
                for (Join j : s.joins) {
                    Contest c = s.contests.get(j.contestId);
                    if (!j.userid.equals(u.id) || c.overId == null || !c.matchkey.equals(key)) continue;
                    String os = s.overs.get(c.overId).state;
                    String k = os.equals("notstarted") ? "upcoming" : os.equals("started") ? "live" : "completed";
                    if (k.equals(kind)) st = k;
                }
                if (st == null) continue;
            }
            boolean wanted = kind.equals("upcoming") ? st.equals("upcoming")
                    : kind.equals("live") ? (st.equals("live") || st.equals("review")) : st.equals("completed");
            if (wanted) { list.add(m); status.put(m, st); }
        }
        list.sort(kind.equals("upcoming") ? Comparator.comparingLong((Match m) -> m.start) : Comparator.comparingLong((Match m) -> -m.start));
        JsonArray arr = new JsonArray();
        for (Match m : list) {
            JsonObject o = new JsonObject();
            o.addProperty("matchkey", m.key);
            o.addProperty("series_name", m.seriesname);
            o.addProperty("series_id", m.series);
            o.addProperty("team1ShortName", s.sides.get(m.team1).name);
            o.addProperty("team2ShortName", s.sides.get(m.team2).name);
            o.addProperty("team1fullname", s.sides.get(m.team1).fullname);
            o.addProperty("team2fullname", s.sides.get(m.team2).fullname);
            o.addProperty("team1logo", s.sideLogo(m.team1));
            o.addProperty("team2logo", s.sideLogo(m.team2));
            int contests = 0;
            for (Contest c : s.contests.values())
                if (c.matchkey.equals(m.key) && (c.overId != null) == over && !s.userJoins(u, c).isEmpty()) contests++;
            o.addProperty("joinedcontest", contests);
            o.addProperty("total_teams", s.userTeams(u, m.key, over).size());
            o.addProperty("start_date", Store.time(m.start));
            o.addProperty("playing11_status", m.lineups ? 1 : 0);
            o.addProperty("final_status", finalStatus(status.get(m)));
            double won = 0;
            for (Join j : s.joins)
                if (j.userid.equals(u.id) && s.contests.get(j.contestId).matchkey.equals(m.key) && (s.contests.get(j.contestId).overId != null) == over)
                    won += j.won;
            o.addProperty("winning_amount", Store.money(won));
            arr.add(o);
        }
        return data(arr);
    }

    // ================================================================== players and teams

    Map<String, double[]> selection(Match m, boolean over) {
        Map<String, double[]> sel = new HashMap<>();   // pid -> {picked, captain, vice}
        int n = 0;
        for (FTeam t : s.teams.values()) {
            if (!t.matchkey.equals(m.key) || t.over != over) continue;
            n++;
            for (String p : t.players) {
                double[] v = sel.computeIfAbsent(p, k -> new double[3]);
                v[0]++;
                if (p.equals(t.captain) || p.equals(t.threestar)) v[1]++;
                if (p.equals(t.vicecaptain) || p.equals(t.twostar)) v[2]++;
            }
        }
        for (double[] v : sel.values()) for (int i = 0; i < 3; i++) v[i] = Store.round2(v[i] * 100.0 / n);
        return sel;
    }

    JsonObject allPlayers(BackendServer.Req r, boolean over) {
        Match m = match(r.pathArg);
        Map<String, double[]> sel = selection(m, over);
        JsonArray arr = new JsonArray();
        for (Player p : s.matchPlayers(m)) {
            double[] v = sel.getOrDefault(p.id, new double[3]);
            JsonObject o = new JsonObject();
            o.addProperty("playerid", p.id);
            o.addProperty("p_id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("role", p.role);
            o.addProperty("team", s.sideLabel(m, p.id));
            o.addProperty("teamname", s.sides.get(p.side).name);
            o.addProperty("image", s.playerImage(p.id));
            o.add("credit", num(p.credit));
            o.add("points", num(s.matchPoints(m, p.id)));
            o.addProperty("playingstatus", s.playing(m, p.id) ? 1 : 0);
            o.add("selected_by", num(v[0]));
            o.add("captain_selection_percentage", num(v[1]));
            o.add("vice_captain_selection_percentage", num(v[2]));
            arr.add(o);
        }
        JsonObject res = data(arr);
        res.add("sport_category", over ? s.overSportCategory : s.sportCategory);
        return res;
    }

    JsonObject myTeams(BackendServer.Req r) {
        Match m = match(r.p("matchkey"));
        String cid = r.p("matchchallengeid");
        Contest c = cid == null ? null : s.contests.get(cid);
        JsonArray arr = new JsonArray();
        for (FTeam t : s.userTeams(r.user, m.key, false)) {
            JsonObject o = new JsonObject();
            o.addProperty("jointeamid", t.id);
            o.addProperty("teamnumber", t.number);
            o.addProperty("userid", t.userid);
            o.addProperty("captain_id", t.captain);
            o.addProperty("vicecaptain_id", t.vicecaptain);
            o.addProperty("team1Id", m.team1);
            o.addProperty("team2Id", m.team2);
            boolean in = false;
            if (c != null) for (Join j : s.joinsOf(c)) in |= j.teamId.equals(t.id);
            o.addProperty("isSelected", in);
            if (!m.state.equals("upcoming")) o.add("points", num(s.teamPoints(t)));
            JsonArray ps = new JsonArray();
            for (String pid : t.players) {
                Player p = s.players.get(pid);
                JsonObject po = new JsonObject();
                po.addProperty("id", p.id);
                po.addProperty("name", p.name);
                po.addProperty("playerimg", s.playerImage(p.id));
                po.addProperty("team", p.side);
                po.addProperty("role", p.role);
                po.add("credit", num(p.credit));
                po.addProperty("playingstatus", s.playing(m, p.id) ? 1 : 0);
                po.add("points", num(s.matchPoints(m, p.id)));
                ps.add(po);
            }
            o.add("player", ps);
            arr.add(o);
        }
        JsonObject res = data(arr);
        res.add("sport_category", s.sportCategory);
        return res;
    }

    JsonObject createTeam(BackendServer.Req r) {
        int number = pageInt(r.p("teamnumber"), 0);
        boolean exists = false;
        for (FTeam t : s.userTeams(r.user, trim(r.p("matchkey")), false)) exists |= t.number == number;
        FTeam t = s.saveTeam(r.user, trim(r.p("matchkey")), number, r.p("players"), trim(r.p("captain")), trim(r.p("vicecaptain")), true);
        JsonObject d = new JsonObject();
        d.addProperty("teamid", t.id);
        d.addProperty("teamnumber", t.number);
        return ok(exists ? "Team " + t.number + " updated" : "Team " + t.number + " created", d);
    }

    JsonObject createOverTeam(BackendServer.Req r) {
        FTeam t = s.saveOverTeam(r.user, trim(r.p("matchkey")), r.p("players"), r.p("onestar"), r.p("twostar"), r.p("threestar"), true);
        JsonObject d = new JsonObject();
        d.addProperty("teamid", t.id);
        d.addProperty("teamnumber", t.number);
        return ok("Team created", d);
    }

    /** viewteam also answers for an over team, in the classic shape (no captain, the over's points): the live over leaderboard asks it. */
    JsonObject viewTeam(BackendServer.Req r, boolean over) {
        Match m = match(r.p("matchkey"));
        FTeam t = s.teams.get(trim(r.p("jointeamid")));
        if (t == null || !t.matchkey.equals(m.key) || over && !t.over) return fail("Team not found");
        Join last = null;
        for (Join j : s.joins) if (j.teamId.equals(t.id)) last = j;
        Over ov = last == null ? null : s.overs.get(s.contests.get(last.contestId).overId);
        boolean started = t.over ? ov != null && !ov.state.equals("notstarted") : !m.state.equals("upcoming");
        if (!t.userid.equals(r.user.id) && !started)
            return fail(t.over ? "You can view other teams once the over starts" : "You can view other teams once the match starts");
        Map<String, Double> op = ov == null ? new HashMap<>() : s.overPlayerPoints(ov);
        JsonArray arr = new JsonArray();
        for (String pid : t.players) {
            Player p = s.players.get(pid);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("team", s.sideLabel(m, p.id));
            o.addProperty("role", p.role);
            o.add("credit", num(p.credit));
            o.add("points", num(t.over ? op.getOrDefault(p.id, 0.0) : s.matchPoints(m, p.id)));
            o.addProperty("playingstatus", s.playing(m, p.id) ? 1 : 0);
            o.addProperty("image", s.playerImage(p.id));
            if (over) {
                o.addProperty("onestar", p.id.equals(t.onestar) ? 1 : 0);
                o.addProperty("twostar", p.id.equals(t.twostar) ? 1 : 0);
                o.addProperty("threestar", p.id.equals(t.threestar) ? 1 : 0);
            } else {
                o.addProperty("captain", p.id.equals(t.captain) ? 1 : 0);
                o.addProperty("vicecaptain", p.id.equals(t.vicecaptain) ? 1 : 0);
            }
            arr.add(o);
        }
        JsonObject res = data(arr);
        res.add("sport_category", t.over ? s.overSportCategory : s.sportCategory);
        res.addProperty("teamnumber", t.number);
        res.addProperty("teamname", s.displayTeam(s.users.get(t.userid)));
        if (over) {
            JsonArray qs = new JsonArray();
            if (ov != null)
                for (Question q : ov.questions) {
                    String given = last.answers.getOrDefault(q.id, "");
                    String correct = s.correctAnswer(ov, q);
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", q.id);
                    o.addProperty("question", q.text);
                    o.addProperty("given_answer", given);
                    o.addProperty("correct_answer", correct == null ? "" : correct);
                    o.add("actual_point", num(correct != null && correct.equals(given) ? q.points : 0));
                    qs.add(o);
                }
            res.add("questions", qs);
            res.add("points", num(last == null ? 0 : s.joinPoints(last)));
        } else {
            res.add("points", num(t.over ? (last == null ? 0 : s.joinPoints(last)) : s.teamPoints(t)));
        }
        return res;
    }

    JsonObject playerInfo(BackendServer.Req r) {
        Player p = s.players.get(trim(r.p("playerid")));
        if (p == null) return fail("Player not found");
        Match cur = r.p("matchkey") == null ? null : s.matches.get(r.p("matchkey"));
        JsonObject d = new JsonObject();
        d.addProperty("playerid", p.id);
        d.addProperty("name", p.name);
        d.addProperty("role", p.role);
        d.addProperty("team", s.sides.get(p.side).name);
        d.addProperty("teamfullname", s.sides.get(p.side).fullname);
        d.addProperty("image", s.playerImage(p.id));
        d.add("credit", num(p.credit));
        d.add("points", num(cur != null ? s.matchPoints(cur, p.id) : p.seriesPoints));
        d.add("series_points", num(p.seriesPoints));
        if (cur != null) d.add("selected_by", num(selection(cur, false).getOrDefault(p.id, new double[3])[0]));
        JsonArray hist = new JsonArray();
        for (Match m : s.matches.values()) {
            if (m.state.equals("upcoming") || !(p.side.equals(m.team1) || p.side.equals(m.team2))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("matchkey", m.key);
            o.addProperty("match", vs(m));
            o.addProperty("date", Store.time(m.start));
            o.add("points", num(s.matchPoints(m, p.id)));
            o.add("selected_by", num(selection(m, false).getOrDefault(p.id, new double[3])[0]));
            hist.add(o);
        }
        d.add("matches", hist);
        return data(d);
    }

    // ================================================================== contests, joining, leaderboards

    List<Contest> overContestsOf(BackendServer.Req r) {
        Match m = match(r.p("matchkey"));
        String overId = r.p("overId");
        List<Contest> list = new ArrayList<>();
        for (String oid : m.overIds) if (overId == null || overId.equals(oid)) list.addAll(s.overContests(oid));
        return list;
    }

    JsonObject contestJson(Contest c, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "contest");
        o.addProperty("catname", c.catname);
        o.addProperty("matchchallengeid", c.id);
        if (c.overId != null) {
            o.addProperty("matchOverContestid", c.id);
            o.addProperty("overId", c.overId);
        }
        o.addProperty("matchkey", c.matchkey);
        o.addProperty("name", c.catname);
        o.addProperty("is_bonus", c.bonusPct > 0 ? 1 : 0);
        o.addProperty("bonus_percentage", c.bonusPct);
        o.addProperty("multi_entry", c.teamLimit > 1 ? 1 : 0);
        o.addProperty("team_limit", String.valueOf(c.teamLimit));
        JsonArray cards = new JsonArray();
        int n = 0;
        for (double[] p : c.prizes) {
            JsonObject pc = new JsonObject();
            int min = (int) p[0], max = (int) p[1];
            pc.addProperty("_id", c.id + "-p" + (++n));
            pc.addProperty("challengersId", c.id);
            pc.addProperty("prize_name", min == max ? "Rank " + min : "Rank " + min + "-" + max);
            pc.add("image", null);
            pc.addProperty("winners", String.valueOf(max - min + 1));
            pc.addProperty("price", Store.money(p[2]));
            pc.addProperty("total", Store.money(p[2] * (max - min + 1)));
            pc.addProperty("gift_type", "amount");
            pc.addProperty("type", "Amount");
            pc.addProperty("min_position", min);
            pc.addProperty("max_position", max);
            cards.add(pc);
        }
        o.add("matchpricecards", cards);
        o.addProperty("win_amount", Store.money(c.winAmount));
        o.addProperty("entryfee", Store.money(c.fee));
        o.addProperty("contest_type", c.contestType);
        o.addProperty("maximum_user", c.maxUsers);
        List<Join> all = s.joinsOf(c);
        o.addProperty("joinedusers", all.size());
        int winners = s.totalWinners(c);
        o.addProperty("totalwinners", winners);
        int base = c.contestType.equals("Amount") ? c.maxUsers : all.size();
        o.addProperty("winning_percentage", base == 0 ? 0 : Math.min(100, winners * 100 / base));
        List<Join> mine = s.userJoins(u, c);
        o.addProperty("isselected", !mine.isEmpty());
        o.addProperty("refercode", c.refercode);
        JsonArray ut = new JsonArray();
        Join best = null;
        double won = 0;
        for (Join j : mine) {
            FTeam t = s.teams.get(j.teamId);
            JsonObject x = new JsonObject();
            x.addProperty("_id", t.id);
            x.addProperty("leagueid", j.id);
            x.addProperty("teamnumber", t.number);
            x.addProperty("captain", name(t.captain));
            x.addProperty("vicecaptain", name(t.vicecaptain));
            x.addProperty("onestar", name(t.onestar));
            x.addProperty("twostar", name(t.twostar));
            x.addProperty("threestar", name(t.threestar));
            ut.add(x);
            if (best == null || s.joinPoints(j) > s.joinPoints(best)) best = j;
            won += j.won;
        }
        o.add("userTeams", ut);
        if (best != null) {
            o.addProperty("userteamnumber", s.teams.get(best.teamId).number);
            o.add("userpoints", num(s.joinPoints(best)));
            o.addProperty("userrank", s.rank(best));
            o.addProperty("leagueid", best.id);
        } else {
            o.addProperty("userteamnumber", 0);
            o.add("userpoints", num(0));
            o.addProperty("userrank", 0);
        }
        o.add("totalwinning", new JsonPrimitive(Store.round2(won)));
        return o;
    }

    String name(String pid) { return pid == null || pid.isEmpty() ? "" : s.players.get(pid).name; }

    JsonObject contestList(User u, List<Contest> list) {
        Map<String, List<Contest>> byCat = new LinkedHashMap<>();
        for (Contest c : list) byCat.computeIfAbsent(c.catname, k -> new ArrayList<>()).add(c);
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, List<Contest>> e : byCat.entrySet()) {
            JsonObject h = new JsonObject();
            h.addProperty("type", "category");
            h.addProperty("catname", e.getKey());
            h.add("matchpricecards", new JsonArray());
            h.add("userTeams", new JsonArray());
            h.addProperty("win_amount", "0");
            h.addProperty("entryfee", "0");
            h.addProperty("contest_type", "");
            h.addProperty("team_limit", "0");
            h.addProperty("contest_count", e.getValue().size());
            arr.add(h);
            for (Contest c : e.getValue()) arr.add(contestJson(c, u));
        }
        return data(arr);
    }

    JsonObject joinedContests(User u, List<Contest> list) {
        JsonArray arr = new JsonArray();
        for (Contest c : list) if (!s.userJoins(u, c).isEmpty()) arr.add(contestJson(c, u));
        return data(arr);
    }

    /** Own teams first (by team number), then the others in the order given. */
    List<Join> ownFirst(List<Join> list, User u) {
        List<Join> out = new ArrayList<>();
        for (Join j : list) if (j.userid.equals(u.id)) out.add(j);
        out.sort(Comparator.comparingInt(j -> s.teams.get(j.teamId).number));
        for (Join j : list) if (!j.userid.equals(u.id)) out.add(j);
        return out;
    }

    JsonObject page(List<JsonObject> rows, BackendServer.Req r, int total) {
        int skip = Math.max(0, pageInt(r.p("skip"), 0));
        int limit = pageInt(r.p("limit"), 10);
        if (limit <= 0) limit = 10;
        JsonArray arr = new JsonArray();
        for (int i = skip; i < Math.min(rows.size(), skip + limit); i++) arr.add(rows.get(i));
        JsonObject res = data(arr);
        res.addProperty("total_joined_teams", total);
        return res;
    }

    Contest leaderboardContest(BackendServer.Req r) {
        Contest c = s.contests.get(trim(r.p("matchchallengeid")));
        if (c == null || (r.p("matchkey") != null && !c.matchkey.equals(r.p("matchkey")))) throw new Refusal("Contest not found");
        return c;
    }

    JsonObject leaderboard(BackendServer.Req r) {
        Contest c = leaderboardContest(r);
        List<JsonObject> rows = new ArrayList<>();
        for (Join j : ownFirst(s.joinsOf(c), r.user)) {
            User u = s.users.get(j.userid);
            FTeam t = s.teams.get(j.teamId);
            JsonObject o = new JsonObject();
            o.addProperty("image", s.userImage(u));
            o.addProperty("team", s.displayTeam(u));
            o.addProperty("teamnumber", t.number);
            o.addProperty("jointeamid", t.id);
            o.addProperty("leagueid", j.id);
            o.addProperty("userid", u.id);
            rows.add(o);
        }
        return page(rows, r, rows.size());
    }

    JsonObject liveLeaderboard(BackendServer.Req r) {
        Contest c = leaderboardContest(r);
        Match m = s.matches.get(c.matchkey);
        boolean finished = c.overId == null ? m.state.equals("completed") : s.overs.get(c.overId).state.equals("completed");
        List<JsonObject> rows = new ArrayList<>();
        for (Join j : ownFirst(s.ranked(c), r.user)) {
            User u = s.users.get(j.userid);
            FTeam t = s.teams.get(j.teamId);
            JsonObject o = new JsonObject();
            o.addProperty("image", s.userImage(u));
            o.addProperty("teamname", s.displayTeam(u));
            o.addProperty("team", s.displayTeam(u));
            o.addProperty("teamnumber", t.number);
            o.addProperty("getcurrentrank", s.rank(j));
            o.add("points", num(s.joinPoints(j)));
            o.addProperty("winingamount", finished && j.won > 0 ? Store.money(j.won) : "");
            o.addProperty("jointeamid", t.id);
            o.addProperty("teamid", t.id);
            o.addProperty("leagueid", j.id);
            o.addProperty("userid", u.id);
            rows.add(o);
        }
        return page(rows, r, rows.size());
    }

    JsonObject usableBalance(BackendServer.Req r, boolean over) {
        Contest c = s.contest(trim(r.p("matchchallengeid")), over);
        JsonObject d = new JsonObject();
        d.add("entryfee", num(c.fee));
        d.add("usablebalance", num(s.usable(r.user, c)));
        d.add("usertotalbalance", num(r.user.balance + r.user.winning + r.user.bonus));
        d.add("bonus_usable", num(Math.min(r.user.bonus, c.fee * c.bonusPct / 100.0)));
        return data(d);
    }

    JsonObject joinLeague(BackendServer.Req r) {
        s.join(r.user, trim(r.p("matchchallengeid")), r.p("jointeamid"), true);
        JsonObject d = new JsonObject();
        d.addProperty("refercode", s.contests.get(trim(r.p("matchchallengeid"))).refercode);
        return ok("Contest joined", d);
    }

    JsonObject joinOverLeague(BackendServer.Req r) {
        JsonArray answers;
        try {
            String a = r.p("answers");
            answers = a == null || a.trim().isEmpty() ? new JsonArray() : new JsonParser().parse(a).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("Invalid answers");
        }
        s.joinOver(r.user, trim(r.p("matchchallengeid")), trim(r.p("teamid")), trim(r.p("overid")), answers, true);
        JsonObject d = new JsonObject();
        d.addProperty("refercode", s.contests.get(trim(r.p("matchchallengeid"))).refercode);
        return ok("Contest joined", d);
    }

    JsonObject switchTeams(BackendServer.Req r) {
        s.switchTeams(r.user, trim(r.p("matchkey")), trim(r.p("matchchallengeid")), r.p("jointeamid"), r.p("leagueid"));
        return ok("Team switched");
    }

    // ================================================================== scores and stats

    JsonObject matchLiveScore(BackendServer.Req r) {
        Match m = match(r.p("matchkey"));
        JsonArray arr = new JsonArray();
        for (JsonElement e : m.innings) {
            JsonObject inn = e.getAsJsonObject();
            String side = inn.get("side").getAsString();
            Object[] tot = Store.inningsTotal(inn);
            JsonObject d = new JsonObject();
            d.addProperty("short_name", s.sides.get(side).name);
            d.addProperty("scores", tot[0] + "/" + tot[1] + " (" + tot[2] + ")");
            JsonObject ex = new JsonObject();
            int total = 0;
            for (Map.Entry<String, JsonElement> x : inn.getAsJsonObject("extras").entrySet()) {
                ex.addProperty(x.getKey(), x.getValue().getAsInt());
                total += x.getValue().getAsInt();
            }
            ex.addProperty("total", total);
            d.add("extraRuns", ex);
            List<String> batted = new ArrayList<>();
            JsonArray bats = new JsonArray();
            for (JsonElement b : inn.getAsJsonArray("batting")) {
                JsonArray a = b.getAsJsonArray();
                batted.add(a.get(0).getAsString());
                int runs = a.get(1).getAsInt(), balls = a.get(2).getAsInt();
                String out = a.get(5).getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("name", s.players.get(a.get(0).getAsString()).name);
                o.addProperty("howOut", out.isEmpty() ? "not out" : out);
                o.addProperty("runs", String.valueOf(runs));
                o.addProperty("balls", String.valueOf(balls));
                o.addProperty("fours", String.valueOf(a.get(3).getAsInt()));
                o.addProperty("sixes", String.valueOf(a.get(4).getAsInt()));
                o.addProperty("strikeRate", balls == 0 ? "0.00" : String.format(Locale.US, "%.2f", runs * 100.0 / balls));
                o.addProperty("dismissal", out);
                bats.add(o);
            }
            StringBuilder dnb = new StringBuilder();
            for (Player p : s.players.values())
                if (p.side.equals(side) && s.playing(m, p.id) && !batted.contains(p.id))
                    dnb.append(dnb.length() == 0 ? "" : ", ").append(p.name);
            d.addProperty("didNotBat", dnb.toString());
            JsonObject eq = new JsonObject();
            eq.addProperty("runs", (int) tot[0]);
            eq.addProperty("wickets", (int) tot[1]);
            eq.addProperty("overs", (String) tot[2]);
            d.add("equations", eq);
            JsonArray bowls = new JsonArray();
            for (JsonElement b : inn.getAsJsonArray("bowling")) {
                JsonArray a = b.getAsJsonArray();
                int balls = Store.balls(a.get(1).getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("name", s.players.get(a.get(0).getAsString()).name);
                o.addProperty("overs", a.get(1).getAsString());
                o.addProperty("maidens", String.valueOf(a.get(2).getAsInt()));
                o.addProperty("runs", String.valueOf(a.get(3).getAsInt()));
                o.addProperty("wickets", String.valueOf(a.get(4).getAsInt()));
                o.addProperty("economyRate", balls == 0 ? "0.00" : String.format(Locale.US, "%.2f", a.get(3).getAsInt() * 6.0 / balls));
                bowls.add(o);
            }
            d.add("bowlers", bowls);
            d.add("batsmen", bats);
            arr.add(d);
        }
        return data(arr);
    }

    JsonObject scoreCard(BackendServer.Req r, boolean over) {
        Match m = match(r.p("matchkey"));
        JsonObject d = new JsonObject();
        String[] team = {m.team1, m.team2};
        for (int t = 0; t < 2; t++) {
            int n = 0;
            for (JsonElement e : m.innings) {
                JsonObject inn = e.getAsJsonObject();
                if (!inn.get("side").getAsString().equals(team[t])) continue;
                n++;
                Object[] tot = Store.inningsTotal(inn);
                d.addProperty("Team" + (t + 1) + "_Totalruns" + n, String.valueOf(tot[0]));
                d.addProperty("Team" + (t + 1) + "_Totalwickets" + n, String.valueOf(tot[1]));
                d.addProperty("Team" + (t + 1) + "_Totalovers" + n, (String) tot[2]);
            }
            for (n = n + 1; n <= 2; n++) {
                d.addProperty("Team" + (t + 1) + "_Totalruns" + n, "0");
                d.addProperty("Team" + (t + 1) + "_Totalwickets" + n, "0");
                d.addProperty("Team" + (t + 1) + "_Totalovers" + n, "0");
            }
        }
        d.addProperty("Winning_Status", s.winningStatus(m));
        double won = 0;
        for (Join j : s.joins) {
            Contest c = s.contests.get(j.contestId);
            if (j.userid.equals(r.user.id) && c.matchkey.equals(m.key) && (c.overId != null) == over) won += j.won;
        }
        d.addProperty("Win_amount", Store.money(won));
        if (m.state.equals("live") && m.innings.size() > 0) d.add("overinformation", overInformation(m, over ? r.p("overId") : null));
        return data(d);
    }

    /** The batters at the crease and the bowler of the current (or given) over of the innings in progress, and its balls. */
    JsonObject overInformation(Match m, String overId) {
        JsonObject inn = m.innings.get(m.innings.size() - 1).getAsJsonObject();
        Over cur = overId == null ? null : s.overs.get(overId);
        if (cur == null)
            for (String oid : m.overIds) {
                Over ov = s.overs.get(oid);
                if (ov.side.equals(inn.get("side").getAsString()) && !ov.state.equals("notstarted")) cur = ov;
            }
        JsonObject info = new JsonObject();
        String[] keys = {"batsman1Name", "batsman2Name"}, objs = {"strikebatsmen", "nonstrikebatsmen"};
        List<JsonArray> crease = new ArrayList<>();
        for (JsonElement b : inn.getAsJsonArray("batting"))
            if (b.getAsJsonArray().get(5).getAsString().isEmpty()) crease.add(b.getAsJsonArray());
        String striker = cur == null ? null : s.striker(cur);
        crease.sort(Comparator.comparingInt(a -> a.get(0).getAsString().equals(striker) ? 0 : 1));
        int k = 0;
        for (JsonArray a : crease) {
            if (k > 1) break;
            info.addProperty(keys[k], s.players.get(a.get(0).getAsString()).name);
            JsonObject o = new JsonObject();
            o.addProperty("runs", a.get(1).getAsInt());
            o.addProperty("balls_faced", a.get(2).getAsInt());
            info.add(objs[k++], o);
        }
        JsonArray bowling = inn.getAsJsonArray("bowling");
        JsonArray bowler = null;
        for (JsonElement b : bowling)
            if (cur != null && b.getAsJsonArray().get(0).getAsString().equals(cur.bowler)) bowler = b.getAsJsonArray();
        if (bowler == null && bowling.size() > 0) bowler = bowling.get(bowling.size() - 1).getAsJsonArray();
        if (bowler != null) {
            info.addProperty("bowlername", s.players.get(bowler.get(0).getAsString()).name);
            JsonObject o = new JsonObject();
            o.addProperty("wickets", bowler.get(4).getAsInt());
            o.addProperty("runs_conceded", bowler.get(3).getAsInt());
            o.addProperty("overs", bowler.get(1).getAsString());
            info.add("bowler", o);
        }
        info.add("overs", cur == null ? new JsonArray() : balls(cur));
        return info;
    }

    JsonArray balls(Over ov) {
        JsonArray arr = new JsonArray();
        for (Store.Ball b : ov.balls) {
            JsonObject o = new JsonObject();
            o.addProperty("ball", String.valueOf(b.ball));
            o.addProperty("score", b.score);
            o.addProperty("bat_run", b.bat);
            o.addProperty("bye_run", b.bye);
            o.addProperty("legbye_run", b.legbye);
            o.addProperty("noball_run", b.noball);
            o.addProperty("wide_run", b.wide);
            o.addProperty("wicket", b.wicket);
            arr.add(o);
        }
        return arr;
    }

    JsonObject playerStats(BackendServer.Req r) {
        Match m = s.matches.get(trim(r.p("matchkey")));
        if (m == null) return fail("Match not found");
        if (m.state.equals("upcoming")) return fail("Player stats are available once the match starts");
        Map<String, double[]> sel = selection(m, false);
        List<Player> list = s.matchPlayers(m);
        list.sort((a, b) -> Double.compare(s.matchPoints(m, b.id), s.matchPoints(m, a.id)));
        JsonArray arr = new JsonArray();
        for (Player p : list) {
            if (!s.playing(m, p.id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("playerid", p.id);
            o.addProperty("name", p.name);
            o.addProperty("team", s.sides.get(p.side).name);
            o.addProperty("role", p.role);
            o.addProperty("totalSelected", Store.money(sel.getOrDefault(p.id, new double[3])[0]));
            o.addProperty("points", Store.money(s.matchPoints(m, p.id)));
            o.addProperty("image", s.playerImage(p.id));
            arr.add(o);
        }
        return data(arr);
    }

    // ================================================================== over fantasy

    JsonObject overList(BackendServer.Req r, boolean joinedOnly) {
        Match m = match(r.pathArg);
        JsonArray arr = new JsonArray();
        for (String oid : m.overIds) {
            Over ov = s.overs.get(oid);
            boolean joined = false;
            for (Contest c : s.overContests(oid)) joined |= !s.userJoins(r.user, c).isEmpty();
            if (joinedOnly && !joined) continue;
            JsonObject o = new JsonObject();
            o.addProperty("overId", ov.id);
            o.addProperty("overNo", ov.no);
            o.addProperty("teamName", s.sides.get(ov.side).name);
            o.addProperty("over_start_status", ov.state);
            o.addProperty("is_joined_over", joined);
            o.add("score", balls(ov));
            o.addProperty("runs", s.overFigure(ov, "runs"));
            o.addProperty("wickets", s.overFigure(ov, "wickets"));
            JsonArray qs = new JsonArray();
            for (Question q : ov.questions) {
                JsonObject qo = new JsonObject();
                qo.addProperty("_id", q.id);
                qo.addProperty("question", q.text);
                qo.add("points", num(q.points));
                JsonArray opts = new JsonArray();
                for (String v : q.options) {
                    JsonObject op = new JsonObject();
                    op.addProperty("value", v);
                    opts.add(op);
                }
                qo.add("options", opts);
                qs.add(qo);
            }
            o.add("questions", qs);
            arr.add(o);
        }
        return data(arr);
    }

    // ================================================================== wallet, KYC

    JsonObject wallet(BackendServer.Req r) {
        JsonObject d = new JsonObject();
        walletFields(d, r.user);
        return data(d);
    }

    static double amount(String v) {
        try {
            double d = Double.parseDouble(trim(v));
            return Double.isNaN(d) || Double.isInfinite(d) ? -1 : d;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    JsonObject requestAddCash(BackendServer.Req r) {
        double amt = amount(r.p("amount"));
        if (amt < 1 || amt > 100000) return fail("Please enter an amount between 1 and 100000");
        StringBuilder id = new StringBuilder("order_");
        for (int i = 0; i < 14; i++) id.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(s.random.nextInt(62)));
        // An order credits nothing until it is paid; no payment confirmation endpoint exists.
        JsonObject d = new JsonObject();
        d.addProperty("Order_id", id.toString());
        d.add("amount", num(amt));
        return ok("Order created", d);
    }

    JsonObject pastAddCash(BackendServer.Req r) {
        double amt = amount(r.p("amount"));
        String txnId = trim(r.p("userTransactionId"));
        Store.FileData f = r.files.get("image");
        if (amt <= 0) return fail("Please enter a valid amount");
        if (txnId.isEmpty()) return fail("Please enter transaction id");
        if (f == null || f.bytes.length == 0) return fail("Please upload screenshot");
        for (Txn t : s.txns) if (t.kind.equals("deposit") && txnId.equals(t.ref)) return fail("This transaction id has already been submitted");
        String name = "deposit_" + r.user.id + "_" + s.nextId("") + ".jpg";
        s.files.put(name, f);
        s.txn(r.user, "deposit", amt, "Deposit Request (UPI)", txnId, 0);
        s.note(r.user, "Your deposit request of ₹" + Store.money(amt) + " is pending verification");
        JsonObject d = new JsonObject();
        d.addProperty("screenshot", s.fileUrl(name));
        return ok("Your deposit request has been submitted", d);
    }

    JsonObject transactions(BackendServer.Req r) {
        String type = trim(r.p("type")).toLowerCase(Locale.ROOT);
        if (type.isEmpty()) type = "all";
        JsonArray arr = new JsonArray();
        for (int i = s.txns.size() - 1; i >= 0; i--) {
            Txn t = s.txns.get(i);
            if (!t.userid.equals(r.user.id)) continue;
            String group = t.kind.equals("withdraw") ? "winning" : t.kind;
            if (!type.equals("all") && !type.equals(group)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("transaction_id", t.id);
            o.addProperty("type", t.label);
            o.addProperty("category", t.kind);
            o.addProperty("dateTime", Store.time(t.at));
            o.addProperty("date", Store.time(t.at).substring(0, 10));
            o.addProperty("amount", Store.money(t.amount));
            o.addProperty("paymentStatus", t.status);
            o.addProperty("transaction_type", t.kind.equals("withdraw") || t.kind.equals("league") ? "debit" : "credit");
            arr.add(o);
        }
        return data(arr);
    }

    JsonObject withdraw(BackendServer.Req r) {
        User u = r.user;
        String amt = trim(r.p("amount"));
        if (!amt.matches("\\d+") || Long.parseLong(amt) <= 0) return fail("Please enter a valid amount to withdraw");
        double a = Double.parseDouble(amt);
        String type = trim(r.p("type"));
        Map<String, String> methods = Map.of("paytm", "Paytm", "phonePe", "PhonePe", "gPay", "Google Pay", "bank", "Bank");
        if (!methods.containsKey(type)) return fail("Please choose a withdrawal method");
        if (!"winning".equals(trim(r.p("withdrawfrom")))) return fail("Only winnings can be withdrawn");
        if (u.bank == null || u.bankVerify != 1) return fail("Please add and verify your bank account first");
        if (u.panVerify != 1) return fail("Please verify your PAN card first");
        if (a > u.winning + 0.001) return fail("Insufficient winning balance");
        u.winning = Store.round2(u.winning - a);
        s.txn(u, "withdraw", a, "Withdrawal (" + methods.get(type) + ")", type, 0);
        s.note(u, "Your withdrawal request of ₹" + Store.money(a) + " has been received");
        JsonObject d = new JsonObject();
        walletFields(d, u);
        return ok("Withdrawal request of ₹" + Store.money(a) + " submitted", d);
    }

    JsonObject bankDetails(BackendServer.Req r) {
        User u = r.user;
        if (u.bank == null) return fail("Bank account not added");
        JsonObject d = new JsonObject();
        d.addProperty("accno", u.bank[0]);
        d.addProperty("ifsc", u.bank[1]);
        d.addProperty("bankname", u.bank[2]);
        d.addProperty("accountholder", u.bank[3]);
        d.addProperty("bank_verify", u.bankVerify);
        return data(d);
    }

    JsonObject uploadIdProof(BackendServer.Req r) {
        User u = r.user;
        if (!"pancard".equals(trim(r.p("typename")))) return fail("Only PAN card can be uploaded");
        if (u.panVerify == 1) return fail("Your PAN card is already verified");
        String number = trim(r.p("pannumber")).toUpperCase(Locale.ROOT);
        String name = trim(r.p("panname"));
        if (!number.matches("[A-Z]{5}\\d{4}[A-Z]")) return fail("Please enter a valid PAN number");
        for (User o : s.users.values())
            if (o != u && o.pan != null && o.pan[0].equals(number)) return fail("This PAN is already registered with another account");
        if (name.isEmpty()) return fail("Please enter the name on your PAN card");
        Calendar dob = Store.parseDate(r.p("dob"), "yyyy-M-d");
        if (dob == null) return fail("Please select your date of birth");
        if (!Store.adult(dob)) return fail("You must be 18 years or older");
        Store.FileData f = r.files.get("image");
        if (f == null || f.bytes.length == 0) return fail("Please upload your PAN card image");
        String file = "pan_" + u.id + "_" + s.nextId("") + ".jpg";
        s.files.put(file, f);
        u.pan = new String[]{number, name, trim(r.p("dob")), file};
        u.panVerify = 0;
        s.note(u, "Your PAN details were sent for verification");
        return ok("Your idProof details has been updated.");
    }

    JsonObject panDetails(BackendServer.Req r) {
        User u = r.user;
        if (u.pan == null) return fail("PAN details not uploaded yet");
        JsonObject d = new JsonObject();
        d.addProperty("type", "pancard");
        d.addProperty("image", s.fileUrl(u.pan[3]));
        d.addProperty("panname", u.pan[1]);
        d.addProperty("pannumber", u.pan[0]);
        d.addProperty("pandob", u.pan[2]);
        d.addProperty("pan_verify", u.panVerify);
        return data(d);
    }

    // ================================================================== referrals, winners, notifications, misc

    JsonObject referDetails(BackendServer.Req r) {
        JsonArray arr = new JsonArray();
        for (User x : s.referrals(r.user, 1)) {
            JsonObject o = new JsonObject();
            o.addProperty("userid", x.id);
            o.addProperty("image", s.userImage(x));
            o.addProperty("team", s.displayTeam(x));
            o.addProperty("amount", Store.money(r.user.earnedFrom.getOrDefault(x.id, 0.0)));
            o.addProperty("message", "Joined on " + Store.time(x.created).substring(0, 10));
            arr.add(o);
        }
        return ok(arr.size() + " friends joined with your refer code", arr);
    }

    /** data[0] = the user; children = direct referrals, each with its own referrals below, down to the paid levels. */
    JsonObject referTree(BackendServer.Req r) {
        User u = r.user;
        JsonObject root = referNode(u, u, 0);
        JsonArray arr = new JsonArray();
        arr.add(root);
        return data(arr);
    }

    JsonObject referNode(User root, User x, int level) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", x.id);
        o.addProperty("team", s.displayTeam(x));
        o.addProperty("image", s.userImage(x));
        o.addProperty("level", level);
        o.addProperty("joined", Store.time(x.created));
        JsonArray children = new JsonArray();
        double subtree = level == 0 ? 0 : root.earnedFrom.getOrDefault(x.id, 0.0);
        if (level < s.levelPercent.length)
            for (User c : s.referrals(x, 1)) {
                JsonObject child = referNode(root, c, level + 1);
                subtree += child.get("total_amount").getAsDouble();
                children.add(child);
            }
        o.addProperty("amount", Store.money(level == 0 ? subtree : root.earnedFrom.getOrDefault(x.id, 0.0)));
        o.addProperty("total_amount", Store.round2(subtree));
        if (level > 0) o.add("percentage", num(s.levelPercent[level - 1]));
        o.add("children", children);
        return o;
    }

    /** One group per prize-paying contest of the completed matches (newest first); user=1 keeps the caller's own wins. */
    JsonObject megaWinners(BackendServer.Req r) {
        boolean onlyMe = pageInt(r.p("user"), 0) == 1;
        List<Match> done = new ArrayList<>();
        for (Match m : s.matches.values()) if (m.state.equals("completed")) done.add(m);
        done.sort(Comparator.comparingLong((Match m) -> -m.start));
        JsonArray arr = new JsonArray();
        for (Match m : done)
            for (Contest c : s.classicContests(m.key)) {
                JsonArray winners = new JsonArray();
                for (Join j : s.ranked(c)) {
                    if (j.won <= 0 || (onlyMe && !j.userid.equals(r.user.id))) continue;
                    User u = s.users.get(j.userid);
                    JsonObject user = new JsonObject();
                    user.addProperty("userid", u.id);
                    user.addProperty("image", s.userImage(u));
                    user.addProperty("team", s.displayTeam(u));
                    JsonObject o = new JsonObject();
                    o.add("user", user);
                    o.addProperty("rank", s.rank(j));
                    o.addProperty("amount", Store.money(j.won));
                    winners.add(o);
                }
                if (winners.size() == 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("title", c.catname + " (" + vs(m) + ") - Prize pool ₹" + Store.money(c.winAmount));
                o.addProperty("matchkey", m.key);
                o.addProperty("matchchallengeid", c.id);
                o.addProperty("start_date", Store.time(m.start));
                o.add("userInfo", winners);
                arr.add(o);
            }
        return data(arr);
    }

    JsonObject notifications(BackendServer.Req r) {
        List<Store.Note> list = new ArrayList<>();
        for (Store.Note n : s.notes) if (n.userid.equals(r.user.id)) list.add(n);
        list.sort((a, b) -> Long.compare(b.at, a.at));
        JsonArray arr = new JsonArray();
        for (Store.Note n : list) {
            JsonObject o = new JsonObject();
            o.addProperty("title", n.title);
            o.addProperty("createdAt", Store.time(n.at));
            arr.add(o);
        }
        return data(arr);
    }

    JsonObject version(BackendServer.Req r) {
        JsonArray pay = new JsonArray();
        for (JsonElement e : s.paymentDetails) {
            JsonObject src = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("qrcode", s.fileUrl(src.get("qrcode").getAsString()));
            o.addProperty("upi", src.get("upi").getAsString());
            o.addProperty("name", src.get("name").getAsString());
            pay.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("version", "1.0");
        d.addProperty("versionCode", 1);
        d.addProperty("force_update", false);
        d.addProperty("paymentDetails", pay.toString());
        return data(d);
    }

    JsonObject banners(BackendServer.Req r) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : s.banners) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("image", s.fileUrl(o.get("image").getAsString()));
            arr.add(o);
        }
        return data(arr);
    }
}
