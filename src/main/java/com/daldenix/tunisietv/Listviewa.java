/*
 * Shows a list of TV channels in a RecyclerView and rebuilds a CustomAdapter whenever one of its
 * asynchronous data sources reports. onCreate reads install flags and a country code from the
 * intent extras and queues a POST request for banners. onCreateOptionsMenu starts the
 * realtime-database listener that assembles channel names and links. Every callback writes the
 * same activity fields and bumps sourcesLoaded when its source is complete. Later database changes
 * and the player menu toggle rebuild the adapter from whatever those fields currently hold.
 */
package com.daldenix.tunisietv;

import static android.content.ContentValues.TAG;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the channel list from three async sources (channel config, TV pairs, banners) and only
 * attaches the first adapter once the counter sourcesLoaded reaches 2.
 */
public class Listviewa extends AppCompatActivity {

    /**
     * Raw TV values in arrival order, indexed by tvCount in step with Lch, which holds their keys;
     * both buffers have room for 400 entries.
     */
    String[] mString = new String[400];
    /**
     * Values of the even-position and odd-position TV entries after readTvList splits them,
     * indexed like Lcha and Lchb.
     */
    String[] mStrings = new String[200];
    String[] mStrings2 = new String[200];
    String[] Lch = new String[400];
    /**
     * Keys of TV entries at positions 0, 2, 4 and so on, sized tvCount/2 once the "zz" marker
     * arrives; Lchb holds the keys at positions 1, 3, 5 and so on.
     */
    String[] Lcha;
    String[] Lchb;
    int tvCount = 0;

    RecyclerView recyclerView;
    protected String[] mDataset;
    protected CustomAdapter mAdapter;
    DatabaseReference DatabaseR;
    RequestQueue queueBANNER;
    /**
     * Install flags handed to CustomAdapter; they stay 8 unless the extras supply a value, and the
     * callbacks may lower them to 0.
     */
    int NetworkInst = 8;
    int LocalInst = 8;
    /**
     * Banner rows with columns id, image, link, active flag and country. arrAC and arrLC are sized
     * to the full response, and only their first AC and LC rows are filled.
     */
    String[][] arr;
    String[][] arrAC;
    String[][] arrLC;
    String countryCode = "";
    JsonObjectRequest postRequestBANNER;

    Map<String, String> jsonParamsBANNER = new HashMap<String, String>();
    public Menu menu;
    MenuItem playerItem;
    /**
     * Counts finished sources; the adapter is first built by the callback that raises this to
     * exactly 2, and an increment past 2 builds nothing.
     */
    int sourcesLoaded=0;
    int AC=0;
    int LC=0;
    Button Start;
    /**
     * Player mode passed to CustomAdapter: reset to 1 in onCreate and flipped by the Lecteur menu
     * item.
     */
    int choice=1;

    /**
     * Exact-length copies of namechain and linkchain; these, not the 100-slot buffers, are what
     * the adapter receives.
     */
    String[] namechainM;
    String[] linkchainM;
    TextView textView;
    String domain="";
    String userpass="";
    String chain="";
    /**
     * Working buffers for chain parsing with room for 100 entries; only the first
     * separatedchan.length slots belong to the current chain.
     */
    String[] namechain = new String[100];
    String[] linkchain = new String[100];
    /**
     * Last split of chain on "/", kept so that a change to domain or userpass alone can rebuild
     * every link.
     */
    String[] separatedchan;
    /**
     * When countryCode is "tn" and this is 0, config parsing forces NetworkInst to 0.
     */
    int NetworkInsttn = 8;
    SharedPreferences sharedPref;
    /**
     * Held so onDestroy can detach it.
     */
    ChildEventListener configListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listviewa);


        tvCount = 0;
        choice=1;
        // Without extras, the defaults of 8 and "" stay in place.
        Bundle extrasGroup = getIntent().getExtras();
        if (extrasGroup != null) {
            NetworkInst = extrasGroup.getInt("NetworkInst");
            LocalInst = extrasGroup.getInt("LocalInst");
            countryCode = extrasGroup.getString("countryCode");
            NetworkInsttn = extrasGroup.getInt("NetworkInsttn");
        }
        sharedPref = getPreferences(MODE_PRIVATE);
        // The banner request goes through Volley, not Firebase, so it does not depend on the App
        // Check setup that follows.
        fetchBanners(getString(R.string.banner_url));
        // App Check is installed before any database reference is created in readChannelConfig or
        // readTvList.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance());



        Log.e(TAG, "ViewHolder NetworkBan" + LocalInst);

        if(sourcesLoaded==2) {

            mAdapter = new CustomAdapter(namechainM, linkchainM, this, choice,arrLC,arrAC,LC,AC,LocalInst, NetworkInst);
            recyclerView.setAdapter(mAdapter);
        }
        // Callbacks that arrive later attach their adapters to this view and rely on its layout
        // manager being set here.
        recyclerView = findViewById(R.id.my_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));



    }

    @Override
    protected void onDestroy() {
        // The database outlives the activity: stop readChannelConfig's listener from holding it.
        if (configListener != null) DatabaseR.removeEventListener(configListener);
        super.onDestroy();
    }

    void readChannelConfig() {

        // Children of this node are the config keys "domain", "chain" and "userpass".
        DatabaseR = FirebaseDatabase.getInstance().getReference().child("9iE4abCmv4");
        configListener = DatabaseR.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                Log.d(TAG, "onChildAdded:" + dataSnapshot.getKey());
              if(dataSnapshot.getKey().equals("domain")) domain=dataSnapshot.getValue(String.class);
              if(dataSnapshot.getKey().equals("chain"))   chain=dataSnapshot.getValue(String.class);
              // Links are built only when "userpass" arrives, so "domain" and "chain" must already
              // be stored. Child events arrive in key order by default, and both of those keys
              // sort before "userpass".
              if(dataSnapshot.getKey().equals("userpass"))   {

                userpass=dataSnapshot.getValue(String.class);
                // chain is "name-path/name-path/..."
                separatedchan = chain.split("/");
                for (int k=0;k<separatedchan.length;k++){
                    String[] separated = separatedchan[k].split("-");
                    namechain[k] = separated[0];
                    linkchain[k] = domain+"/"+userpass+"/"+separated[1];
                    Log.d(TAG, "linkchain:" + linkchain[k]);
                }


                // LocalInst becomes 0 when no banner has been counted into either list at this
                // point.
                if(LC==0&&AC==0) LocalInst=0;
               if(countryCode.equals("tn")&&NetworkInsttn==0) NetworkInst=0;
                // Trimming to the entry count keeps the unused trailing slots of the 100-entry
                // buffers out of the adapter.
                namechainM = new String[separatedchan.length];
                linkchainM = new String[separatedchan.length];
                for (int k=0;k<separatedchan.length;k++){
                    namechainM[k] = namechain[k];
                    linkchainM[k] = linkchain[k];
                }
                Log.d(TAG, "NetworkInsttn " +NetworkInst+" "+NetworkInsttn);
                sourcesLoaded++;
                if(sourcesLoaded==2) {
                    mAdapter = new CustomAdapter(namechainM, linkchainM, Listviewa.this, choice,arrLC,arrAC,LC,AC,LocalInst, NetworkInst);
                    recyclerView.setAdapter(mAdapter);
                }


            }

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                // Each changed key reruns the link build using the stored values of the other two
                // keys and the last separatedchan.
                if(dataSnapshot.getKey().equals("domain"))   {
                    domain=dataSnapshot.getValue(String.class);

                    for (int k=0;k<separatedchan.length;k++){
                        Log.d(TAG, "editinghh:" + linkchain.length+ " " + k + " "+separatedchan.length+ " " + separatedchan[k] );
                        String[] separated = separatedchan[k].split("-");
                        linkchain[k] = domain+"/"+userpass+"/"+separated[1];
                    }
                }
                if(dataSnapshot.getKey().equals("chain"))   {
                    chain=dataSnapshot.getValue(String.class);
                    // A new chain may be shorter than the old one; stale slots past its length
                    // stay in the buffers, but the trimmed copies below leave them out.
                    separatedchan = chain.split("/");
                    for (int k=0;k<separatedchan.length;k++){
                        Log.d(TAG, "editinghh:" + linkchain.length+ " " + k + " "+separatedchan.length+ " " + separatedchan[k] );
                        String[] separated = separatedchan[k].split("-");
                        namechain[k] = separated[0];
                        linkchain[k] = domain+"/"+userpass+"/"+separated[1];
                    }

                }
                if(dataSnapshot.getKey().equals("userpass"))   {
                    userpass=dataSnapshot.getValue(String.class);

                    for (int k=0;k<separatedchan.length;k++){
                        Log.d(TAG, "editinghh:" + linkchain.length+ " " + k + " "+separatedchan.length+ " " + separatedchan[k] );
                        String[] separated = separatedchan[k].split("-");
                        linkchain[k] = domain+"/"+userpass+"/"+separated[1];
                    }
                }


                namechainM = new String[separatedchan.length];
                linkchainM = new String[separatedchan.length];
                for (int k=0;k<separatedchan.length;k++){
                    namechainM[k] = namechain[k];
                    linkchainM[k] = linkchain[k];
                }


                // Unlike onChildAdded, a change rebuilds the adapter whatever the value of
                // sourcesLoaded.
                mAdapter = new CustomAdapter(namechainM, linkchainM, Listviewa.this, choice,arrLC,arrAC,LC,AC,LocalInst, NetworkInst);
                recyclerView.setAdapter(mAdapter);

            }
        

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    void readTvList() {

        DatabaseR = FirebaseDatabase.getInstance().getReference().child("TV");
        DatabaseR.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                // Every key other than "zz" is buffered; "zz" triggers the split and counts this
                // source as loaded.
                if(!dataSnapshot.getKey().equals("zz")) {


                    mString[tvCount] = dataSnapshot.getValue(String.class);
                    Lch[tvCount] = dataSnapshot.getKey();
                    tvCount++;
                }else{
                    // "zz" marks the end; entries alternate between the two lists
                    int next=0;
                    // Example: with tvCount 4 and keys k0, k1, k2, k3, Lcha becomes [k0, k2] and
                    // Lchb becomes [k1, k3]; each odd entry pairs with the even entry before it.
                    Lcha = new String[tvCount/2];
                    Lchb = new String[tvCount/2];
                    for(int i=0;i<tvCount;i++){
                        if(i%2==0) {
                            Lcha[next] = Lch[i];
                            mStrings[next] = mString[i];
                            next++;
                        }else{
                            Lchb[next-1] = Lch[i];
                            mStrings2[next-1] = mString[i];
                        }
                    }
                        if(LC==0&&AC==0) LocalInst=0;
                    sourcesLoaded++;
                    if(sourcesLoaded==2) {
                        if (arrAC.length > 0) Log.e(TAG, "choild0 " + arrAC[0][1]+" "+arrLC[0][1]);

                        // This source feeds Lcha and mStrings to the adapter instead of the chain
                        // arrays.
                        mAdapter = new CustomAdapter(Lcha, mStrings, Listviewa.this, choice,arrLC,arrAC,LC,AC,LocalInst, NetworkInst);
                        recyclerView.setAdapter(mAdapter);
                    }

                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {


                // Linear search over the pairs; setting h to the last index ends the loop after
                // the current pass. A key matching neither list changes nothing, but the adapter
                // is still rebuilt.
                for (int h=0;h<tvCount/2;h++){
                    if(dataSnapshot.getKey().equals(Lcha[h])) {
                        mStrings[h] = dataSnapshot.getValue(String.class);
                        h=(tvCount/2)-1;
                    }
                    if(dataSnapshot.getKey().equals(Lchb[h])) {
                        mStrings2[h] = dataSnapshot.getValue(String.class);
                        h=(tvCount/2)-1;
                    }

                }
                mAdapter = new CustomAdapter(Lcha, mStrings, Listviewa.this,choice,arrLC,arrAC,LC,AC,LocalInst, NetworkInst);
                recyclerView.setAdapter(mAdapter);

            }


            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    public void fetchBanners(String urls) {



        // Each call creates a new request queue.
        queueBANNER = Volley.newRequestQueue(getApplicationContext());



        // This must run before the next statement builds the JSON body from jsonParamsBANNER.
        putBannerPass();
        postRequestBANNER = new JsonObjectRequest(Request.Method.POST, urls,
                new JSONObject(jsonParamsBANNER), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response must hold an array "reque"; without it a JSONException is
                    // caught below, and neither the arrays nor sourcesLoaded are set.
                    JSONArray reque = response.getJSONArray("reque");
                    Log.i("tag", "students.length() " + reque.length());

                    // optString gives "" for missing fields, so the equals checks below never see
                    // null.
                    arr = new String[reque.length()][6];
                    arrAC = new String[reque.length()][6];
                    arrLC = new String[reque.length()][6];

                    for (int i = 0; i < reque.length(); i++) {
                        JSONObject banner = reque.getJSONObject(i);

                        arr[i][0] = banner.optString("IDk");
                        arr[i][1] = banner.optString("Image");
                        arr[i][2] = banner.optString("Link");
                        arr[i][3] = banner.optString("Active");
                        arr[i][4] = banner.optString("Contry");
                    }

                    // split banners into all-country and local-country lists
                    for (int i = 0; i < reque.length(); i++) {
                        Log.e(TAG, "choildX " + arr[i][4]+" "+arr[i][1] + " " + i);
                        // Example: banners with countries "ALLCNTR", "tn" and "fr" and countryCode
                        // "tn" give AC 1 and LC 1, and the "fr" banner goes to neither list.
                        if (arr[i][4].equals("ALLCNTR")) {
                            arrAC[AC][0]=arr[i][0];
                            arrAC[AC][1]=arr[i][1];
                            arrAC[AC][2]=arr[i][2];
                            arrAC[AC][3]=arr[i][3];
                            arrAC[AC][4]=arr[i][4];
                            AC++;
                        }
                        if (arr[i][4].equals(countryCode)) {
                            Log.e(TAG, "choildQ " + arr[i][4]+" "+arr[i][1] + " " + i+" "+LC);
                            arrLC[LC][0]=arr[i][0];
                            arrLC[LC][1]=arr[i][1];
                            arrLC[LC][2]=arr[i][2];
                            arrLC[LC][3]=arr[i][3];
                            arrLC[LC][4]=arr[i][4];
                            LC++;
                        }


                    }

                    // If neither list gained a row, LocalInst is set to 0 before the adapter can
                    // be built.
                    if(LC==0&&AC==0) LocalInst=0;
                    sourcesLoaded++;
                    if(sourcesLoaded==2) {
                        if (arrAC.length > 0) Log.e(TAG, "choild0 " + arrAC[0][1]+" "+arrLC[0][1]);
                        mAdapter = new CustomAdapter(namechainM, linkchainM, Listviewa.this,  choice,arrLC,arrAC,LC,AC,LocalInst, NetworkInst);
                        recyclerView.setAdapter(mAdapter);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed request leaves the banner arrays unset and sourcesLoaded unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The User-agent header is copied from the system's http.agent property.
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        queueBANNER.add(postRequestBANNER);
    }

    private void putBannerPass() {
        // The request body carries this single key.
        jsonParamsBANNER.put("TStvpass","YOUR_API_PASS");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_play, menu);

        // The player toggle stays hidden. readChannelConfig is started here, so channel loading
        // waits for the menu to be created.
        playerItem = menu.findItem(R.id.Lecteur);
        Log.e(TAG, "register654 onCreateOptionsMenu");

        playerItem.setVisible(false);
        readChannelConfig();


        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items


        switch (item.getItemId()){


            case R.id.Lecteur:

                // Toggles choice between 1 and 0, stores it under "tunisietvLL", and rebuilds the
                // channel adapter with the new mode. commit writes synchronously.
                if(choice==1) {
                   item.setTitle("lecteur extern");
                    choice=0;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("tunisietvLL", 0);
                    editor.commit();
                    mAdapter = new CustomAdapter(namechainM, linkchainM, Listviewa.this,  choice, arrLC, arrAC, LC, AC, LocalInst, NetworkInst);
                    recyclerView.setAdapter(mAdapter);

                }else{
                    item.setTitle("lecteur local");
                    choice=1;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("tunisietvLL", 1);
                    editor.commit();
                    mAdapter = new CustomAdapter(namechainM, linkchainM, Listviewa.this, choice, arrLC, arrAC, LC, AC, LocalInst, NetworkInst);
                    recyclerView.setAdapter(mAdapter);


                }

                return true;
        }







        // Items other than Lecteur fall through to the default handling.
        return super.onOptionsItemSelected(item);



    }





}
