package com.evroria.laligaltn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class CreateFragment extends Fragment {

    private View v;
    private boolean isUsed = false;
    private int ID;
    private float scale;
    private int format;



    public CreateFragment() {
        // Used when the fragment manager re-creates the fragment; its values come from the arguments.
    }

    public CreateFragment(int id, float scale, int format) {


        // Create a new fragment from the layout resource specified by the id; the arguments keep
        // the values when the fragment is re-created.
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putFloat("scale", scale);
        args.putInt("format", format);
        setArguments(args);

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.ID = getArguments().getInt("id");
        this.scale = getArguments().getFloat("scale");
        this.format = getArguments().getInt("format");

        //To inflate the view, set its content and draw layout
        if (!isUsed) v = inflater.inflate(ID, container, false);

        // v is inflated only on first use and reused when the fragment is shown again, so its
        // content is not rebuilt.
        RelativeLayout rootLayout = (RelativeLayout) v.getRootView();

        // Starts the data thread at most once per fragment instance; the loading layout never
        // starts one.
        if(!isUsed && ID != R.layout.loading_layout) {

            // This thread is used to query the data retrieved from the api and display them

            TestThread dataThread = new TestThread(getActivity(), v, scale, rootLayout, format);

            dataThread.start();
            // Set after start so a later onCreateView reuses v instead of inflating and querying
            // again.
            isUsed = true;
        }


        return v;
    }
}
