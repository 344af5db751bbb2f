/*
 * Polls a match API on a background thread and renders the returned rounds, days and matches as
 * views built in code, or an error screen. run calls do_request, then sleeps. do_request builds
 * the URL from the match type and language, checks connectivity and the endpoint, validates the
 * JSON "status" and "allowed_version", then hands the body to show_data. show_data calls
 * parse_rounds, which nests create_round, create_day and create_match. All view changes go through
 * v.post, while the views themselves are built on this thread. The three containers taken from the
 * constructor's layout are shared: show_data and Oops each leave exactly one of them visible.
 */
package com.evroria.laligaltn;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestThread extends Thread {
  /**
   * Match types chosen by the constructor's match_type; they pick the URL path, and LIVE also
   * shortens the poll delay and hides day labels.
   */
  final int NEXT = 0;
  final int LIVE = 1;
  final int DONE = 2;
  /**
   * Display density factor passed to createObjects.toPx for every dp size below.
   */
  private float scale;
  private createObjects co;
  private int requested_match_type;
  private RelativeLayout root;
  /**
   * True until the first successful show_data, which always renders; later calls render only when
   * the body changed.
   */
  private boolean first_time = true;
  /**
   * The raw JSON body last rendered, compared as a whole string to skip rebuilding identical data.
   */
  private String old_data = null;
  private RelativeLayout main_container;
  private RelativeLayout error_container;
  private RelativeLayout loading_container;
  /**
   * Modes for Oops, each choosing the message and image of the error screen.
   */
  final int OFFLINE = 0;
  final int UPDATE = 1;
  final int EXECUSE = 2;
  final int NO_DATA = 3;
  private Context ctx;
  private View v;
  /**
   * An empty "rounds" array skips the no-data check and just shows an empty main container. Posted
   * runnables run in order on the UI thread, so the queued removeAllViews runs before the addView
   * calls that parse_rounds posts.
   */
  private void  show_data(final String data) throws InterruptedException, ExecutionException, JSONException, ParseException {
    JSONObject parser = new JSONObject(data);
    final JSONArray rounds = parser.getJSONArray("rounds");
    // Only the first round is checked: if it has no days, the no-data screen replaces everything.
    if (rounds.length() != 0){
      if (rounds.getJSONObject(0).getJSONArray("days").length() == 0) {
        Oops(NO_DATA);
        return;
      }
    }

    if (first_time) {
      parse_rounds(rounds);
      old_data = data;
      first_time = false;
    }else {
      if (!data.equals(old_data)) {
        v.post(new Runnable() {
          public void run() {
            main_container.removeAllViews();
          }
        });
        parse_rounds(rounds);
        old_data = data;
      }
    }
    v.post(new Runnable() {
      public void run() {
        loading_container.setVisibility(View.INVISIBLE);
        main_container.setVisibility(View.VISIBLE);
        error_container.setVisibility(View.INVISIBLE);
      }
    });
  }
  /**
   * Null input gives an empty span rather than passing null on to Html.
   */
  public static  Spanned fromHtml(String html){
    if(html == null){

      return new SpannableString("");
    }else{
      // check for api level
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
        return Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
      }else{
        return Html.fromHtml(html);
      }

    }
  }

  /**
   * Builds one match row anchored below the view with id above: a 100dp-wide centre text, 100dp
   * square home and away logos at the left and right edges, team names under each logo, and a 3dp
   * black line along the bottom. The row's generated id becomes the anchor for the next row.
   */
  private RelativeLayout create_match(HashMap<String, String> match_data, int above) throws ParseException {
    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    rl.addRule(RelativeLayout.BELOW,above);
    RelativeLayout match_container = new RelativeLayout(ctx);
    match_container.setPadding(0,0,0, co.toPx(scale,10));
    match_container.setId(View.generateViewId());
    match_container.setLayoutParams(rl);

    // the center text
    RelativeLayout.LayoutParams center_text_params = new RelativeLayout.LayoutParams(
      co.toPx(scale,100),
      RelativeLayout.LayoutParams.MATCH_PARENT);
    center_text_params.addRule(RelativeLayout.CENTER_IN_PARENT);
    TextView center_text = new TextView(ctx);
    // Finished and live matches show the coloured score; upcoming ones show the kick-off time in
    // the device's zone.
    if (requested_match_type != NEXT)
      center_text.setText(fromHtml(parse_result(match_data.get("score"))));
    else {
      // "day" was added by parse_rounds, so the result matches the "yyyy-MM-dd kk:mm:ss" pattern
      // ConvertToCurrentZone parses.
      String time = String.format("%s %s", match_data.get("day"), match_data.get("time"));
      TimeConverter tc = new TimeConverter();
      time = tc.ConvertToCurrentZone(time);
      center_text.setText(time);
    }
    center_text.setTextColor(Color.rgb(0, 0, 0));
    center_text.setGravity(Gravity.CENTER);
    center_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    center_text.setLayoutParams(center_text_params);

    // home logo
    RelativeLayout.LayoutParams home_logo_params = new RelativeLayout.LayoutParams(
      co.toPx(scale, 100),
      co.toPx(scale, 100));
    home_logo_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    ImageView home = new ImageView(ctx);
    // The logo is looked up by drawable name from the JSON field "t1_logo".
    home.setImageResource(co.get_dr_by_name(match_data.get("t1_logo")));
    home.setLayoutParams(home_logo_params);
    // The id must be set before home_name_params reads home.getId(), or the ALIGN_LEFT and BELOW
    // rules would point at no view.
    home.setId(View.generateViewId());

    // away logo
    RelativeLayout.LayoutParams away_logo_params = new RelativeLayout.LayoutParams(
      co.toPx(scale,100),
      co.toPx(scale,100));
    away_logo_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    ImageView away = new ImageView(ctx);
    away.setImageResource(co.get_dr_by_name(match_data.get("t2_logo")));
    away.setLayoutParams(away_logo_params);
    // As with the home logo, this id has to exist before away_name_params references it.
    away.setId(View.generateViewId());

    // home name
    RelativeLayout.LayoutParams home_name_params = new RelativeLayout.LayoutParams(
      co.toPx(scale,100),
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    home_name_params.addRule(RelativeLayout.ALIGN_LEFT, home.getId());
    home_name_params.addRule(RelativeLayout.BELOW, home.getId());
    TextView home_name = new TextView(ctx);
    home_name.setTextColor(Color.rgb(0,0,0));
    home_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
    home_name.setText(match_data.get("t1_name"));
    home_name.setGravity(Gravity.CENTER);
    home_name.setLayoutParams(home_name_params);
    home_name.setPadding(0,0,0,co.toPx(scale,10));

    // away name
    RelativeLayout.LayoutParams away_name_params = new RelativeLayout.LayoutParams(
      co.toPx(scale,100),
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    away_name_params.addRule(RelativeLayout.ALIGN_RIGHT,away.getId());
    away_name_params.addRule(RelativeLayout.BELOW,away.getId());
    TextView away_name = new TextView(ctx);
    away_name.setTextColor(Color.rgb(0,0,0));
    away_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
    away_name.setText(match_data.get("t2_name"));
    away_name.setGravity(Gravity.CENTER);
    away_name.setLayoutParams(away_name_params);
    away_name.setPadding(0,0,0,co.toPx(scale,10));

    // line
    RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      co.toPx(scale,3));
    line_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    View line = new View(ctx);
    line.setBackgroundColor(android.graphics.Color.rgb(0,0,0));
    line.setLayoutParams(line_params);

    match_container.addView(center_text);
    match_container.addView(home_name);
    match_container.addView(home);
    match_container.addView(away);
    match_container.addView(away_name);
    match_container.addView(line);
    return  match_container;
  }
  /**
   * Creates a round block anchored below above. Its title text is always child 0, which
   * parse_rounds uses as the anchor for the first day bar.
   */
  private RelativeLayout create_round(final String details, int above){
    RelativeLayout.LayoutParams round_params = new RelativeLayout.LayoutParams(
                                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
    RelativeLayout round_container = new RelativeLayout(ctx);
    round_params.addRule(RelativeLayout.BELOW, above);
    round_container.setId(View.generateViewId());
    round_container.setLayoutParams(round_params);

    RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    TextView round_title = new TextView(ctx);
    round_title.setId(View.generateViewId());
    round_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
    round_title.setTextColor(Color.rgb(0,0,0));
    round_title.setText(details);
    round_title.setLayoutParams(text_params);
    round_title.setGravity(Gravity.CENTER);
    round_container.addView(round_title);

    return round_container;
  }

  /**
   * Requires error_container to hold an ImageView at child 0 and a TextView at child 1. Any other
   * mode falls through to an empty message with the offline image. For example, UPDATE gives
   * update_msg with the update_app image. Strings are read here, but the views only change inside
   * the posted runnable.
   */
  private void Oops(final int mode) {
    final ImageView img = (ImageView)this.error_container.getChildAt(0);
    final TextView error_text = (TextView)this.error_container.getChildAt(1);
    String err = (mode == OFFLINE) ? ctx.getResources().getString(R.string.offline_msg) : "";
    int img_res = R.drawable.offline;
    if (mode == UPDATE) {
      err = ctx.getResources().getString(R.string.update_msg);
      img_res = R.drawable.update_app;
    }
    if (mode == EXECUSE) {
      err = ctx.getResources().getString(R.string.execuse_msg);
      img_res = R.drawable.ic_error_outline_black_24dp;
    }
      if (mode == NO_DATA) {
        err = ctx.getResources().getString(R.string.no_data_msg);
        img_res = R.drawable.clock;
      }
    final String error_msg = err;
    final int img_resource = img_res;

    v.post(new Runnable() {
      public void run() {
        img.setImageResource(img_resource);
        error_text.setText(error_msg);
        main_container.setVisibility(View.INVISIBLE);
        error_container.setVisibility(View.VISIBLE);
        loading_container.setVisibility(View.INVISIBLE);
      }
    });
  }

  /**
   * Sends a synchronous GET with a new client; isSuccessful is true for any 2xx code. A network
   * failure surfaces as the IOException, not as false. The status stays readable after close
   * because close only releases the body.
   */
  public static boolean pingHost(String host) throws IOException {
    OkHttpClient client = new OkHttpClient();
    Request.Builder builder = new Request.Builder();
    builder.url(host);
    Request request = builder.build();
    Call call = client.newCall(request);
    Response response = call.execute();
    response.close();
    if (!response.isSuccessful())
      return false;
    return true;
  }

  /**
   * The match API's base URL: the system property api.url, or the API's own URL.
   */
  static String api_url() {
    return System.getProperty("api.url", "https://laliga-api.example/laliga/");
  }

  /**
   * Connectivity check: if a well-known host is reachable, the device is online. A network
   * failure counts as offline.
   */
  private boolean is_online() {
    try {
      return pingHost(System.getProperty("ping.url", "https://google.com"));
    } catch (IOException e) {
      return false;
    }
  }


  /**
   * Runs one poll cycle. Offline, a non-200 status or an "error" status shows its screen, and an
   * unreachable API or a version mismatch shows the update screen; each waits for the next poll.
   */
  private void do_request() {
    // Example: NEXT gives api_url() + "next?lang=" followed by the app's lang string resource.
    String url = api_url();
    switch (requested_match_type) {
      case NEXT:
        url += "next";
        break;
      case LIVE:
        url += "live";
        break;
      case DONE:
        url += "done";
        break;
        // Any unknown type is treated as DONE.
        default:
          url+="done";
    }
    url += "?lang=" + ctx.getResources().getString(R.string.lang);

    try {
      // Connectivity is checked first, so a device without network sees the offline screen instead
      // of the update screen.
      if (!is_online()) {
        Oops(OFFLINE);
        return;
      }
      // This probe fetches the endpoint once; the request below fetches it again to read the body.
      if (!pingHost(url)) {
        Oops(UPDATE);
        return;
      }


      OkHttpClient client = new OkHttpClient();
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      Request request = builder.build();
      Call call = client.newCall(request);
      Response response = call.execute();
      // Only an exact 200 proceeds; any other code shows the error screen.
      if (response.code() != 200) {
        response.close();
        Oops(EXECUSE);
        return;
      }
      if (!response.isSuccessful()) {
        Oops(EXECUSE);
        return;
      }
        String result = response.body().string();
        JSONObject parser = new JSONObject(result);
        // A missing "status" or "allowed_version" key throws JSONException, which the catch below
        // handles.
        String status = (String) parser.get("status");
        String allowed_version = (String)parser.get("allowed_version");
        if (status.equals("error")) {
          Oops(EXECUSE);
          return;
        }
        // The server's allowed version must equal the app's current_v string exactly; otherwise
        // the update screen is shown.
        if (!allowed_version.equals(this.ctx.getString(R.string.current_v))) {
          Oops(UPDATE);
          return;
        }
        show_data(result);
        return;

    } catch (JSONException | ExecutionException | InterruptedException | ParseException | IOException e) {
      e.printStackTrace();
      Log.e("error", e.getMessage());
    }
  }
  /**
   * Creates a day bar anchored below above. Its label at child 0 shows the date reformatted by
   * ConvertToReadable, and parse_rounds then adds the day's match rows into the same bar.
   */
  private RelativeLayout create_day(String day, int above) throws ParseException {
    int wb_id = View.generateViewId();
    RelativeLayout.LayoutParams week_params = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    week_params.addRule(RelativeLayout.BELOW,above);

    RelativeLayout week_bar = new RelativeLayout(ctx);
    week_bar.setLayoutParams(week_params);
    week_bar.setId(wb_id);
    TimeConverter tc = new TimeConverter();
    day = tc.ConvertToReadable(day);
    int day_label_id = View.generateViewId();
    RelativeLayout.LayoutParams day_label_params = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.MATCH_PARENT
    );
    TextView day_label = new TextView(this.ctx);
    day_label.setText(day);
    day_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    day_label.setGravity(Gravity.CENTER);
    day_label.setTextColor(Color.rgb(0,0,0));
    day_label.setLayoutParams(day_label_params);
    day_label.setId(day_label_id);
    // INVISIBLE rather than GONE, so the label still takes up its space in the live layout.
    if (this.requested_match_type == LIVE)
      day_label.setVisibility(View.INVISIBLE);
    week_bar.addView(day_label);
    return week_bar;
  }
  /**
   * Each round is built fully off the UI thread and then attached with a post. Anchors chain: days
   * go below the round title or the previous day bar, and matches go below the day label or the
   * previous match. Example: a day with two matches puts match 1 below the label and match 2 below
   * match 1.
   */
  private void parse_rounds(JSONArray rounds) throws JSONException, ParseException {
    // A value of -1 marks that no round has been built yet in this call.
    int above_id = -1;
    for (int i = 0; i < rounds.length(); i++) {
      JSONObject round = rounds.getJSONObject(i);
      // The cast requires "round_number" to be a JSON integer; it becomes the round title text.
      final String round_number = String.valueOf((int)round.get("round_number"));
      if (above_id == -1) {
        // Only the first round uses the id of root's first child; every later round anchors below
        // the previous round.
        above_id = root.getChildAt(0).getId();
      }
      final RelativeLayout round_container = create_round(round_number, above_id);
      above_id = round_container.getId();
      JSONArray days = round.getJSONArray("days");
      boolean first_day = true;
      for (int n = 0; n < days.length(); n++) {
        JSONObject day = days.getJSONObject(n);
        String date = (String) day.get("day");
        // The first day anchors below the round title at child 0.
        int day_above = round_container.getChildAt(0).getId();
        if (!first_day)
          day_above = round_container.getChildAt(round_container.getChildCount() - 1).getId();
        final RelativeLayout week_bar = create_day(date, day_above);
        round_container.addView(week_bar);
        JSONArray matches = day.getJSONArray("matches");
        for (int h = 0; h < matches.length(); h++) {
          JSONObject match_details = matches.getJSONObject(h);
          HashMap<String, String> match_data = new HashMap<String, String>();
          Iterator<String> iter = match_details.keys();
          while (iter.hasNext()) {
            String key = iter.next();
            // Every match field must be a JSON string for this cast.
            match_data.put(key, (String) match_details.get(key));
          }
          // The date from the enclosing day is added so create_match can build the full kick-off
          // timestamp.
          match_data.put("day",date);
          // The last child is the day label for the first match, then each previously added match.
          int above = week_bar.getChildAt(week_bar.getChildCount() - 1).getId();
          RelativeLayout match = create_match(match_data, above);
          week_bar.addView(match);
        }

        first_day = false;
      }
      v.post(new Runnable() {
        public void run() {
          main_container.addView(round_container);
        }
      });

    }
  }
  /**
   * Turns "3 - 1" into HTML with the winning side blue and the losing side red. A draw stays
   * plain.
   */
  private String parse_result(String score) {
    // Example: "3 - 1" becomes "3-1", splits into 3 and 1, and gives the first colour for 3 and
    // the second for 1. A draw such as "2 - 2" is returned as plain "2 - 2".
    score = score.replace(" ", "");
    String[] list = score.split("-");
    int t1 = Integer.parseInt(list[0]);
    int t2 = Integer.parseInt(list[1]);
    String res = "";
    if (t1 > t2)
      res = String.format(Locale.ENGLISH, "<font dir=ltr color=%s>%d</font> <font color=#000000>-</font> <font dir=ltr color=%s>%d</font>", "#1E36B0", t1, "#DF0305", t2);
    else if (t2 > t1)
      res = String.format(Locale.ENGLISH, "<font dir=ltr color=%s>%d</font> <font color=#000000>-</font> <font dir=ltr color=%s>%d</font>", "#DF0305", t1, "#1E36B0", t2);
    else
      res = t1 + " - "+  t2;
    return res;
  }
  /**
   * Requires ref's child 0 to be a ScrollView whose child 0 is the match container, with the
   * loading container at child 1 and the error container at child 2.
   */
  public TestThread(Context ctx, View v, float scale, RelativeLayout ref, final int match_type) {
    this.scale = scale;
    this.ctx = ctx;
    this.v = v;
    co = new createObjects(ctx,v, scale);
    requested_match_type = match_type;
    root = ref;
    ScrollView sc = (ScrollView)ref.getChildAt(0);
    this.main_container = (RelativeLayout)sc.getChildAt(0);
    this.error_container= (RelativeLayout)ref.getChildAt(2);
    this.loading_container = (RelativeLayout)ref.getChildAt(1);
  }
  @Override
  public void run() {
    // The first request runs as soon as the thread starts, with no initial delay.
    while (true) {
      do_request();
      // The delay is 2 minutes normally and 5 seconds for live matches. An interrupt during the
      // sleep ends the loop.
      int sleep_time = 120000;
      if (requested_match_type == LIVE)
        sleep_time = 5000;
      try {
        Thread.sleep(sleep_time);
      } catch (InterruptedException e) {
        e.printStackTrace();
        return;
      }
    }
  }
}
