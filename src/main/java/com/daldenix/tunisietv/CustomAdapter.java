/*
 * Lists channel names in a RecyclerView and, on a tap, starts playback either through an external
 * player app or through the in-app PlayerTV activity, placing Audience Network interstitials and
 * in-house promo dialogs between launches. The constructor copies its arguments into static
 * fields, builds the interstitial, its listener and the install dialog, and in network mode starts
 * the first ad load with a 30-second cooldown timer. Each ViewHolder's click listener reads those
 * static fields and the shared counters (affCounter, interstitialLoaded, tickState, pubCountdown)
 * to decide what to launch or show. Because this state is static, a new adapter overwrites it for
 * all rows, while the counters it does not assign carry over from earlier adapters.
 */
package com.daldenix.tunisietv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    private static final String TAG = "ContentValues";
    /**
     * Set to 1 by onAdLoaded and back to 0 just before an interstitial is shown, so 1 marks an ad
     * that is loaded and not yet used.
     */
    static int interstitialLoaded = 0;
    static int control = 1;
    static String intdej = "lec";
    static int pubCountdown = 2;
    static int localInst = 9;
    static int networkInst = 9;
    /**
     * Tap countdown for ad placement in PlayerTV mode: decremented on each tap, reset to 3 after
     * an interstitial or to 4 after a promo prompt, and never reset by the constructor.
     */
    static int affCounter = 2;
    static int localCount;
    private static String[] names;
    static String clickableLink = "";
    /**
     * 1 while a 30-second cooldown after a load runs and 2 once it ends. It starts at 0, so in
     * network-only mode tap-triggered loads wait until a cooldown has finished at least once.
     */
    static double tickState;
    private static String[] mStrings;
    Context appContext;
    /**
     * 0 routes taps to the external player app; any other value routes them to PlayerTV with the
     * ad logic.
     */
    private static int choice = 0;
    static int adCount;
    private static InterstitialAd interstitialAd;
    static AlertDialog promptDialog;
    static AlertDialog installDialog;
    static InterstitialAdListener interstitialAdListener;
    /**
     * Promo rows: column 1 is used as the image URL and column 2 as the link opened from the
     * prompt; localChannels has the same layout and is drawn from first when localCount is above
     * 0.
     */
    static String[][] adChannels;
    static String[][] localChannels;
    static View promptView;
    static ImageView imageView1;
    /**
     * Shared PlayerTV launch intent. Each tap adds its extras to this one object, and
     * onInterstitialDismissed starts it later, so it always carries the extras of the latest tap.
     */
    static Intent intent;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_row_item, parent, false);

        Log.e(TAG, "onCreateViewHolder");

        return new ViewHolder(v);
    }


    /**
     * lcc and acc bound the random row index drawn from lc and ac; local and net pick the ad mode
     * the click listener follows. FLAG_ACTIVITY_NEW_TASK is set because Android needs it when an
     * activity is started from a non-activity Context.
     */
    public CustomAdapter(String[] channelNames ,final String[] channelLinks , final Context context, int sw, String[][] lc, String[][] ac,int lcc,int acc,int local,int net) {
        names = channelNames; mStrings=channelLinks; appContext=context;   choice=sw; networkInst=net;localInst=local;adCount=acc;localCount=lcc;adChannels=ac; localChannels=lc;
        AudienceNetworkAds.initialize(context);
        intent= new Intent(context, PlayerTV.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        interstitialAdListener=new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The tap that showed an interstitial does not start the player itself, so the
                // player is launched here once the ad closes.
                context.startActivity(intent);
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Lets the next qualifying tap show this ad instead of starting another load.
                interstitialLoaded=1;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };


        // Shown when the external player package is missing. The positive button opens its store
        // page, and setCancelable(false) keeps back presses from closing the dialog.
        installDialog = new AlertDialog.Builder(context).create();
        installDialog.setTitle("يرجى تثبيت هذا المشغل لمشاهدة القنوات");
        installDialog.setMessage("Please install this player app to watch channels");
        installDialog.setButton(AlertDialog.BUTTON_POSITIVE, "نعم",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ynsmldteam.bbplayer"));
                context.startActivity(intent);
                installDialog.dismiss();
            }
        });
        installDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "لا",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                installDialog.dismiss();
            }
        });
        installDialog.setCancelable(false);
        Log.e(TAG, "Interstitial CustomAdapter1");
        // Only network mode preloads here. tickState is set to 1 so tap-side loads hold off until
        // the timer below finishes.
        if (networkInst == 1) {
            Log.e(TAG, "Interstitial CustomAdapter2");
            interstitialAd.loadAd(
                    interstitialAd
                            .buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
            tickState=1;
            // Allow another ad load once 30 seconds have passed.
            new CountDownTimer(30000, 1000) {

                @Override
                public void onTick(long l) {
                    Log.d(TAG, "seconds remaining: " + l / 1000);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "seconds remaining: done!");
                    tickState=2;
                    // If taps ran affCounter out while no ad was ready, fetch one now so the next
                    // tap can show it.
                    if(affCounter<=0 && interstitialLoaded==0){
                        Log.d(TAG, "(aff <= 0 && ISL==0) a");
                        interstitialAd.loadAd(
                                interstitialAd
                                        .buildLoadAdConfig()
                                        .withAdListener(interstitialAdListener)
                                        .build());}
                }
            }.start();
        }
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder ");
        // Only the name is bound; the link is looked up by position when the row is tapped.
        holder.getTextView().setText(names[position]);
    }

    @Override
    public int getItemCount() {

        return names.length;
    }
    /**
     * Builds the promo dialog but does not show it; LoadImagealert shows it after the image
     * download. The Visit button, the image and the whole view open the link in a viewer. Only the
     * exit button starts PlayerTV, using the intent's current extras, and closes the dialog.
     */
    static void showLocalPrompt(final Context context,String imageUrl, final String link){
        promptView = LayoutInflater.from(context).inflate(R.layout.sample, null);
        promptDialog= new AlertDialog.Builder(context).create();
        promptDialog.setCancelable(false);
        Button button=promptView.findViewById(R.id.yesb);
        button.setText("Visit");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    }
        });
        Button exitButton=promptView.findViewById(R.id.exitb);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
                promptDialog.dismiss();
            }});
        promptView.findViewById(R.id.yesb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.startActivity(myIntent);
            }});
        promptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.startActivity(myIntent);
            }});
        imageView1 = promptView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.startActivity(myIntent);
            }});
        // The download runs off the main thread. promptView, imageView1 and promptDialog are
        // static so the task can reach them.
        new LoadImagealert().execute(imageUrl);
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * mapped to false.
     */
    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Same check as isPackageInstalled, but it takes a Context and asks for activity info in the
     * lookup.
     */
    private static boolean appInstalledOrNot(String uri,Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    private static class LoadImagealert extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... args) {
            // Opens the URL and decodes the stream into a Bitmap. decodeStream returns null for
            // data it cannot decode, and an IOException also ends in null.
            try (InputStream stream = new URL(args[0]).openStream()) {
                return BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. A null bitmap leaves the image empty, but the dialog is
            // still attached and shown.
            imageView1.setImageBitmap(bitmap);
            Log.i("tag","bublic.typesetImageBitmap");
            promptDialog.setView(promptView);
            promptDialog.show();
        }
    }
    /**
     * Holds a row's TextView. The click listener is attached once here rather than on every bind,
     * and it reads the row position only when tapped.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolder(final View view) {
            super(view);
            Log.e(TAG, "ViewHolder axxx");

            // All routing is decided at tap time from the static state the constructor filled in.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "ElementC " + getAdapterPosition() + " clicked.");
                    Log.e(TAG, "choild2 "+choice);
                    if (choice==0){
                        // External-player mode: if the package is absent, the install dialog is
                        // shown and nothing is launched.
                        boolean isInstalled = isPackageInstalled("com.ynsmldteam.bbplayer", view.getContext().getPackageManager());
                        Log.d(TAG, "isInstalled " + isInstalled);
                        if (!isInstalled){ installDialog.show(); Log.d(TAG, "isInstalled "+"Veuillez installer cette application");}
                        else {Log.d(TAG, "isInstalled "+ "application installer");
                            // pubCountdown starts at 2, so the second launch sends "pub", then
                            // every fifth launch after that.
                            pubCountdown--;
                            if (pubCountdown<=0){intdej="pub"; pubCountdown=5;}
                            // The launch targets a custom action string, so it goes to whichever
                            // installed app handles that action rather than to a named class.
                            Intent playerIntent = new Intent("com.bpteam.biboPlayer");
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("Link", mStrings[getLayoutPosition()]);
                            bundle2.putString("Useragent", "M0wRja*Ard5");//Setting the Bundle properties
                            bundle2.putString("Name", names[getLayoutPosition()]);
                            bundle2.putString("intdej", intdej);
                            playerIntent.putExtras(bundle2);
                            view.getContext().startActivity(playerIntent);
                            // Reset so that only the launch that hit the countdown carries "pub".
                            intdej="lec";
                        }
                    }
                    else {Log.d(TAG, "Instloged "+networkInst+" "+localInst);
                        // These keys overwrite the previous tap's values in the shared intent.
                        Bundle bundle=new Bundle();
                        bundle.putString("Lcha", names[getLayoutPosition()]);
                        bundle.putString("mStrings", mStrings[getLayoutPosition()]);
                        intent.putExtras(bundle);
                        // No ads in either mode, so the player starts straight away.
                        if(networkInst==0 && localInst==0){view.getContext().startActivity(intent); }
                        // Network-only mode. From the starting value 2, the first tap leaves 1 and
                        // just plays. The second tap reaches 0 and shows a ready ad, then sets the
                        // counter to 3, so the next ad comes three taps later. With no ad ready,
                        // the counter stays at or below 0 and every later tap checks again.
                        if(networkInst==1 && localInst==0){affCounter--;Log.d(TAG, "interstitialAd.show()1 "+affCounter+" "+interstitialLoaded);
                            if (affCounter <= 0) {
                                Log.d(TAG, "interstitialAd.show()2 "+affCounter+" "+interstitialLoaded);
                                if (interstitialLoaded == 1) {Log.d(TAG, "interstitialAd.show()3 "+affCounter+" "+interstitialLoaded);
                                    // Clearing the flag first stops a later tap from showing the
                                    // same ad; the player then starts from onInterstitialDismissed
                                    // instead of here.
                                    interstitialLoaded = 0; affCounter = 3;
                                    interstitialAd.show();
                                } else {Log.d(TAG, "interstitialAd.show()4 "+affCounter+" "+interstitialLoaded);
                                    // A new load starts only when no cooldown is running, and it
                                    // starts a fresh cooldown.
                                    if (tickState==2) {Log.d(TAG, "interstitialAd.show()6 "+affCounter+" "+interstitialLoaded);
                                        interstitialAd.loadAd(
                                                interstitialAd
                                                        .buildLoadAdConfig()
                                                        .withAdListener(interstitialAdListener)
                                                        .build());
                                        tickState=1;
                                        // Without this timer tickState would stay at 1 and block
                                        // every later tap-side load.
                                        new CountDownTimer(30000, 1000) {
                                            @Override
                                            public void onTick(long l) {
                                                Log.d(TAG, "seconds remaining: " + l / 1000);
                                            }
                                            @Override
                                            public void onFinish() {
                                                Log.d(TAG, "seconds remaining: done!");
                                                tickState=2;

                                            } }.start(); }
                                    view.getContext().startActivity(intent);
                                }
                            } else {  if (tickState==2 && interstitialLoaded==0) {Log.d(TAG, "interstitialAd.show()6 "+affCounter+" "+interstitialLoaded);
                                interstitialAd.loadAd(
                                        interstitialAd
                                                .buildLoadAdConfig()
                                                .withAdListener(interstitialAdListener)
                                                .build());
                                tickState=1;
                                new CountDownTimer(30000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        Log.d(TAG, "seconds remaining: " + l / 1000);
                                    }

                                    @Override
                                    public void onFinish() {
                                        Log.d(TAG, "seconds remaining: done!");
                                        tickState=2;
                                        // Same late load as in the constructor's timer, for taps
                                        // that ran the counter out during this cooldown.
                                        if(affCounter<=0 && interstitialLoaded==0){
                                            Log.d(TAG, "(aff <= 0 && ISL==0) b");
                                            interstitialAd.loadAd(
                                                    interstitialAd
                                                            .buildLoadAdConfig()
                                                            .withAdListener(interstitialAdListener)
                                                            .build());}
                                    }
                                }.start();
                            } view.getContext().startActivity (intent); }
                        }
                        // Network plus promo mode. A promo row is drawn at random, from
                        // localChannels if localCount is above 0, otherwise from adChannels; with
                        // neither, clickableLink keeps its previous value.
                        if(networkInst==1 && localInst==1){String imagePromLc="";
                            if (localCount>0){ Random rand = new Random();int nValue = rand.nextInt(localCount);clickableLink=localChannels[nValue][2];imagePromLc=localChannels[nValue][1];}
                            else if(adCount>0){Random rand = new Random();int nValue = rand.nextInt(adCount);clickableLink=adChannels[nValue][2]; imagePromLc=adChannels[nValue][1];
                                Log.d(TAG, "LocalInst.show()1 "+adCount+" "+nValue);}
                            // From 2 the taps cycle. At 1 an ad load starts and the player plays.
                            // At 0 the promo prompt is built and the counter resets to 4; no
                            // branch below matches 4, so the player starts only from the prompt's
                            // exit button. At 3 the player just plays. At 2 a ready interstitial
                            // is shown, otherwise the prompt. Then 1 comes again, giving a cycle
                            // of five taps.
                            affCounter--;Log.d(TAG, "interstitialAd.show()1 "+affCounter+" "+interstitialLoaded);
                            if (affCounter <=0) {Log.d(TAG, "interstitialAd.show()2 "+affCounter+" "+interstitialLoaded);
                                showLocalPrompt(view.getContext(),imagePromLc,clickableLink);
                                affCounter = 4;
                            }
                            if (affCounter==2) { if (interstitialLoaded==1) {Log.d(TAG, "interstitialAd.show()3 "+affCounter+" "+interstitialLoaded);
                                interstitialLoaded=0;
                                interstitialAd.show();
                            }else {Log.d(TAG, "interstitialAd.show()4 "+affCounter+" "+interstitialLoaded);
                                showLocalPrompt(view.getContext(),imagePromLc,clickableLink);
                            }
                            }else if (affCounter==1 ) {Log.d(TAG, "interstitialAd.show()5 "+affCounter+" "+interstitialLoaded);
                                // This load runs whatever tickState holds and starts no cooldown
                                // timer.
                                interstitialAd.loadAd(
                                        interstitialAd
                                                .buildLoadAdConfig()
                                                .withAdListener(interstitialAdListener)
                                                .build());
                                view.getContext().startActivity(intent);
                            }  else if (affCounter==3 ) {Log.d(TAG, "interstitialAd.show()6 "+affCounter+" "+interstitialLoaded);
                                view.getContext().startActivity(intent);}

                        }

                    }
                }});

            textView = view.findViewById(R.id.textView);
        }

        public TextView getTextView() {
            return textView;
        }
    }

}
