/*
 * Collects feedback text and an optional contact email and sends them through PhpUpSuggest when
 * the device has a network connection. It also offers a link that opens the user's mail app
 * addressed to the string resource myemail. The hotline entry is hidden.
 */
package cn.galdefen.dualsignal.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.php.PhpUpSuggest;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;

public class MySuggest extends AppCompatActivity {
    private static final String TAG = "MySuggest";
    private EditText et_suggest;
    private EditText et_mail;
    private Button bt_suggest_sent;
    private String suggestContent;
    private String mailContent;
    private ImageView back_iv;
    private TextView mailtome_tv;
    private TextView hotline_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mysuggest);
        et_suggest=findViewById(R.id.et_suggest);
        bt_suggest_sent = findViewById(R.id.bt_suggest_sent);
        et_mail=findViewById(R.id.et_mail);
        back_iv = findViewById(R.id.back_iv);
        mailtome_tv = findViewById(R.id.mailtome_tv);
        hotline_tv = findViewById(R.id.hotline_tv);

        bt_suggest_sent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Both fields are trimmed before use, so input made only of spaces counts as
                // empty.
                suggestContent = et_suggest.getText().toString().trim();
                mailContent =  et_mail.getText().toString().trim();
                // Only the feedback text is required; the email may be empty and is passed along
                // as it is.
                if (TextUtils.isEmpty(suggestContent)){
                    Toast.makeText(MySuggest.this, getString(R.string.toast_suggest_blank), Toast.LENGTH_LONG).show();
                }else{
                    // The send is attempted only when Utils.isNet reports a connection; otherwise
                    // a toast is shown and nothing is sent.
                    if(Utils.isNet(MySuggest.this) ){
                        PhpUpSuggest suggest= new PhpUpSuggest(MySuggest.this, suggestContent, mailContent);
                        suggest.upPost();
                    }else{
                        Toast.makeText(MySuggest.this, getString(R.string.toast_suggest_no_network), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        mailtome_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The mailto URI addresses the mail to the myemail string resource, and
                // ACTION_SENDTO limits the choice to apps that handle mailto links.
                Uri uri = Uri.parse("mailto:"+getString(R.string.myemail));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    // If no app can handle mailto, the exception is caught and nothing further
                    // happens, so the tap has no visible effect.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

            }
        });

        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        // The hotline view stays hidden, and no click listener is attached to it.
        hotline_tv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
