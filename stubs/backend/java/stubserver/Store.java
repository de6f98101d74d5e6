// Stand-in for the app's backend: the in-memory state (users, matches, overs, contests, teams, joins, wallet,
// transactions, notifications) seeded from seed.json, and the rules that change it. Callers hold the Store's lock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Store {

    static final class User {
        String id, mobile, username = "", team = "", email = "", pincode = "", dob = "", state = "";
        String image, refercode, referredBy, appid = "";
        boolean teamfreeze;
        double balance, bonus, winning;
        int mobileVerify = 1, emailVerify = 0, bankVerify = 0, panVerify = -1;
        String[] bank;           // accno, ifsc, bankname, account holder
        String[] pan;            // number, name, dob (yyyy-M-d), image file
        long created;
        final Map<String, Double> earnedFrom = new LinkedHashMap<>();   // referral earnings by the user who caused them
    }

    static final class Side { String id, name, fullname; }

    static final class Player { String id, name, role, side; double credit, seriesPoints; }

    static final class Match {
        String key, series, seriesname, team1, team2, state;
        long start;
        boolean lineups;
        final Map<String, Double> points = new HashMap<>();
        JsonArray innings = new JsonArray();
        final List<String> overIds = new ArrayList<>();
    }

    static final class Ball { int ball, bat, bye, legbye, noball, wide; boolean wicket; String score; }

    static final class Question { String id, kind, text; List<String> options = new ArrayList<>(); double points; }

    static final class Over {
        String id, matchkey, side, state, bowler;
        int no;
        List<String> batsmen = new ArrayList<>();
        final List<Ball> balls = new ArrayList<>();
        final List<Question> questions = new ArrayList<>();
    }

    static final class Contest {
        String id, matchkey, overId, catname, contestType, refercode;
        double winAmount, fee;
        int maxUsers, teamLimit, bonusPct;
        final List<double[]> prizes = new ArrayList<>();     // {min, max, price}
    }

    static final class FTeam {
        String id, userid, matchkey, captain = "", vicecaptain = "", onestar = "", twostar = "", threestar = "";
        int number;
        boolean over;
        List<String> players = new ArrayList<>();
    }

    static final class Join {
        String id, contestId, teamId, userid;
        final Map<String, String> answers = new LinkedHashMap<>();
        double won;
        long at;
    }

    static final class Txn { String id, userid, kind, label, ref; double amount; int status; long at; }

    static final class Note { String userid, title; long at; }

    static final class FileData {
        final String type; final byte[] bytes;
        FileData(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    static final class Pending { String otp, referCode, tempId; }

    /** Thrown by the rules: the message goes back to the app as success/status false. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) { super(message); }
    }

    final String host;
    final Random random = new Random();
    private int seq = 100;
    final long now0 = System.currentTimeMillis();

    final JsonObject sportCategory, overSportCategory;
    final JsonArray faq, banners, paymentDetails;
    final double welcomeBalance, welcomeBonus, referralReward;
    final double[] levelPercent;
    final int maxTeamsPerMatch, ballsPerInnings;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final Map<String, String> lastOtp = new ConcurrentHashMap<>();
    final Map<String, Side> sides = new LinkedHashMap<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<String, Match> matches = new LinkedHashMap<>();
    final Map<String, Over> overs = new LinkedHashMap<>();
    final Map<String, Contest> contests = new LinkedHashMap<>();
    final Map<String, FTeam> teams = new LinkedHashMap<>();
    final List<Join> joins = new ArrayList<>();
    final List<Txn> txns = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, FileData> files = new ConcurrentHashMap<>();

    Store(JsonObject seed, String host) {
        this.host = host;
        JsonObject rules = seed.getAsJsonObject("rules");
        welcomeBalance = rules.get("welcome_balance").getAsDouble();
        welcomeBonus = rules.get("welcome_bonus").getAsDouble();
        referralReward = rules.get("referral_signup_reward").getAsDouble();
        JsonArray lp = rules.getAsJsonArray("referral_level_percent");
        levelPercent = new double[lp.size()];
        for (int i = 0; i < lp.size(); i++) levelPercent[i] = lp.get(i).getAsDouble();
        maxTeamsPerMatch = rules.get("max_teams_per_match").getAsInt();
        ballsPerInnings = rules.get("balls_per_innings").getAsInt();
        sportCategory = seed.getAsJsonObject("sport_category");
        overSportCategory = seed.getAsJsonObject("over_sport_category");
        faq = seed.getAsJsonArray("faq");
        banners = seed.getAsJsonArray("banners");
        paymentDetails = seed.getAsJsonArray("payment_details");

        for (JsonElement e : seed.getAsJsonArray("sides")) {
            JsonObject o = e.getAsJsonObject();
            Side s = new Side();
            s.id = o.get("id").getAsString();
            s.name = o.get("name").getAsString();
            s.fullname = o.get("fullname").getAsString();
            sides.put(s.id, s);
        }
        for (Map.Entry<String, JsonElement> sq : seed.getAsJsonObject("squads").entrySet()) {
            for (JsonElement e : sq.getValue().getAsJsonArray()) {
                JsonArray a = e.getAsJsonArray();
                Player p = new Player();
                p.id = a.get(0).getAsString();
                p.name = a.get(1).getAsString();
                p.role = a.get(2).getAsString();
                p.credit = a.get(3).getAsDouble();
                p.seriesPoints = a.get(4).getAsDouble();
                p.side = sq.getKey();
                players.put(p.id, p);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject o = e.getAsJsonObject();
            Match m = new Match();
            m.key = o.get("key").getAsString();
            m.series = o.get("series").getAsString();
            m.seriesname = o.get("seriesname").getAsString();
            m.team1 = o.get("team1").getAsString();
            m.team2 = o.get("team2").getAsString();
            m.start = now0 + o.get("start").getAsLong() * 60_000L;
            m.state = o.get("state").getAsString();
            m.lineups = o.get("lineups").getAsBoolean();
            if (o.has("points"))
                for (Map.Entry<String, JsonElement> pe : o.getAsJsonObject("points").entrySet())
                    m.points.put(pe.getKey(), pe.getValue().getAsDouble());
            if (o.has("innings")) m.innings = o.getAsJsonArray("innings");
            matches.put(m.key, m);
            for (JsonElement t : seed.getAsJsonArray("contest_templates"))
                addContest(t.getAsJsonObject(), m.key, null, m.key + "-");
        }
        for (JsonElement e : seed.getAsJsonArray("overs")) {
            JsonObject o = e.getAsJsonObject();
            Over ov = new Over();
            ov.matchkey = o.get("match").getAsString();
            ov.no = o.get("no").getAsInt();
            ov.id = ov.matchkey + "-o" + ov.no;
            ov.side = o.get("side").getAsString();
            ov.state = o.get("state").getAsString();
            ov.bowler = o.has("bowler") ? o.get("bowler").getAsString() : null;
            if (o.has("batsmen")) for (JsonElement b : o.getAsJsonArray("batsmen")) ov.batsmen.add(b.getAsString());
            if (o.has("balls")) {
                int legal = 0;
                for (JsonElement b : o.getAsJsonArray("balls")) {
                    Ball ball = parseBall(b.getAsString());
                    if (ball.wide == 0 && ball.noball == 0) legal++;
                    ball.ball = legal;
                    ov.balls.add(ball);
                }
            }
            int qn = 0;
            for (JsonElement q : seed.getAsJsonArray("over_questions")) {
                JsonObject qo = q.getAsJsonObject();
                Question qu = new Question();
                qu.id = ov.id + "-q" + (++qn);
                qu.kind = qo.get("kind").getAsString();
                qu.text = qo.get("question").getAsString();
                qu.points = qo.get("points").getAsDouble();
                for (JsonElement op : qo.getAsJsonArray("options")) qu.options.add(op.getAsString());
                ov.questions.add(qu);
            }
            overs.put(ov.id, ov);
            matches.get(ov.matchkey).overIds.add(ov.id);
            for (JsonElement t : seed.getAsJsonArray("over_contest_templates"))
                addContest(t.getAsJsonObject(), ov.matchkey, ov.id, ov.id + "-");
        }

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsString();
            u.mobile = o.get("mobile").getAsString();
            u.username = o.get("username").getAsString();
            u.team = o.get("team").getAsString();
            u.email = o.get("email").getAsString();
            u.pincode = o.get("pincode").getAsString();
            u.dob = o.get("dob").getAsString();
            u.state = o.get("state").getAsString();
            u.refercode = o.get("refercode").getAsString();
            if (o.has("email_verify")) u.emailVerify = o.get("email_verify").getAsInt();
            if (o.has("bank")) {
                JsonObject b = o.getAsJsonObject("bank");
                u.bank = new String[]{b.get("accno").getAsString(), b.get("ifsc").getAsString(),
                        b.get("bankname").getAsString(), b.get("name").getAsString()};
                u.bankVerify = 1;
            }
            if (o.has("pan")) {
                JsonObject p = o.getAsJsonObject("pan");
                u.pan = new String[]{p.get("number").getAsString(), p.get("name").getAsString(),
                        p.get("dob").getAsString(), "pan_" + u.id + ".png"};
                u.panVerify = p.get("verified").getAsBoolean() ? 1 : 0;
            }
            u.created = now0 - 30L * 24 * 3600_000L;
            users.put(u.id, u);
            if (o.has("referred_by")) linkReferrer(u, o.get("referred_by").getAsString());
            credit(u, "deposit", o.get("deposit").getAsDouble(), "Cash Added", null, 1).at = u.created;
            if (o.get("bonus").getAsDouble() > 0) credit(u, "reward", o.get("bonus").getAsDouble(), "Welcome Bonus", null, 1).at = u.created;
        }
        for (JsonElement e : seed.getAsJsonArray("teams")) {
            JsonObject o = e.getAsJsonObject();
            User u = users.get(o.get("user").getAsString());
            String mk = o.get("match").getAsString();
            FTeam t;
            if (o.has("over") && o.get("over").getAsBoolean())
                t = saveOverTeam(u, mk, o.get("players").getAsString(), o.get("onestar").getAsString(),
                        o.get("twostar").getAsString(), o.get("threestar").getAsString(), false);
            else
                t = saveTeam(u, mk, o.get("number").getAsInt(), o.get("players").getAsString(),
                        o.get("c").getAsString(), o.get("vc").getAsString(), false);
            teams.remove(t.id);
            t.id = o.get("id").getAsString();
            teams.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("joins")) {
            JsonObject o = e.getAsJsonObject();
            Contest c = contests.get(o.get("contest").getAsString());
            String teamIds = o.get("teams").getAsString();
            User u = users.get(teams.get(teamIds.split(",")[0]).userid);
            if (c.overId == null) {
                join(u, c.id, teamIds, false);
            } else {
                JsonArray ans = new JsonArray();
                Over ov = overs.get(c.overId);
                JsonArray given = o.getAsJsonArray("answers");
                for (int i = 0; i < given.size(); i++) {
                    JsonObject a = new JsonObject();
                    a.addProperty("id", ov.questions.get(i).id);
                    a.addProperty("answer", given.get(i).getAsString());
                    ans.add(a);
                }
                joinOver(u, c.id, teamIds, c.overId, ans, false);
            }
        }
        for (Match m : matches.values()) if (m.state.equals("completed")) settle(classicContests(m.key));
        for (Over ov : overs.values()) if (ov.state.equals("completed")) settle(overContests(ov.id));
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject o = e.getAsJsonObject();
            Note n = new Note();
            n.userid = o.get("user").getAsString();
            n.title = o.get("title").getAsString();
            n.at = now0 - o.get("minutes_ago").getAsLong() * 60_000L;
            notes.add(n);
        }
    }

    private void addContest(JsonObject t, String matchkey, String overId, String idPrefix) {
        Contest c = new Contest();
        c.id = idPrefix + t.get("code").getAsString();
        c.matchkey = matchkey;
        c.overId = overId;
        c.catname = t.get("catname").getAsString();
        c.winAmount = t.get("win_amount").getAsDouble();
        c.fee = t.get("entryfee").getAsDouble();
        c.contestType = t.get("contest_type").getAsString();
        c.maxUsers = t.get("maximum_user").getAsInt();
        c.teamLimit = t.get("team_limit").getAsInt();
        c.bonusPct = t.get("bonus_percentage").getAsInt();
        c.refercode = c.id.replace("-", "").toUpperCase(Locale.ROOT);
        for (JsonElement p : t.getAsJsonArray("prizes")) {
            JsonArray a = p.getAsJsonArray();
            c.prizes.add(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()});
        }
        contests.put(c.id, c);
    }

    /** Ball tokens: "0".."6" runs, "W" wicket, "wd"/"wdN" wides, "nbN" no-ball + N off the bat, "lbN" leg byes, "bN" byes. */
    static Ball parseBall(String t) {
        Ball b = new Ball();
        if (t.equals("W")) { b.wicket = true; b.score = "W"; }
        else if (t.startsWith("wd")) { b.wide = t.length() > 2 ? Integer.parseInt(t.substring(2)) : 1; b.score = b.wide > 1 ? b.wide + "wd" : "wd"; }
        else if (t.startsWith("nb")) { b.noball = 1; b.bat = t.length() > 2 ? Integer.parseInt(t.substring(2)) : 0; b.score = b.bat > 0 ? "nb" + b.bat : "nb"; }
        else if (t.startsWith("lb")) { b.legbye = Integer.parseInt(t.substring(2)); b.score = b.legbye + "lb"; }
        else if (t.startsWith("b")) { b.bye = Integer.parseInt(t.substring(1)); b.score = b.bye + "b"; }
        else { b.bat = Integer.parseInt(t); b.score = t; }
        return b;
    }

    // ------------------------------------------------------------------ ids, time, money

    String nextId(String prefix) { return prefix + (++seq); }

    long now() { return System.currentTimeMillis(); }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    static double round2(double d) { return Math.round(d * 100.0) / 100.0; }

    static String money(double d) {
        d = round2(d);
        if (d == Math.rint(d)) return String.valueOf((long) d);
        return String.format(Locale.US, "%.2f", d).replaceAll("0$", "");
    }

    String fileUrl(String name) { return host + "/files/" + name; }

    String userImage(User u) { return fileUrl(u.image != null ? u.image : "avatar_" + u.id + ".png"); }

    String playerImage(String pid) { return fileUrl("player_" + pid + ".png"); }

    String sideLogo(String side) { return fileUrl("logo_" + side + ".png"); }

    String displayTeam(User u) { return u.team.isEmpty() ? "Player" + u.mobile.substring(u.mobile.length() - 4) : u.team; }

    // ------------------------------------------------------------------ users, OTP, auth

    User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User userByReferCode(String code) {
        for (User u : users.values()) if (u.refercode.equalsIgnoreCase(code)) return u;
        return null;
    }

    User userByToken(String token) {
        if (token == null) return null;
        token = token.trim();
        if (token.startsWith("Bearer ")) token = token.substring(7).trim();
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    Pending newOtp(String mobile, String referCode, boolean newUser) {
        Pending p = new Pending();
        p.otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        p.referCode = referCode;
        p.tempId = newUser ? nextId("tmp") : "";
        pending.put(mobile, p);
        lastOtp.put(mobile, p.otp);
        // No SMS is sent here: the one-time code is only printed to standard output and kept in
        // lastOtp for BackendServer.lastOtp to read, whereas a real OTP service delivers it to the
        // phone.
        System.out.println("[backend stand-in] SMS to " + mobile + ": your Force11 OTP is " + p.otp);
        return p;
    }

    String issueToken(User u) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append("0123456789abcdef".charAt(random.nextInt(16)));
        tokens.put(sb.toString(), u.id);
        return sb.toString();
    }

    User register(String mobile, String referCode) {
        User u = new User();
        u.id = nextId("u");
        u.mobile = mobile;
        u.created = now();
        do {
            StringBuilder sb = new StringBuilder("F11");
            for (int i = 0; i < 5; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            u.refercode = sb.toString();
        } while (userByReferCode(u.refercode) != null);
        users.put(u.id, u);
        if (referCode != null && !referCode.isEmpty()) linkReferrer(u, referCode);
        if (welcomeBalance > 0) credit(u, "deposit", welcomeBalance, "Welcome Cash", null, 1);
        if (welcomeBonus > 0) credit(u, "reward", welcomeBonus, "Welcome Bonus", null, 1);
        note(u, "Welcome to Force11! Create your team and join a contest.");
        return u;
    }

    private void linkReferrer(User u, String code) {
        User r = userByReferCode(code);
        if (r == null || r == u) return;
        u.referredBy = r.id;
        if (referralReward > 0) {
            credit(r, "reward", referralReward, "Referral Bonus", u.id, 1);
            r.earnedFrom.merge(u.id, referralReward, Double::sum);
            note(r, displayTeam(u) + " joined with your refer code. You earned ₹" + money(referralReward));
        }
    }

    /** The users referred by u at the given depth (1 = direct). */
    List<User> referrals(User u, int level) {
        List<User> cur = new ArrayList<>();
        cur.add(u);
        for (int l = 0; l < level; l++) {
            List<User> next = new ArrayList<>();
            for (User x : users.values()) for (User c : cur) if (c.id.equals(x.referredBy)) next.add(x);
            cur = next;
        }
        return cur;
    }

    void note(User u, String title) {
        Note n = new Note();
        n.userid = u.id;
        n.title = title;
        n.at = now();
        notes.add(n);
    }

    // ------------------------------------------------------------------ wallet

    Txn credit(User u, String kind, double amount, String label, String ref, int status) {
        if (status == 1) {
            if (kind.equals("reward")) u.bonus = round2(u.bonus + amount);
            else if (kind.equals("winning")) u.winning = round2(u.winning + amount);
            else if (kind.equals("deposit") || kind.equals("league")) u.balance = round2(u.balance + amount);
        }
        return txn(u, kind, amount, label, ref, status);
    }

    Txn txn(User u, String kind, double amount, String label, String ref, int status) {
        Txn t = new Txn();
        t.id = nextId("TXN");
        t.userid = u.id;
        t.kind = kind;
        t.amount = round2(amount);
        t.label = label;
        t.ref = ref;
        t.status = status;
        t.at = now();
        txns.add(t);
        return t;
    }

    /** What one entry may use: deposit + winning + the contest's share of the bonus. */
    double usable(User u, Contest c) {
        return round2(u.balance + u.winning + Math.min(u.bonus, c.fee * c.bonusPct / 100.0));
    }

    /** Takes n entry fees (bonus first, up to the contest's share, then deposit, then winning); null if short. */
    double[] debit(User u, Contest c, int n) {
        double total = c.fee * n;
        double fromBonus = Math.min(u.bonus, total * c.bonusPct / 100.0);
        double rest = total - fromBonus;
        double fromBalance = Math.min(u.balance, rest);
        rest -= fromBalance;
        double fromWinning = Math.min(u.winning, rest);
        rest -= fromWinning;
        if (rest > 0.001) return null;
        u.bonus = round2(u.bonus - fromBonus);
        u.balance = round2(u.balance - fromBalance);
        u.winning = round2(u.winning - fromWinning);
        return new double[]{fromBonus, fromBalance, fromWinning};
    }

    private void payReferralLevels(User u, double paid) {
        User cur = u;
        for (int l = 0; l < levelPercent.length && paid > 0; l++) {
            if (cur.referredBy == null) break;
            User r = users.get(cur.referredBy);
            double amt = round2(paid * levelPercent[l] / 100.0);
            if (amt > 0) {
                credit(r, "reward", amt, "Level " + (l + 1) + " Referral Earning", u.id, 1);
                r.earnedFrom.merge(u.id, amt, Double::sum);
            }
            cur = r;
        }
    }

    // ------------------------------------------------------------------ matches and teams

    String sideLabel(Match m, String pid) { return players.get(pid).side.equals(m.team1) ? "team1" : "team2"; }

    List<Player> matchPlayers(Match m) {
        List<Player> list = new ArrayList<>();
        for (Player p : players.values()) if (p.side.equals(m.team1)) list.add(p);
        for (Player p : players.values()) if (p.side.equals(m.team2)) list.add(p);
        return list;
    }

    boolean playing(Match m, String pid) { return m.lineups; }

    double matchPoints(Match m, String pid) {
        if (m.state.equals("upcoming")) return players.get(pid).seriesPoints;
        return m.points.getOrDefault(pid, 0.0);
    }

    List<FTeam> userTeams(User u, String matchkey, boolean over) {
        List<FTeam> list = new ArrayList<>();
        for (FTeam t : teams.values())
            if (t.userid.equals(u.id) && t.matchkey.equals(matchkey) && t.over == over) list.add(t);
        list.sort(Comparator.comparingInt(t -> t.number));
        return list;
    }

    private List<String> checkPlayers(Match m, String csv, JsonObject rules) {
        List<String> ids = new ArrayList<>();
        for (String s : csv == null ? new String[0] : csv.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        if (new LinkedHashSet<>(ids).size() != ids.size()) throw new Refusal("A player can be picked only once");
        int max = rules.get("max_players").getAsInt();
        if (ids.size() != max) throw new Refusal("Please select " + max + " players");
        double credits = 0;
        for (String id : ids) {
            Player p = players.get(id);
            if (p == null || !(p.side.equals(m.team1) || p.side.equals(m.team2)))
                throw new Refusal("Player " + id + " is not in this match");
            credits += p.credit;
        }
        if (credits > rules.get("max_credits").getAsDouble() + 0.001) throw new Refusal("Not enough credits for this team");
        for (JsonElement e : rules.getAsJsonArray("player_positions")) {
            JsonObject pos = e.getAsJsonObject();
            int n = 0;
            for (String id : ids) if (players.get(id).role.equals(pos.get("code").getAsString())) n++;
            int min = pos.get("min_players_per_team").getAsInt(), mx = pos.get("max_players_per_team").getAsInt();
            if (n < min || n > mx)
                throw new Refusal("Pick " + min + "-" + mx + " " + pos.get("full_name").getAsString());
        }
        return ids;
    }

    Match openMatch(String matchkey, boolean checkDeadline) {
        Match m = matches.get(matchkey);
        if (m == null) throw new Refusal("Match not found");
        if (checkDeadline && !m.state.equals("upcoming")) throw new Refusal("The deadline for this match has passed");
        return m;
    }

    FTeam saveTeam(User u, String matchkey, int number, String playersCsv, String captain, String vicecaptain, boolean checkDeadline) {
        Match m = openMatch(matchkey, checkDeadline);
        List<String> ids = checkPlayers(m, playersCsv, sportCategory);
        if (captain == null || vicecaptain == null || !ids.contains(captain) || !ids.contains(vicecaptain))
            throw new Refusal("Please choose a captain and a vice-captain from your team");
        if (captain.equals(vicecaptain)) throw new Refusal("Captain and vice-captain must be different players");
        if (number < 1) throw new Refusal("Invalid team number");
        FTeam t = null;
        for (FTeam x : userTeams(u, matchkey, false)) if (x.number == number) t = x;
        if (t == null) {
            if (userTeams(u, matchkey, false).size() >= maxTeamsPerMatch)
                throw new Refusal("You can create only " + maxTeamsPerMatch + " teams for a match");
            t = new FTeam();
            t.id = nextId("T");
            t.userid = u.id;
            t.matchkey = matchkey;
            t.number = number;
            teams.put(t.id, t);
        }
        t.players = ids;
        t.captain = captain;
        t.vicecaptain = vicecaptain;
        return t;
    }

    FTeam saveOverTeam(User u, String matchkey, String playersCsv, String one, String two, String three, boolean checkDeadline) {
        Match m = openMatch(matchkey, false);
        if (checkDeadline) {
            boolean open = false;
            for (String oid : m.overIds) if (overs.get(oid).state.equals("notstarted")) open = true;
            if (!open) throw new Refusal("No over of this match is open for teams");
        }
        List<String> ids = checkPlayers(m, playersCsv, overSportCategory);
        List<String> stars = new ArrayList<>();
        for (String s : new String[]{one, two, three}) {
            s = s == null ? "" : s.trim();
            if (s.isEmpty()) continue;
            if (!ids.contains(s)) throw new Refusal("Stars must be given to players of your team");
            if (stars.contains(s)) throw new Refusal("A player can get only one star");
            stars.add(s);
        }
        FTeam t = new FTeam();
        t.id = nextId("OT");
        t.userid = u.id;
        t.matchkey = matchkey;
        t.over = true;
        t.number = userTeams(u, matchkey, true).size() + 1;
        t.players = ids;
        t.onestar = one == null ? "" : one.trim();
        t.twostar = two == null ? "" : two.trim();
        t.threestar = three == null ? "" : three.trim();
        teams.put(t.id, t);
        return t;
    }

    // ------------------------------------------------------------------ contests and joins

    List<Contest> classicContests(String matchkey) {
        List<Contest> list = new ArrayList<>();
        for (Contest c : contests.values()) if (c.overId == null && c.matchkey.equals(matchkey)) list.add(c);
        return list;
    }

    List<Contest> overContests(String overId) {
        List<Contest> list = new ArrayList<>();
        for (Contest c : contests.values()) if (overId.equals(c.overId)) list.add(c);
        return list;
    }

    List<Join> joinsOf(Contest c) {
        List<Join> list = new ArrayList<>();
        for (Join j : joins) if (j.contestId.equals(c.id)) list.add(j);
        return list;
    }

    List<Join> userJoins(User u, Contest c) {
        List<Join> list = new ArrayList<>();
        for (Join j : joins) if (j.contestId.equals(c.id) && j.userid.equals(u.id)) list.add(j);
        return list;
    }

    Contest contest(String id, boolean over) {
        Contest c = id == null ? null : contests.get(id);
        if (c == null) throw new Refusal("Contest not found");
        if (over && c.overId == null) throw new Refusal("This is not a quick cricket contest");
        if (!over && c.overId != null) throw new Refusal("Join this contest from the over's contest list");
        return c;
    }

    private List<FTeam> teamsForJoin(User u, Contest c, String teamCsv, boolean over) {
        List<FTeam> list = new ArrayList<>();
        for (String id : teamCsv == null ? new String[0] : teamCsv.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            FTeam t = teams.get(id);
            if (t == null || !t.userid.equals(u.id) || !t.matchkey.equals(c.matchkey) || t.over != over)
                throw new Refusal("Invalid team selected");
            if (list.contains(t)) continue;
            for (Join j : joinsOf(c)) if (j.teamId.equals(id)) throw new Refusal("Team " + t.number + " has already joined this contest");
            list.add(t);
        }
        if (list.isEmpty()) throw new Refusal("Please select a team to join");
        int mine = userJoins(u, c).size();
        if (mine + list.size() > c.teamLimit) throw new Refusal("You can join only " + c.teamLimit + (c.teamLimit == 1 ? " team" : " teams"));
        if (c.contestType.equals("Amount") && joinsOf(c).size() + list.size() > c.maxUsers)
            throw new Refusal(joinsOf(c).size() >= c.maxUsers ? "This contest is full" : "Only " + (c.maxUsers - joinsOf(c).size()) + " spots are left");
        return list;
    }

    private List<Join> pay(User u, Contest c, List<FTeam> list) {
        double[] used = debit(u, c, list.size());
        if (used == null) throw new Refusal("Insufficient balance");
        Match m = matches.get(c.matchkey);
        String name = sides.get(m.team1).name + " vs " + sides.get(m.team2).name;
        if (c.fee > 0) txn(u, "league", c.fee * list.size(), "Joined " + c.catname + " (" + name + ")", c.id, 1);
        List<Join> made = new ArrayList<>();
        for (FTeam t : list) {
            Join j = new Join();
            j.id = nextId("L");
            j.contestId = c.id;
            j.teamId = t.id;
            j.userid = u.id;
            j.at = now();
            joins.add(j);
            made.add(j);
        }
        note(u, "You joined " + c.catname + " for " + name + (c.overId != null ? " (over " + overs.get(c.overId).no + ")" : "")
                + " with " + list.size() + (list.size() == 1 ? " team" : " teams"));
        payReferralLevels(u, used[1] + used[2]);
        return made;
    }

    void join(User u, String contestId, String teamCsv, boolean checkDeadline) {
        Contest c = contest(contestId, false);
        openMatch(c.matchkey, checkDeadline);
        pay(u, c, teamsForJoin(u, c, teamCsv, false));
    }

    void joinOver(User u, String contestId, String teamId, String overId, JsonArray answers, boolean checkDeadline) {
        Contest c = contest(contestId, true);
        if (overId != null && !overId.isEmpty() && !overId.equals(c.overId)) throw new Refusal("This contest is not for the selected over");
        Over ov = overs.get(c.overId);
        if (checkDeadline && !ov.state.equals("notstarted")) throw new Refusal("This over has already started");
        List<FTeam> list = teamsForJoin(u, c, teamId, true);
        if (list.size() != 1) throw new Refusal("Join an over contest with one team");
        Map<String, String> given = new LinkedHashMap<>();
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            String qid = a.has("id") ? a.get("id").getAsString() : "";
            String ans = a.has("answer") && !a.get("answer").isJsonNull() ? a.get("answer").getAsString() : "";
            Question q = null;
            for (Question x : ov.questions) if (x.id.equals(qid)) q = x;
            if (q == null) throw new Refusal("Unknown question");
            if (!ans.isEmpty() && !q.options.contains(ans)) throw new Refusal("Invalid answer for: " + q.text);
            given.put(qid, ans);
        }
        Join j = pay(u, c, list).get(0);
        j.answers.putAll(given);
    }

    /** Replaces the teams of the given join records (ids of joins, or of teams joined in the contest). */
    void switchTeams(User u, String matchkey, String contestId, String newTeamsCsv, String leagueCsv) {
        Contest c = contest(contestId, false);
        if (matchkey != null && !matchkey.isEmpty() && !matchkey.equals(c.matchkey)) throw new Refusal("Contest not found");
        openMatch(c.matchkey, true);
        List<Join> old = new ArrayList<>();
        for (String id : leagueCsv == null ? new String[0] : leagueCsv.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Join found = null;
            for (Join j : userJoins(u, c)) if (j.id.equals(id) || j.teamId.equals(id)) found = j;
            if (found == null) throw new Refusal("Joined team not found in this contest");
            if (!old.contains(found)) old.add(found);
        }
        List<FTeam> fresh = new ArrayList<>();
        for (String id : newTeamsCsv == null ? new String[0] : newTeamsCsv.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            FTeam t = teams.get(id);
            if (t == null || !t.userid.equals(u.id) || !t.matchkey.equals(c.matchkey) || t.over) throw new Refusal("Invalid team selected");
            if (!fresh.contains(t)) fresh.add(t);
        }
        if (old.isEmpty() || fresh.size() != old.size()) throw new Refusal("Select as many new teams as teams to switch");
        for (FTeam t : fresh)
            for (Join j : joinsOf(c))
                if (j.teamId.equals(t.id) && !old.contains(j)) throw new Refusal("Team " + t.number + " has already joined this contest");
        for (int i = 0; i < old.size(); i++) old.get(i).teamId = fresh.get(i).id;
    }

    // ------------------------------------------------------------------ points, ranks, prizes

    double teamPoints(FTeam t) {
        Match m = matches.get(t.matchkey);
        double s = 0;
        for (String p : t.players) {
            double v = matchPoints(m, p);
            if (p.equals(t.captain)) v *= 2;
            else if (p.equals(t.vicecaptain)) v *= 1.5;
            s += v;
        }
        return round2(s);
    }

    /** Over points: batters 1 a run (+2 a four, +4 a six), bowler 1 a dot ball and 20 a wicket, -1 a wide/no-ball run. */
    Map<String, Double> overPlayerPoints(Over ov) {
        Map<String, Double> pts = new HashMap<>();
        if (ov.batsmen.isEmpty()) return pts;
        int next = 2;
        String striker = ov.batsmen.get(0), other = ov.batsmen.size() > 1 ? ov.batsmen.get(1) : null;
        for (Ball b : ov.balls) {
            if (ov.bowler != null && b.wide + b.noball > 0) pts.merge(ov.bowler, -(double) (b.wide + b.noball), Double::sum);
            if (b.bat > 0) pts.merge(striker, b.bat + (b.bat == 4 ? 2.0 : b.bat == 6 ? 4.0 : 0.0), Double::sum);
            boolean legal = b.wide == 0 && b.noball == 0;
            if (ov.bowler != null && legal && b.bat + b.bye + b.legbye == 0 && !b.wicket) pts.merge(ov.bowler, 1.0, Double::sum);
            if (b.wicket) {
                if (ov.bowler != null) pts.merge(ov.bowler, 20.0, Double::sum);
                if (next < ov.batsmen.size()) striker = ov.batsmen.get(next++);
            }
            if ((b.bat + b.bye + b.legbye) % 2 == 1 && other != null) { String s = striker; striker = other; other = s; }
        }
        return pts;
    }

    /** The batter on strike after the over's balls so far (strike changes on odd runs and at the end of an over). */
    String striker(Over ov) {
        if (ov.batsmen.isEmpty()) return null;
        int next = 2;
        String striker = ov.batsmen.get(0), other = ov.batsmen.size() > 1 ? ov.batsmen.get(1) : null;
        int legal = 0;
        for (Ball b : ov.balls) {
            if (b.wicket && next < ov.batsmen.size()) striker = ov.batsmen.get(next++);
            if ((b.bat + b.bye + b.legbye) % 2 == 1 && other != null) { String s = striker; striker = other; other = s; }
            if (b.wide == 0 && b.noball == 0) legal++;
        }
        return legal == 6 && other != null ? other : striker;
    }

    int overFigure(Over ov, String kind) {
        int n = 0;
        for (Ball b : ov.balls) {
            if (kind.equals("runs")) n += b.bat + b.bye + b.legbye + b.noball + b.wide;
            else if (kind.equals("wickets")) n += b.wicket ? 1 : 0;
            else if (kind.equals("boundaries")) n += (b.bat == 4 || b.bat == 6) ? 1 : 0;
        }
        return n;
    }

    /** The correct option once the over is completed, else null. */
    String correctAnswer(Over ov, Question q) {
        if (!ov.state.equals("completed")) return null;
        int v = overFigure(ov, q.kind);
        for (String o : q.options) {
            if (o.equalsIgnoreCase("yes") && v > 0) return o;
            if (o.equalsIgnoreCase("no") && v == 0) return o;
            if (o.endsWith("+") && v >= Integer.parseInt(o.substring(0, o.length() - 1))) return o;
            if (o.matches("\\d+-\\d+")) {
                String[] r = o.split("-");
                if (v >= Integer.parseInt(r[0]) && v <= Integer.parseInt(r[1])) return o;
            }
            if (o.matches("\\d+") && v == Integer.parseInt(o)) return o;
        }
        return null;
    }

    double starFactor(FTeam t, String pid) {
        if (pid.equals(t.threestar)) return 3;
        if (pid.equals(t.twostar)) return 2;
        if (pid.equals(t.onestar)) return 1.5;
        return 1;
    }

    double joinPoints(Join j) {
        Contest c = contests.get(j.contestId);
        FTeam t = teams.get(j.teamId);
        if (c.overId == null) return teamPoints(t);
        Over ov = overs.get(c.overId);
        Map<String, Double> op = overPlayerPoints(ov);
        double s = 0;
        for (String p : t.players) s += op.getOrDefault(p, 0.0) * starFactor(t, p);
        for (Question q : ov.questions) {
            String correct = correctAnswer(ov, q);
            if (correct != null && correct.equals(j.answers.get(q.id))) s += q.points;
        }
        return round2(s);
    }

    /** Joins of a contest, best first. */
    List<Join> ranked(Contest c) {
        List<Join> list = joinsOf(c);
        Map<Join, Double> pts = new HashMap<>();
        for (Join j : list) pts.put(j, joinPoints(j));
        list.sort((a, b) -> Double.compare(pts.get(b), pts.get(a)));
        return list;
    }

    int rank(Join j) {
        double p = joinPoints(j);
        int better = 0;
        for (Join o : joinsOf(contests.get(j.contestId))) if (joinPoints(o) > p + 1e-9) better++;
        return better + 1;
    }

    double prizeAt(Contest c, int position) {
        for (double[] p : c.prizes) if (position >= p[0] && position <= p[1]) return p[2];
        return 0;
    }

    int totalWinners(Contest c) {
        int n = 0;
        for (double[] p : c.prizes) n = Math.max(n, (int) p[1]);
        return n;
    }

    /** Credits the prizes of finished contests; tied teams share the prizes of the places they hold. */
    void settle(List<Contest> list) {
        for (Contest c : list) {
            List<Join> r = ranked(c);
            int i = 0;
            while (i < r.size()) {
                double p = joinPoints(r.get(i));
                int k = i;
                while (k < r.size() && Math.abs(joinPoints(r.get(k)) - p) < 1e-9) k++;
                double pool = 0;
                for (int pos = i + 1; pos <= k; pos++) pool += prizeAt(c, pos);
                double each = round2(pool / (k - i));
                for (int x = i; x < k; x++) {
                    Join j = r.get(x);
                    if (each > 0 && j.won == 0) {
                        j.won = each;
                        User u = users.get(j.userid);
                        Match m = matches.get(c.matchkey);
                        String name = sides.get(m.team1).name + " vs " + sides.get(m.team2).name;
                        credit(u, "winning", each, "Won in " + c.catname + " (" + name + ")", c.id, 1);
                        note(u, "Congratulations! You won ₹" + money(each) + " in " + c.catname + " (" + name + ")");
                    }
                }
                i = k;
            }
        }
    }

    // ------------------------------------------------------------------ scorecard helpers

    /** Innings totals: runs, wickets, overs (string) */
    static Object[] inningsTotal(JsonObject inn) {
        int runs = 0, wkts = 0;
        for (JsonElement e : inn.getAsJsonArray("batting")) {
            JsonArray a = e.getAsJsonArray();
            runs += a.get(1).getAsInt();
            if (!a.get(5).getAsString().isEmpty()) wkts++;
        }
        for (Map.Entry<String, JsonElement> x : inn.getAsJsonObject("extras").entrySet()) runs += x.getValue().getAsInt();
        return new Object[]{runs, wkts, inn.get("overs").getAsString()};
    }

    static int balls(String overs) {
        String[] p = overs.split("\\.");
        return Integer.parseInt(p[0]) * 6 + (p.length > 1 ? Integer.parseInt(p[1]) : 0);
    }

    String winningStatus(Match m) {
        if (m.state.equals("upcoming")) return "Match yet to start";
        JsonArray inn = m.innings;
        if (inn.size() == 0) return "Match yet to start";
        Object[] first = inningsTotal(inn.get(0).getAsJsonObject());
        String firstSide = sides.get(inn.get(0).getAsJsonObject().get("side").getAsString()).name;
        if (inn.size() == 1)
            return m.state.equals("live") ? firstSide + " batting" : firstSide + " " + first[0] + "/" + first[1];
        Object[] second = inningsTotal(inn.get(1).getAsJsonObject());
        String chaser = sides.get(inn.get(1).getAsJsonObject().get("side").getAsString()).name;
        int need = (int) first[0] + 1 - (int) second[0];
        if (need <= 0) return chaser + " won by " + (10 - (int) second[1]) + " wickets";
        if (m.state.equals("live")) return chaser + " need " + need + " runs in " + (ballsPerInnings - balls((String) second[2])) + " balls";
        if (need == 1) return "Match tied";
        return firstSide + " won by " + (need - 1) + " runs";
    }

    // ------------------------------------------------------------------ misc

    static boolean adult(Calendar dob) {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -18);
        return !dob.after(limit);
    }

    static Calendar parseDate(String s, String pattern) {
        if (s == null || s.trim().isEmpty()) return null;
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(s.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    boolean teamNameTaken(String name, User except) {
        for (User u : users.values()) if (u != except && u.team.equalsIgnoreCase(name)) return true;
        return false;
    }

    Set<String> userMatchKeys(User u, boolean over) {
        Set<String> keys = new LinkedHashSet<>();
        for (Join j : joins) if (j.userid.equals(u.id) && (contests.get(j.contestId).overId != null) == over) keys.add(contests.get(j.contestId).matchkey);
        return keys;
    }
}
