/*
 * Shows the movie's name and image from the extras. Each tap of the send button starts ReportTask
 * with a GET whose query carries the movie id and the URL-encoded report text. A non-null response
 * counts as delivered, so the screen shows a toast and closes; a null one leaves it open for
 * another try.
 */
package com.tortetor.atalah;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavex.atalahomp.Constant;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports a problem with the movie in extras "Id", "Name" and "Image": the user's text goes to the
 * server with the id, and the screen closes once the server has it.
 */
public class ActReport extends AppCompatActivity {

    EditText reportText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actreport);
        setTitle(R.string.report_send);

        ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("Name"));
        Picasso.with(this).load(Constant.IMAGE_PATH + getIntent().getStringExtra("Image")).into((ImageView) findViewById(R.id.image));
        reportText = findViewById(R.id.report_text);

        findViewById(R.id.report_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new ReportTask().execute(Constant.REPORT_URL + getIntent().getStringExtra("Id")
                            + "&report=" + URLEncoder.encode(reportText.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this branch is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    class ReportTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return new HttpHandler().makeServiceCall(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            // null stands for no connection, a timeout and any non-200 status alike.
            if (response == null) {
                Toast.makeText(ActReport.this, getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ActReport.this, getString(R.string.report_sent), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
