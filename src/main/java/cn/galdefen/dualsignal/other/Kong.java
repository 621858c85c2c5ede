/*
 * Activity that only displays the viewdata layout; onCreate sets it as the content view and
 * onDestroy does nothing beyond the superclass.
 */
package cn.galdefen.dualsignal.other;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;

public class Kong extends AppCompatActivity {
    private static final String TAG = "ChannelRating";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewdata);
        
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
