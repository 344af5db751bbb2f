/*
 * Main screen that shows one of three match lists in R.id.container and switches among them from a
 * bottom navigation bar. onCreate sets the layout and starts the Mobile Ads SDK, loading the
 * banner once initialization completes. It then builds three CreateFragment instances from the
 * same layout that differ only in their format value. It shows the NEXT list first and schedules
 * the background results job with id 123, the job that cancelJob removes.
 */
package com.evroria.laligaltn;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    public Context ctx;
    DisplayMetrics metrics = new DisplayMetrics();
    private Fragment next_fragment, live_fragment, done_fragment;

    /**
     * Format codes handed to CreateFragment, which passes them on to the TestThread that fills its
     * list.
     */
    final int NEXT = 0;
    final int LIVE = 1;
    final int DONE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Screen density factor (2.0 on an xhdpi screen, for example), passed to each fragment.
        float scale = getResources().getDisplayMetrics().density;
        ctx = this;


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);




        // The ad request is built only inside the completion callback, so the banner loads after
        // the SDK has finished initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                AdRequest adRequest = new AdRequest.Builder().build();
                AdView adView = findViewById(R.id.adView);
                adView.loadAd(adRequest);


            }
        });

        List<String > testDeviceIds =  Arrays.asList("YOUR_TEST_DEVICE_ID");
        RequestConfiguration configuration= new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();

        MobileAds.setRequestConfiguration(configuration);



        // Each fragment is created once and reused, so switching tabs puts an existing instance
        // back into the container instead of a new one.
        live_fragment = new CreateFragment(R.layout.main_fragment, scale, LIVE);
        next_fragment = new CreateFragment(R.layout.main_fragment, scale, NEXT);
        done_fragment = new CreateFragment(R.layout.main_fragment, scale, DONE);


        setBottomNavAction();
        Switch(next_fragment);

        Toast.makeText(getBaseContext(), getResources().getString(R.string.data_updated_auto), Toast.LENGTH_LONG).show();

        // Job id 123 is the one cancelJob cancels.
        ((App) getApplication()).startBackground(ctx, 123);


    }



    public void cancelJob(){
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling an id that has no scheduled job does nothing.
        scheduler.cancel(123);
        Log.d("job", "Job cancelled");


    }


    private void Switch(Fragment fragment){

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // commit is asynchronous, so the swap happens on a later pass of the main thread; the
        // transaction is not added to the back stack.
        trans.replace(R.id.container, fragment).commit();
    }

    private void setBottomNavAction(){

        final BottomNavigationView bottomv = findViewById(R.id.nav);
        bottomv.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                        Fragment selectedFragment = null;



                        switch (menuItem.getItemId()){

                            case(R.id.home):
                                selectedFragment = next_fragment;
                                break;

                            case(R.id.buttonCurrentMatches):
                                selectedFragment = live_fragment;
                                break;

                            case(R.id.buttonMatches):
                                selectedFragment = done_fragment;
                                break;


                        }

                        // getSelectedItemId still holds the previous tab while this listener runs,
                        // so tapping the tab already shown does not replace its fragment.
                        if(bottomv.getSelectedItemId() != menuItem.getItemId())
                            Switch(selectedFragment);

                        // Returning true lets the bar mark the tapped item as selected.
                        return true;
                    }
                }
        );
    }

}
