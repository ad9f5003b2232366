/*
 * Builds the home screen: a side drawer with the user's name and mobile, a flip view of career
 * pages, and a horizontal carousel of four cards that open the forms, the country book or a second
 * panel. Each launch draws the screen from the cached reply and asks the server for fresh data. A
 * good reply refreshes the stored user fields, the cache and both views, and then uploads rows
 * queued in SQLite one at a time. The fields careerJsonArr, careerExForm, feedback_form,
 * countrypdf and countryName are filled by sethomepage and read later by the adapters and card
 * clicks, so those clicks use whatever reply was last rendered.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.elrevio.exploration.R;
import com.elrevio.exploration.database.SQLiteHelper;
import com.elrevio.exploration.discretescrollview.DSVOrientation;
import com.elrevio.exploration.discretescrollview.DiscreteScrollView;
import com.elrevio.exploration.discretescrollview.InfiniteScrollAdapter;
import com.elrevio.exploration.discretescrollview.transform.ScaleTransformer;
import com.elrevio.exploration.flipview.FlipView;
import com.elrevio.exploration.flipview.OverFlipMode;
import com.elrevio.exploration.model.DBModel;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.ImageLoading;
import com.elrevio.exploration.util.InternetError;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the FlipView page, over-flip and Callback listener, and owns both adapters.
 */
public class HomePage extends AppCompatActivity implements FlipView.OnFlipListener, FlipView.OnOverFlipListener, com.elrevio.exploration.flipview.Callback {
    Activity thisActivity = this;
    FlipView flipView;
    FlipAdapter mAdapter;
    /**
     * Career pages shown by FlipAdapter; it starts empty so the flip view has no pages until a
     * reply is rendered.
     */
    JSONArray careerJsonArr = new JSONArray();
    String feedback_form = "";
    String careerExForm = "";
    SQLiteHelper sqLiteHelper;
    InternetError internetError;
    ImageView sync;
    TextView messsage;
    private static final int SYNC_REQ_CODE = 101;
    private DiscreteScrollView itemPicker;
    private InfiniteScrollAdapter infiniteAdapter;
    /**
     * The three arrays run in parallel by card position: label, card colour and stripe colour.
     * They must stay the same length, because ShopAdapter counts by nameA but indexes all three.
     */
    private String[] nameA = {"Career\nExploration\nForm", "Country\nInformation\nBook", "CEM / GCM", "Feedback\nForm"};
    private String[] colorA1 = {"#0086B0", "#007236", "#FFDD00", "#ED1C24"};
    private String[] colorA2 = {"#0d7491", "#05510e", "#91840d", "#a40508"};
    DrawerLayout drawerLayout;
    ImageView dbtn;
    TextView name, mobile;
    LinearLayout layout1, myProfile, myCountry, logout, layout2;
    /**
     * Rows loaded from SQLite for the current upload pass; countData is the index of the row being
     * sent and also the count of rows already answered.
     */
    private ArrayList<DBModel> arrLocal;
    private int countData = 0;
    ProgressDialog progressDialog;
    String countrypdf = "";
    String countryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        sqLiteHelper = new SQLiteHelper(thisActivity);
        internetError = new InternetError(thisActivity, false);
        sync = findViewById(R.id.sync);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        messsage = findViewById(R.id.messsage);
        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        itemPicker.setOrientation(DSVOrientation.HORIZONTAL);

        sync.setOnClickListener(view -> {
            if (InternetError.checkConnection(thisActivity)) {
                getHomeBulk(true);
            } else {
                internetError.showInternetErrorDialog();
            }
        });

        // Must come before sethomepage below, which sets click listeners on myProfile and
        // myCountry; those views are looked up here.
        setDrawerLayout();


        // The request runs in the background and its reply arrives after onCreate ends, when the
        // flip adapter created below already exists.
        if (InternetError.checkConnection(thisActivity)) {
            getHomeBulk(true);
        } else {
            internetError.showInternetErrorDialog();
        }


        flipView = (FlipView) findViewById(R.id.flipView);
        mAdapter = new FlipAdapter();
        mAdapter.setCallback(this);
        flipView.setAdapter(mAdapter);
        flipView.setOnFlipListener(this);
        flipView.peakNext(false);

        // set glow overflip mode
        flipView.setOverFlipMode(OverFlipMode.GLOW);
        // set listener for overflip
        flipView.setOnOverFlipListener(this);

        layout2.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(view -> {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        });

        // Shows the cached reply at once so the screen has content before the network answers. If
        // the cached text is not a JSON object, the exception is caught and the pages stay empty
        // until the live reply arrives.
        try {
            JSONObject jsonObject = new JSONObject(SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.getHomeBulk));
            sethomepage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        itemPicker.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

        // The carousel repeats the four ShopAdapter cards endlessly; the scale transformer shrinks
        // cards away from the centre, down to 80% size.
        infiniteAdapter = InfiniteScrollAdapter.wrap(new ShopAdapter());
        itemPicker.setAdapter(infiniteAdapter);
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
    }

    private void setDrawerLayout() {
        drawerLayout = findViewById(R.id.drawerLayout);
        dbtn = findViewById(R.id.dbtn);
        dbtn.setOnClickListener(view -> {
            drawerLayout.openDrawer(Gravity.START);
        });

        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        myProfile = findViewById(R.id.myProfile);
        myCountry = findViewById(R.id.myCountry);
        logout = findViewById(R.id.logout);

        logout.setOnClickListener(view -> {
            drawerLayout.closeDrawers();
            logoutApp(thisActivity);
        });

        setDeatils();
    }

    /**
     * Reads name and mobile from preferences, so it is called again after getHomeBulk stores fresh
     * values.
     */
    private void setDeatils() {
        name.setText(SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.name));
        mobile.setText(SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.mobile));
    }

    /**
     * Asks for confirmation in a custom dialog that cannot be dismissed by tapping outside. On
     * yes, it clears the local table and the stored login fields, including the cached reply, then
     * starts SignIn and finishes this activity.
     */
    public void logoutApp(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawableResource(R.color.trans);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        dialog.setContentView(R.layout.yes_no_dialog);
        dialog.setCancelable(false);

        LinearLayout lyt = (LinearLayout) dialog.findViewById(R.id.layout);
        android.view.ViewGroup.LayoutParams parms = lyt.getLayoutParams();
        // The dialog is 90% of the screen width, using integer math: on a 1080 px screen, 1080 -
        // 10800/100 = 972 px.
        parms.width = metrics.widthPixels - (metrics.widthPixels * 10) / 100;
        lyt.setLayoutParams(parms);

        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        msg.setText("Are you sure you want to Logout?");


        yes.setOnClickListener(v -> {
            dialog.dismiss();

            sqLiteHelper.deleteTableData();
            SharedpreferenceUtility.getInstance(context).putBoolean(Constants.loginVal, false);
            SharedpreferenceUtility.getInstance(context).putString(Constants.email, "");
            SharedpreferenceUtility.getInstance(context).putString(Constants.image, "");
            SharedpreferenceUtility.getInstance(context).putString(Constants.mobile, "");
            SharedpreferenceUtility.getInstance(context).putString(Constants.userid, "");
            SharedpreferenceUtility.getInstance(context).putString(Constants.name, "");
            SharedpreferenceUtility.getInstance(context).putString(Constants.password, "");
            SharedpreferenceUtility.getInstance(context).putString(Constants.getHomeBulk, "");
            SharedpreferenceUtility.getInstance(context).putString(Constants.country, "");

            Intent intent = new Intent(context, SignIn.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        });

        no.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Sends a body of the form {req_type: "getHomeBulk", req_data: {userid, device, sessionid}}
     * through WebApi. The userid and session come from preferences, and device is brand and device
     * joined by a space. The isCancelable flag is passed straight to WebApi.
     */
    public void getHomeBulk(Boolean isCancelable) {
        final JSONObject req_data = new JSONObject();

        final JSONObject jsonBody = new JSONObject();
        try {
            req_data.put("userid", SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.userid));
            req_data.put("device", Build.BRAND + " " + Build.DEVICE);
            req_data.put("sessionid", SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.sessionid));

            jsonBody.put("req_type", "getHomeBulk");
            jsonBody.put("req_data", req_data);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // On status true, the stored user fields, cache, drawer and pages are refreshed before any
        // upload starts. On status false, the server message goes to Utils.loginProblem. Any parse
        // error or missing key is printed and ignored, which stops the remaining steps of this
        // reply.
        WebApi webApi = new WebApi(response -> {
            try {
                if (response.getBoolean("status")) {
                    JSONObject jsonObject1 = response.getJSONObject("userdata");
                    SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.userid, jsonObject1.getString("userid"));
                    SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.name, jsonObject1.getString("name"));
                    SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.mobile, jsonObject1.getString("mobile"));
                    // the password is kept on the device neither alone nor in the cached reply
                    jsonObject1.remove("password");
                    SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.country, jsonObject1.getString("country"));
                    // Stored as a string here but read with getInt below; org.json converts a
                    // numeric string such as "1" to 1.
                    SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.countryDisabled, jsonObject1.getString("countryDisabled"));

                    SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.getHomeBulk, response.toString());

                    setDeatils();
                    sethomepage(response);
                    // Any nonzero value sends the user to ConManage. Its return comes through
                    // onActivityResult, which requests this data again.
                    if (jsonObject1.getInt("countryDisabled") != 0) {
                        Toast.makeText(thisActivity, response.getJSONObject("userdata").getString("countryDisabledMsg"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(thisActivity, ConManage.class);
                        startActivityForResult(intent, SYNC_REQ_CODE);
                    }

                    // Runs on every good reply, including the reloads that sendAllLocal itself
                    // triggers, so queued rows keep being retried as long as each pass removes
                    // some.
                    getAllLocal();

                } else {
                    Utils.loginProblem(thisActivity, response.getString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, thisActivity, jsonBody, isCancelable, false);

    }

    /**
     * Any return from ConManage reloads, whatever the result code, even when the user simply backs
     * out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SYNC_REQ_CODE) {
            getHomeBulk(true);
        }
    }

    /**
     * Does nothing when the queue is empty. Otherwise it shows a blocking progress dialog starting
     * at "0/N" and sends the first row.
     */
    private void getAllLocal() {
        countData = 0;
        arrLocal = sqLiteHelper.getAllRow();
        if (arrLocal.size() > 0) {
            progressDialog = new ProgressDialog(thisActivity);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Sending Offline Data");
            progressDialog.setMessage("Please wait . . . . . " + countData + "/" + arrLocal.size());
            progressDialog.show();
            sendAllLocal();
        }
    }

    /**
     * Sends arrLocal[countData] as a POST to Constants.Base_Url and sends the next row only from
     * inside the reply or error callback. This keeps exactly one request in flight and lets
     * countData and the dialog text advance in order.
     */
    public void sendAllLocal() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each row keeps the full request body that was queued while offline, so it is posted
            // unchanged.
            jsonObject = new JSONObject(arrLocal.get(countData).getRequestData());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Constants.Base_Url,
                jsonObject,
                (JSONObject response) -> {
                    try {
                        if (response.getBoolean("status")) {
                            // A row is deleted only on status true. A reply with status false, a
                            // reply without status, or a network error leaves the row queued for a
                            // later pass.
                            sqLiteHelper.deleteRow(arrLocal.get(countData).getId());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    countData++;
                    progressDialog.setMessage("Please wait . . . . . " + countData + "/" + arrLocal.size());
                    // Example: with 3 rows where 2 succeed, SQLite then holds 1 row, and 1 < 3
                    // triggers a reload. If all 3 fail, 3 is not less than 3, so the pass ends
                    // without reloading.
                    if (arrLocal.size() == countData) {
                        // a reload sends the rows left again, so it follows only a pass that sent some
                        if (sqLiteHelper.getAllRow().size() < arrLocal.size())
                            getHomeBulk(true);
                        progressDialog.dismiss();
                    } else {
                        sendAllLocal();
                    }

                }, new Response.ErrorListener() {
            // Mirrors the success path without touching the row, so a failed row stays queued and
            // the chain still reaches the end.
            @Override
            public void onErrorResponse(VolleyError error) {
                countData++;
                progressDialog.setMessage("Please wait . . . . . " + countData + "/" + arrLocal.size());
                if (arrLocal.size() == countData) {
                    // a reload sends the rows left again, so it follows only a pass that sent some
                    if (sqLiteHelper.getAllRow().size() < arrLocal.size())
                        getHomeBulk(true);
                    progressDialog.dismiss();
                } else {
                    sendAllLocal();
                }
            }

        });
        RequestQueue requestQueue = WebApi.getRequestQueue(thisActivity);
        // Allows 10 seconds per attempt with zero retries, so a slow row fails once and the chain
        // moves on.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Reads userdata.countryName, career_data, feedback_form and careerExForm in that order. A
     * missing key throws partway through, leaving later fields with their previous values; the
     * exception is caught. Re-setting the drawer listeners on each call replaces the old ones.
     */
    private void sethomepage(JSONObject jsonObject) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("userdata");
            messsage.setText("Welcome to the  Career Exploratory™ / Global Citizenship Program - " + jsonObject1.getString("countryName"));
            careerJsonArr = jsonObject.getJSONArray("career_data");
            feedback_form = jsonObject.getString("feedback_form");
            careerExForm = jsonObject.getString("careerExForm");
            // Makes the flip view re-read careerJsonArr, whose length is the page count.
            mAdapter.notifyDataSetChanged();

            myProfile.setOnClickListener(view -> {
                drawerLayout.closeDrawers();
                startActivity(new Intent(thisActivity, ProFileUpdate.class));
            });
            myCountry.setOnClickListener(view -> {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(thisActivity, ConManage.class);
                startActivityForResult(intent, SYNC_REQ_CODE);
            });

            countrypdf = jsonObject1.getString("countrypdf");
            countryName = jsonObject1.getString("countryName");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Card positions match the order of nameA: 0 career form, 1 country book, 2 the second panel,
     * 3 feedback form. The fields are read when the card is tapped, not when it is bound, so a
     * later reply is picked up without rebinding.
     */
    private void setClickPage(View view, int position) {
        if (position == 0) {
            view.setOnClickListener(v -> {
                Intent intent = new Intent(thisActivity, CareerExSheet.class);
                intent.putExtra("data", careerExForm);
                startActivity(intent);
            });
        } else if (position == 1) {
            view.setOnClickListener(v -> {
                Intent intent = new Intent(thisActivity, ConBook.class);
                intent.putExtra("url", countrypdf);
                intent.putExtra("name", countryName);

               // Opens the book only when the URL contains "http"; any other value shows an error
               // alert instead.
               if(countrypdf.contains("http")){
                   startActivity(intent);
               }else {
                   Utils.alertError(thisActivity, "Country book not avail!", false);
               }
            });
        } else if (position == 2) {
            view.setOnClickListener(v -> {
                // Shows the CEM / GCM panel in place of the main one; the back arrow and
                // onBackPressed swap them back.
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
            });
        } else if (position == 3) {
            view.setOnClickListener(v -> {
                Intent intent = new Intent(thisActivity, FeedbackForm.class);
                intent.putExtra("data", feedback_form);
                startActivity(intent);
            });
        }
    }

    /**
     * Callback entry point that animates the flip view to the given page.
     */
    @Override
    public void onPageRequested(int page) {
        flipView.smoothFlipTo(page);
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {

    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {
    }

    /**
     * Supplies one page per career_data entry. Ids are the positions, which hasStableIds promises
     * are stable while the array is unchanged.
     */
    private class FlipAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(thisActivity);
        private com.elrevio.exploration.flipview.Callback callback;

        public void setCallback(com.elrevio.exploration.flipview.Callback callback) {
            this.callback = callback;
        }

        @Override
        public int getCount() {
            return careerJsonArr.length();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;

            // A recycled page keeps its ViewHolder in the view tag, so inflation and view lookups
            // happen only for new pages.
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.career_flipview, parent, false);
                holder.image = (ImageView) v.findViewById(R.id.image);
                holder.pageSelected = (TextView) v.findViewById(R.id.pageSelected);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.des = (TextView) v.findViewById(R.id.des);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            try {
                JSONObject jsonObject = careerJsonArr.getJSONObject(position);
                holder.title.setText(jsonObject.getString("name"));
                holder.des.setText(jsonObject.getString("text"));
                // Rebound on every getView call, so a recycled page opens the career for its
                // current position, passed to CareersPager as JSON text.
                v.setOnClickListener(view -> {
                    Intent intent = new Intent(thisActivity, CareersPager.class);
                    intent.putExtra("data", jsonObject.toString());
                    startActivity(intent);
                });

                // Page counter is one-based, for example the third of seven entries shows "3/7".
                holder.pageSelected.setText((position + 1) + "/" + careerJsonArr.length());
                ImageLoading.setImageview(thisActivity, jsonObject.getString("img"), holder.image);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return v;
        }

        private class ViewHolder {
            ImageView image;
            TextView pageSelected, title, des;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Back first closes the second panel. Otherwise, the first press shows a toast and arms the
     * flag, and a second press within 2000 ms exits. The posted Runnable disarms the flag after
     * that delay.
     */
    @Override
    public void onBackPressed() {
        if (layout2.getVisibility() == View.VISIBLE) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(thisActivity, "Please click BACK again to exit!", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Set by the first back press and cleared by the delayed Runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Binds the four fixed cards by indexing the parallel arrays with position, so every position
     * it receives must lie from 0 to 3.
     */
    public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_shop_card, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Colours are parsed from hex strings on each bind; the card face uses colorA1 and the
            // stripe uses the darker colorA2.
            holder.name.setText(nameA[position]);
            holder.cardView.setCardBackgroundColor(Color.parseColor(colorA1[position]));
            holder.view1.setBackgroundColor(Color.parseColor(colorA2[position]));
            // The click target is the card's FrameLayout rather than the whole item view.
            setClickPage(holder.click, position);
        }

        @Override
        public int getItemCount() {
            return nameA.length;
        }

        /**
         * Holds the card views found once per inflated item: the tap frame, the card, its label
         * and the stripe.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private TextView name;
            private View view1;
            private FrameLayout click;

            public ViewHolder(View itemView) {
                super(itemView);
                click = itemView.findViewById(R.id.click);
                cardView = itemView.findViewById(R.id.cardView);
                name = itemView.findViewById(R.id.name);
                view1 = itemView.findViewById(R.id.view1);
            }
        }


    }


}
