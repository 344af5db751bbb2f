/*
 * Launch screen that opens MainActivity from onCreate; it sets no layout of its own.
 */
package com.evroria.laligaltn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Start main activity
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
