/*
 * Starts the app: shows the main screen, wires its two buttons to open chapter selection and the
 * board view, and on each creation checks the installed database version against
 * Globals.dbMinVersion, reinstalling the bundled copy when the version is lower. The options menu
 * is inflated from menu_main. showMsgDirectMenuXml opens a privacy policy page in the browser, the
 * German one when the device language is German and the English one otherwise.
 */
package com.beldavio;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

// entrypoint into app and database
public class MainActivity extends AppCompatActivity {

    Button btnChapterClick;
    ImageButton btnLanguageEN;
    ImageButton btnLanguageDE;
    Button btnContinueClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnChapterClick = findViewById(R.id.btnMainChapter);
        btnChapterClick.setOnClickListener(view -> {
            Intent showBook = new Intent(this, ActivityChapterSelection.class);
            startActivity(showBook);
        });

        btnContinueClick = findViewById(R.id.btnMainContinue);
        btnContinueClick.setOnClickListener(view -> {
            Intent showBoard = new Intent(this, ActivityShowBoard.class);
            startActivity(showBoard);
        });

        checkDBUpdateNecessary();
    }

    private void checkDBUpdateNecessary() {
        // reinstalls the bundled database if the installed one is older than required
        int localDbVersion = DBManager.getDBVersion(getApplicationContext());
        // getDBVersion yields -1 when the version table has no row, which is below the minimum, so
        // such a file is also replaced.
        if (Globals.dbMinVersion > localDbVersion) {
            try {
                DBManager.reInstallDBFromAssets(getApplicationContext());
            } catch (Exception e) {
                // If reinstalling throws, the user is told to remove and reinstall the app
                // instead.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Update failure")
                        .setMessage("Could not upgrade database: remove app and re-install.")
                        .setPositiveButton ("Ok :(", null);
                builder.create().show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public void showMsgDirectMenuXml(MenuItem item) {
        String language = Globals.getLanguage();
        Uri uriUrl = (("DE".equals(language) ?
                Uri.parse("http://policies.example/privacypolicies/Datenschutzerklaerung.html") :
                Uri.parse("http://policies.example/privacypolicies/PrivacyPolicy.html")));
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        try {
            // If no app can handle the view intent, the exception is swallowed and nothing
            // happens.
            startActivity(launchBrowser);
        } catch (Exception e) {
            // just ignore
        }
    }
}
